package app.base.mvp;

import android.content.Context;

/**
 * What every screen offers its presenter: messages, progress and its context. BaseFragment,
 * BaseActivity and BaseBottomSheetFragment implement it.
 */
public interface MvpView {
    void showLoading();

    void hideLoading();

    void showProgress();

    void hideProgress();

    void showProgressDialog();

    void hideProgressDialog();

    void showToast(String message);

    void showToastRes(int resId);

    /** The string resource as a toast. */
    default void showToast(int resId) {
        showToastRes(resId);
    }

    void showMessage(String message);

    void showMessageRes(int resId);

    /** The string resource as a message. */
    default void showMessage(int resId) {
        showMessageRes(resId);
    }

    void showError(String message);

    void showSnackbar(String message);

    /** Shows the message with a way to repeat the failed call. */
    void showRetry(String message, Runnable retry);

    Context getContext();

    Context getViewContext();

    boolean isNetworkConnected();
}
