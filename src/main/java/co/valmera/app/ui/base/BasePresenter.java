package co.valmera.app.ui.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import app.base.mvp.MvpPresenter2;
import app.base.mvp.MvpView;
import co.andrea.gmffe.R;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.utils.AppConstants;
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

    /** The organisation of the current login. */
    public OrganizationDetails getSelectedOrganization() {
        return dataManager.getOrganizationDetails();
    }

    public OrganizationDetails getOrganizationDetails() {
        return dataManager.getOrganizationDetails();
    }

    /** The tutor whose records (enquiries, batches) the screen acts for, as its caretaker; -1 for none. */
    private int caretakerId = -1;

    public int getCaretakerId() {
        return caretakerId;
    }

    public void setCaretakerId(int caretakerId) {
        this.caretakerId = caretakerId;
    }

    /** Whether calls that create something tell the server they come from this screen (its source): no screen here does. */
    public boolean shouldSendSource() {
        return false;
    }

    /** The signed-in user is a student. */
    public boolean isStudent() {
        return dataManager.getUserType() == co.valmera.app.utils.AppConstants.UserType.STUDENT.getValue();
    }

    /** A user is logged in (the stored login mode), rather than browsing as a guest. */
    public boolean isLoggedIn() {
        return AppConstants.LoginModeConstant.MODE_LOGGED_IN.getType().equals(dataManager.getLoginMode());
    }

    /** No student id is stored (the prefs keep -1 then). */
    public boolean hasNoStudentId() {
        return dataManager.getStudentId() <= 0;
    }

    /** The signed-in user is a tutor. */
    public boolean isTutor() {
        return dataManager.getUserType() == AppConstants.UserType.TUTOR.getValue();
    }

    /** The signed-in user is a parent. */
    public boolean isParent() {
        return dataManager.getUserType() == AppConstants.UserType.PARENT.getValue();
    }

    /** The signed-in user runs the batches (a tutor), and so is not limited to one batch. */
    public boolean isAdminUser() {
        return isTutor();
    }

    /** The user picked a batch to see (DataManager.getSelectedBatchId). */
    public boolean isBatchSelected() {
        return dataManager.getSelectedBatchId() != null;
    }

    /** The signed-in user, as the session stores them. */
    public co.valmera.app.data.model.base.UserBaseModel getProfile() {
        co.valmera.app.data.model.base.UserBaseModel user = new co.valmera.app.data.model.base.UserBaseModel();
        user.setId(dataManager.getUserId());
        user.setName(dataManager.getUserName());
        user.setImageUrl(dataManager.getUserImageUrl());
        return user;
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

    public void constructFailedCall(RetrofitException error, Bundle bundle, String apiTag) {
        handleError(error, bundle, apiTag);
    }

    public void onError(RetrofitException error, Bundle bundle) {
        handleError(error, bundle, null);
    }

    public void onError(RetrofitException error, Bundle bundle, String apiTag) {
        handleError(error, bundle, apiTag);
    }

    public void onError2(RetrofitException error, Bundle bundle, String apiTag) {
        handleError(error, bundle, apiTag);
    }

    /** Whether the signed-in user is a tutor, who is asked the tutor's (overview) GraphQL queries. */
    public boolean hasOverviewQuery() {
        return isTutor();
    }

    /** Whether the signed-in user is a student, who is asked the student's GraphQL queries. */
    public boolean hasStudentQuery() {
        return isStudent();
    }

    /** Repeats so far of failed calls the user is not told about, by tag. */
    private final java.util.Map<String, Integer> silentRetries = new java.util.HashMap<>();

    /**
     * For calls whose failure the user need not see: a retryable failure repeats the call through
     * the retry hook, at most three times per tag; nothing is shown either way.
     */
    public void handleErrorSilently(RetrofitException error, Bundle bundle, String apiTag) {
        if (error == null || !error.isRetryable()) return;
        Integer count = silentRetries.get(apiTag);
        int repeats = count == null ? 0 : count;
        if (repeats >= 3) return;
        silentRetries.put(apiTag, repeats + 1);
        repeatFailedCall(bundle, apiTag);
    }

    /**
     * This device as users/devices takes it: its push token, its platform and model, and whether
     * it is being registered (true) or removed (false).
     */
    public static com.google.gson.JsonObject buildDeviceJson(String deviceToken, boolean register) {
        com.google.gson.JsonObject device = new com.google.gson.JsonObject();
        device.addProperty("deviceToken", deviceToken);
        device.addProperty("deviceType", "android");
        device.addProperty("deviceModel", android.os.Build.MODEL);
        device.addProperty("isActive", register ? 1 : 0);
        return device;
    }

    /** Pulls to refresh after the first run at most once per this interval. */
    private static final long MIN_REFRESH_INTERVAL_MS = 30_000L;
    private long lastRefreshAt;

    /** The first pull to refresh runs freely (and is noted); later ones are limited. */
    @Override
    public boolean isRefreshRestricted() {
        if (lastRefreshAt == 0L) {
            lastRefreshAt = android.os.SystemClock.elapsedRealtime();
            return false;
        }
        return true;
    }

    /** A limited pull to refresh runs once the interval since the last one has passed. */
    @Override
    public boolean isRefreshAllowed() {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastRefreshAt < MIN_REFRESH_INTERVAL_MS) return false;
        lastRefreshAt = now;
        return true;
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
        onApiResponse(bundle, apiTag);
        navigateTo(bundle, apiTag);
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

    public void onApiResponse(Bundle bundle, String apiTag) {
    }

    public void navigateTo(Bundle bundle, String apiTag) {
    }
}
