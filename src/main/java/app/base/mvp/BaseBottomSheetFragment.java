/*
 * Implements MvpView for bottom sheets. Each message call except showRetry ends as a short toast,
 * and each loading or progress call shows or hides a single progress dialog. Both need a context,
 * so calls made while the sheet is detached do nothing.
 */
package app.base.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;

import co.andrea.gmffe.R;

/** What every bottom sheet shares: messages and a progress dialog over the sheet. */
public class BaseBottomSheetFragment extends BottomSheetDialogFragment implements MvpView {
    /**
     * The dialog now showing, or null; hideProgressDialog sets it to null so the next show builds
     * a fresh one.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onDestroyView() {
        // The dialog is built on the sheet's context, not on its view, so it is closed here before
        // the view goes.
        dismissProgress();
        super.onDestroyView();
    }

    @Override
    public void showToast(String message) {
        Context context = getContext();
        // A null message shows nothing; showError is where null becomes the general failure text.
        if (context != null && message != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastRes(int resId) {
        // getString needs an attached fragment, hence the context check before it.
        if (getContext() != null) showToast(getString(resId));
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showMessageRes(int resId) {
        showToastRes(resId);
    }

    @Override
    public void showError(String message) {
        if (getContext() != null) showToast(message != null ? message : getString(R.string.something_went_wrong));
    }

    @Override
    public void showSnackbar(String message) {
        showToast(message);
    }

    /** The message with a Retry action on the sheet that repeats the failed call. */
    @Override
    public void showRetry(String message, Runnable retry) {
        View view = getView();
        // Without a view, the retry action is not offered and only the error toast shows.
        if (view == null) {
            showError(message);
            return;
        }
        // LENGTH_INDEFINITE keeps the snackbar until its action is tapped or it is dismissed.
        Snackbar.make(view, message != null ? message : getString(R.string.something_went_wrong), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, v -> retry.run())
                .show();
    }

    /** Shows what a failed call answered, or a general failure message without one. */
    public void handleApiError(String message) {
        showError(message);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void showProgressDialog() {
        Context context = getContext();
        // Only one dialog at a time: a second show while one is open does nothing.
        if (context == null || (progressDialog != null && progressDialog.isShowing())) return;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Back or an outside touch cannot close it; only hideProgressDialog or onDestroyView does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
    }

    public void dismissProgress() {
        hideProgressDialog();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public boolean isNetworkConnected() {
        Context context = getContext();
        if (context == null) return false;
        // With no connectivity service or no active network, the sheet counts as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
