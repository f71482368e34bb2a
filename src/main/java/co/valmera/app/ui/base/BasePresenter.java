package co.valmera.app.ui.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import app.base.mvp.MvpPresenter2;
import app.base.mvp.MvpView;
import co.andrea.gmffe.R;
import co.valmera.app.data.network.retrofit.RetrofitException;
import data.DataManager;
import io.reactivex.disposables.CompositeDisposable;
import scheduler.SchedulerProvider;

/**
 * The parts every presenter shares: its view (an MvpView), the DataManager, where Rx work runs, the
 * disposables of its calls, and what a failed call shows.
 */
public class BasePresenter<V> implements MvpPresenter2<V> {
    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable compositeDisposable;
    private V mvpView;

    public BasePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void onAttach(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void onDetach() {
        compositeDisposable.clear();
        mvpView = null;
    }

    @Override
    public void attachView(V mvpView) {
        onAttach(mvpView);
    }

    @Override
    public void detachView() {
        onDetach();
    }

    @Override
    public void attach(V mvpView) {
        onAttach(mvpView);
    }

    @Override
    public void detach() {
        onDetach();
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    public V getMvpView() {
        return mvpView;
    }

    public V getView() {
        return mvpView;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public boolean isNetworkConnected() {
        Context context = isViewAttached() ? ((MvpView) mvpView).getContext() : null;
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Shows what a failed call means: a retryable failure (network, server error) offers to repeat
     * the call from the bundle and tag through the retry hook the presenter overrides; any other
     * failure shows the server's message.
     */
    @Override
    public void handleError(RetrofitException error, Bundle bundle, String apiTag) {
        if (!isViewAttached()) return;
        MvpView view = (MvpView) mvpView;
        String message = error == null ? null : error.getErrorMessage();
        if (message == null || message.isEmpty()) {
            Context context = view.getContext();
            message = context == null ? null : context.getString(R.string.something_went_wrong);
        }
        if (error != null && error.isRetryable()) {
            view.showRetry(message, () -> repeatFailedCall(bundle, apiTag));
        } else {
            view.showError(message);
        }
    }

    @Override
    public void handleApiError(RetrofitException error, Bundle bundle, String apiTag) {
        handleError(error, bundle, apiTag);
    }

    /** Each presenter overrides the one retry hook it names; the others do nothing. */
    private void repeatFailedCall(Bundle bundle, String apiTag) {
        onRetry(bundle, apiTag);
        retry(bundle, apiTag);
        retryApi(bundle, apiTag);
        retryApiCall(bundle, apiTag);
        onApiRetry(bundle, apiTag);
        retryRequest(bundle, apiTag);
        retryFailedApi(bundle, apiTag);
        retryFailedCall(bundle, apiTag);
        retryFailedRequest(bundle, apiTag);
        retryFailedApiCall(bundle, apiTag);
        onApiResult(bundle, apiTag);
    }

    public void onRetry(Bundle bundle, String apiTag) {
    }

    public void retry(Bundle bundle, String apiTag) {
    }

    public void retryApi(Bundle bundle, String apiTag) {
    }

    public void retryApiCall(Bundle bundle, String apiTag) {
    }

    public void onApiRetry(Bundle bundle, String apiTag) {
    }

    public void retryRequest(Bundle bundle, String apiTag) {
    }

    public void retryFailedApi(Bundle bundle, String apiTag) {
    }

    public void retryFailedCall(Bundle bundle, String apiTag) {
    }

    public void retryFailedRequest(Bundle bundle, String apiTag) {
    }

    public void retryFailedApiCall(Bundle bundle, String apiTag) {
    }

    public void onApiResult(Bundle bundle, String apiTag) {
    }
}
