package app.base.mvp;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.di.AppComponent;
import app.util.PermissionRequest;
import butterknife.Unbinder;
import co.andrea.gmffe.R;
import co.valmera.app.ValmeraApplication;
import rebus.permissionutils.PermissionEnum;

/**
 * What every screen fragment shares: messages, a progress dialog, the pull-to-refresh state of its
 * root view, runtime permissions, the keyboard, and the hooks its subclasses fill in. The view
 * hooks run from onViewCreated; retryLoad runs when the fragment should load and has not yet.
 */
public class BaseFragment extends Fragment implements MvpView {
    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    /** The app's component, which screens inject themselves from (under each name they use). */
    public AppComponent getComponent() {
        return ValmeraApplication.getInstance().getComponent();
    }

    public AppComponent getFragmentComponent() {
        return getComponent();
    }

    public AppComponent getActivityComponent() {
        return getComponent();
    }

    public AppComponent activityComponent() {
        return getComponent();
    }

    public AppComponent appComponent() {
        return getComponent();
    }

    /** Set by the host (argument "TO_PERFORM_API_WORK") when this fragment loads on its own. */
    protected boolean performApiWork;

    private boolean dataLoaded;
    private boolean loaded;
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Unbinder unbinder;
    private ProgressDialog progressDialog;
    private final List<PermissionRequest> pendingRequests = new ArrayList<>();

    public ViewModelProvider.Factory getFactory() {
        return viewModelFactory;
    }

    public boolean getToPerformApiWork() {
        return performApiWork;
    }

    public void setToPerformApiWork(boolean toPerformApiWork) {
        performApiWork = toPerformApiWork;
    }

    // region lifecycle and hooks

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView == null) setRootView(view);
        onViewCreated(view);
        setupUi(view);
        onViewReady(view);
        setupViews(view);
        setUp(view);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (performApiWork && !isDataLoaded()) retryLoad();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && !isDataLoaded()) retryLoad();
    }

    @Override
    public void onDestroyView() {
        hideProgressDialog();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        rootView = null;
        swipeRefreshLayout = null;
        super.onDestroyView();
    }

    /** Sets up the views once they exist; subclasses override the one they use. */
    public void onViewCreated(View view) {
    }

    public void setupUi(View view) {
    }

    /** Hides the keyboard when a touch lands outside a text field, in this view and every view below it. */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                hideKeyboard();
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) setupUI(group.getChildAt(i));
        }
    }

    public void onViewReady(View view) {
    }

    public void setupViews(View view) {
    }

    public void setUp(View view) {
    }

    public void initViews(View view) {
    }

    /** Loads the fragment's data; runs when it is shown or resumed before anything was loaded. */
    public void retryLoad() {
    }

    /** Repeats the screen's failed or first load; by default its retryLoad. */
    public void onRetry() {
        retryLoad();
    }

    /** The batch's contents changed: tells the screens showing the batch, through the app's bus, to load it again. */
    public void refreshBatchDetails() {
        co.valmera.app.ValmeraApplication.getInstance().getRxBus().send(new events.BatchUpdateEvent());
    }

    /** Reloads hooks that subclasses fill in and call. */
    public void loadData() {
    }

    public void refreshEvents() {
    }

    public void refreshBatches() {
    }

    public void loadBatches() {
    }

    public void loadDefaultDate() {
    }

    /** Whether this page of a pager is shown to the user (its user-visible hint). */
    @SuppressWarnings("deprecation")
    public boolean isVisibleToUser() {
        return getUserVisibleHint();
    }

    public boolean isUserVisible() {
        return isVisibleToUser();
    }

    /** Whether this page has loaded its tabs; a pager host calls loadTabs on pages that have not. */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void loadTabs() {
    }

    /** Shows or hides the spinner of a load that adds to what the screen shows. */
    public void showLoadMore(boolean loading) {
        setRefreshing(loading);
    }

    /** A search that could not be run: its message. */
    public void onQueryError(String message) {
        showError(message);
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    /** Forgets that data was loaded, so the next load starts over. */
    public void resetState() {
        setDataLoaded(false);
    }

    /** Whether a blocking load runs: a pull loads nothing more while it does. */
    public boolean isLocked() {
        return progressDialog != null && progressDialog.isShowing();
    }

    // endregion

    // region root view

    /** Keeps the screen's root view; its pull-to-refresh layout, if any, carries the refresh state. */
    public void setRootView(View view) {
        rootView = view;
        swipeRefreshLayout = findSwipeRefreshLayout(view);
    }

    public void attachRootView(View view) {
        setRootView(view);
    }

    public void bindRootView(View view) {
        setRootView(view);
    }

    public void bindRoot(View view) {
        setRootView(view);
    }

    public void bindViews(View view) {
        setRootView(view);
    }

    public void injectAndSetupRoot(View view) {
        setRootView(view);
    }

    public void setupBaseViews(View view) {
        setRootView(view);
    }

    /** Keeps the view binder, released when the view is destroyed. */
    public void setUnBinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    public void setUnbinder(Unbinder unbinder) {
        setUnBinder(unbinder);
    }

    private static SwipeRefreshLayout findSwipeRefreshLayout(View view) {
        if (view instanceof SwipeRefreshLayout) return (SwipeRefreshLayout) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeRefreshLayout found = findSwipeRefreshLayout(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private View messageView() {
        return rootView != null ? rootView : getView();
    }

    // endregion

    // region context

    public FragmentActivity getBaseActivity() {
        return getActivity();
    }

    public Application getBaseApplication() {
        FragmentActivity activity = getActivity();
        return activity == null ? null : activity.getApplication();
    }

    public Context getBaseContext() {
        return getContext();
    }

    public Context fragmentContext() {
        return requireContext();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public boolean isNetworkConnected() {
        Context context = getContext();
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    // endregion

    // region messages

    @Override
    public void showToast(String message) {
        Context context = getContext();
        if (context != null && message != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        if (getContext() != null) showToast(getString(resId));
    }

    @Override
    public void showToastRes(int resId) {
        showToast(resId);
    }

    public void showToastMessage(String message) {
        showToast(message);
    }

    public void showToastMessage(int resId) {
        showToast(resId);
    }

    /** Shows the message in a snackbar over the screen, or as a toast when there is no view. */
    @Override
    public void showMessage(String message) {
        showMessage(message, false);
    }

    /** As showMessage; a long message stays on screen longer. */
    public void showMessage(String message, boolean longDuration) {
        if (message == null) return;
        View view = messageView();
        if (view == null) {
            showToast(message);
            return;
        }
        Snackbar.make(view, message, longDuration ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        if (getContext() != null) showMessage(getString(resId));
    }

    @Override
    public void showMessageRes(int resId) {
        showMessage(resId);
    }

    @Override
    public void showError(String message) {
        showMessage(message != null ? message : getString(R.string.something_went_wrong), true);
    }

    public void showError(int resId) {
        if (getContext() != null) showError(getString(resId));
    }

    public void showErrorRes(int resId) {
        showError(resId);
    }

    public void showInfo(String message) {
        showMessage(message, true);
    }

    public void showInfoRes(int resId) {
        if (getContext() != null) showInfo(getString(resId));
    }

    @Override
    public void showSnackbar(String message) {
        showMessage(message);
    }

    /** The message with a Retry action that repeats the failed call. */
    @Override
    public void showRetry(String message, Runnable retry) {
        View view = messageView();
        if (view == null) {
            showToast(message);
            return;
        }
        Snackbar.make(view, message != null ? message : getString(R.string.something_went_wrong), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, v -> retry.run())
                .show();
    }

    /** Shows the refresh spinner while a repeated load runs, or hides it. */
    public void showRetry(boolean retrying) {
        setRefreshing(retrying);
    }

    // endregion

    // region progress and refresh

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
        if (context == null || (progressDialog != null && progressDialog.isShowing())) return;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
    }

    public void setLoadingState(boolean loading) {
        if (loading) showLoading();
        else hideLoading();
    }

    public void setLoadingMore(boolean loading) {
        if (loading) showProgress();
        else hideProgress();
    }

    public void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void showRefreshing(boolean refreshing) {
        setRefreshing(refreshing);
    }

    public void showRefreshing() {
        setRefreshing(true);
    }

    public void hideRefreshing() {
        setRefreshing(false);
    }

    public void setRefreshEnabled(boolean enabled) {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setEnabled(enabled);
    }

    public boolean isNotRefreshing() {
        return swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing();
    }

    public boolean isRefreshComplete() {
        return isNotRefreshing();
    }

    public boolean canRefresh() {
        return isNotRefreshing();
    }

    public boolean canLoadTests() {
        return isNotRefreshing();
    }

    // endregion

    // region permissions

    public boolean hasPermission(String permission) {
        Context context = getContext();
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the permissions; the answer reaches onPermissionResult(requestCode, granted). */
    @SuppressWarnings("deprecation")
    public void requestPermissions(int requestCode, PermissionEnum... permissions) {
        String[] names = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) names[i] = permissions[i].toString();
        if (names.length == 0) {
            onPermissionResult(requestCode, true);
            return;
        }
        requestPermissions(names, requestCode);
    }

    /** Asks for the request's permissions; the answer reaches onPermissionResult(request). */
    public void askPermissions(PermissionRequest request) {
        List<PermissionEnum> permissions = request.getPermissions();
        if (permissions == null || permissions.isEmpty()) {
            request.setResult(true);
            onPermissionResult(request);
            return;
        }
        pendingRequests.add(request);
        requestPermissions(request.getRequestCode(), permissions.toArray(new PermissionEnum[0]));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        for (PermissionRequest request : pendingRequests) {
            if (request.getRequestCode() == requestCode) {
                pendingRequests.remove(request);
                request.setResult(granted);
                onPermissionResult(request);
                return;
            }
        }
        onPermissionResult(requestCode, granted);
    }

    public void onPermissionResult(PermissionRequest request) {
        onPermissionResult(request.getRequestCode(), request.isGranted());
    }

    public void onPermissionResult(int requestCode, boolean granted) {
    }

    // endregion

    // region keyboard

    public void hideKeyboard() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        View focused = activity.getCurrentFocus();
        View target = focused != null ? focused : getView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (target != null && manager != null) manager.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    public void dismissKeyboard() {
        hideKeyboard();
    }

    // endregion
}
