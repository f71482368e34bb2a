/*
 * Gives every screen activity its MvpView behaviour: toasts, snackbars anchored to the activity's
 * content view, a single blocking progress dialog and a connectivity check. The loading and
 * progress calls all route into showProgressDialog and hideProgressDialog, which share the
 * progressDialog field, and onDestroy dismisses that dialog before the activity goes away. The
 * error and retry snackbars fall back to the generic something_went_wrong string when the message
 * is null.
 */
package co.valmera.app.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;

import app.di.AppComponent;
import co.valmera.app.ValmeraApplication;

import app.base.mvp.MvpView;
import co.andrea.gmffe.R;

/** What every screen activity shares: messages and a progress dialog. */
public class BaseActivity extends AppCompatActivity implements MvpView {
    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    /** The app's component, which screens inject themselves from. */
    public AppComponent getActivityComponent() {
        return ValmeraApplication.getInstance().getComponent();
    }

    /**
     * The one dialog this activity shows; null when none is open, so the show and hide methods can
     * check it before acting.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a window that is
        // being torn down.
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void showToast(String message) {
        // A null message shows nothing.
        if (message != null) Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastRes(int resId) {
        showToast(getString(resId));
    }

    /** Shows the message in a snackbar over the screen's content. */
    @Override
    public void showMessage(String message) {
        // Unlike showError, a null message shows nothing here.
        if (message == null) return;
        Snackbar.make(contentView(), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showMessageRes(int resId) {
        showMessage(getString(resId));
    }

    @Override
    public void showError(String message) {
        // A null message is replaced by the generic string rather than skipped.
        Snackbar.make(contentView(), message != null ? message : getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showSnackbar(String message) {
        showMessage(message);
    }

    /** The message with a Retry action that repeats the failed call. */
    @Override
    public void showRetry(String message, Runnable retry) {
        // The indefinite length keeps it on screen until the user acts; tapping Retry runs the
        // given Runnable.
        Snackbar.make(contentView(), message != null ? message : getString(R.string.something_went_wrong), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, v -> retry.run())
                .show();
    }

    private View contentView() {
        // The activity's root content frame, used as the anchor for every snackbar.
        return findViewById(android.R.id.content);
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
        // Skips when the activity is finishing or a dialog is already up, so repeated loading
        // calls do not stack dialogs.
        if (isFinishing() || (progressDialog != null && progressDialog.isShowing())) return;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the user cannot close it; only hideProgressDialog does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        // Cleared even when the dialog was not showing, so the next show builds a new dialog.
        progressDialog = null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
