package app.base.mvp;

import android.os.Bundle;

import co.valmera.app.data.network.retrofit.RetrofitException;

/**
 * A presenter bound to one view at a time. Screens attach and detach it under any of the three
 * name pairs.
 */
public interface MvpPresenter<V> {
    void onAttach(V mvpView);

    void onDetach();

    void attachView(V mvpView);

    void detachView();

    void attach(V mvpView);

    void detach();

    void handleError(RetrofitException error, Bundle bundle, String apiTag);

    void handleApiError(RetrofitException error, Bundle bundle, String apiTag);
}
