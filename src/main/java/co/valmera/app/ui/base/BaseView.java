/*
 * A base ViewModel that holds the state and helpers view models share: it reads and writes the
 * stored session through the application's DataManager, shows messages as toasts on the
 * Application context, posts Actions on the app's RxBus and handles failed calls. One of the
 * attach methods has to run first to store the caller's navigateTo as retryHook; until then every
 * failure is shown rather than repeated. A retryable failure calls that hook with the original
 * bundle and tag while a process-wide counter in ValmeraApplication is below MAX_RETRIES. Login
 * flows store their details through saveUserDetails or one of its role-specific wrappers, and then
 * call finishLogin to mark the session as logged in.
 */
package co.valmera.app.ui.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;

import javax.inject.Inject;

import analytics.Analytics;
import app.base.mvp.ErrorHandler;
import app.base.mvp.ViewModelContract;
import app.base.mvp.ViewModelHelper;
import co.andrea.gmffe.R;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.utils.AppConstants;
import data.DataManager;
import rebus.permissionutils.PermissionEnum;

/**
 * The part every view model shares, injected into each and attached to it: the stored session
 * (through the DataManager), messages as toasts, and failed calls, which are repeated through the
 * view model's navigateTo while they may still pass and shown otherwise.
 */
public class BaseView extends ViewModel implements app.base.mvp.BaseView {
    /** How often a failed call that may pass is repeated before its message is shown. */
    static final int MAX_RETRIES = 3;

    /**
     * The Application context, used for toasts, strings, system services and starting activities,
     * so this view model holds no activity.
     */
    private final Application application;
    /**
     * Set by the attach methods to the attached object's navigateTo. While it is null, failures
     * are never repeated.
     */
    private BiConsumer<Bundle, String> retryHook;
    /**
     * Screen state kept only in memory by this instance and reset by clearState; unlike the
     * session values, it is not stored in the DataManager.
     */
    private boolean loading;
    private boolean refreshing;
    private int position;
    private int itemCount;

    /**
     * Injected with the Application alone, so the view model can be built without any screen.
     */
    @Inject
    public BaseView(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Looked up from the application on every call rather than held in a field.
     */
    private DataManager dataManager() {
        return ValmeraApplication.getInstance().getDataManager();
    }

    // region attaching the view model

    public void attach(app.base.mvp.BaseView viewModel) {
        // Stores a method reference; the last attach call wins and replaces any earlier hook.
        retryHook = viewModel::navigateTo;
    }

    /**
     * The attach variants differ only in the parameter type they accept; each ends by storing that
     * object's navigateTo as the retry hook.
     */
    public void attach(ViewModelContract viewModel) {
        retryHook = viewModel::navigateTo;
    }

    public void attachViewModel(app.base.mvp.BaseView viewModel) {
        attach(viewModel);
    }

    public void attachViewModel(ErrorHandler viewModel) {
        retryHook = viewModel::navigateTo;
    }

    public void attachView(app.base.mvp.BaseView viewModel) {
        attach(viewModel);
    }

    public void bindViewModel(ViewModelHelper viewModel) {
        retryHook = viewModel::navigateTo;
    }

    public void register(app.base.mvp.BaseView viewModel) {
        attach(viewModel);
    }

    // endregion

    // region failed calls

    /**
     * A failure that may pass (no network, a server error) is repeated through the view model's
     * navigateTo with the bundle and tag it was reported with, up to MAX_RETRIES times in a row
     * (ValmeraApplication.apiRetryCount; a success resets it); any other failure shows its message.
     */
    public void handleApiError(RetrofitException error, Bundle bundle, String tag) {
        // All four conditions must hold for a repeat. Example: with apiRetryCount at 2, a
        // retryable error repeats the call and the count becomes 3; the next retryable failure
        // fails the check and is shown instead.
        if (error != null && error.isRetryable() && retryHook != null && ValmeraApplication.apiRetryCount < MAX_RETRIES) {
            // Counted before the hook runs, so a repeat that fails at once and reports again
            // already sees the raised count.
            ValmeraApplication.apiRetryCount++;
            retryHook.accept(bundle, tag);
            return;
        }
        // Also reached for a null error or when no hook is attached; a null error shows the
        // generic message.
        showError(errorMessage(error));
    }

    /** As handleApiError, counting the repeats in ValmeraApplication.retryCount. */
    public void handleApiFailure(RetrofitException error, Bundle bundle, String tag) {
        // Same rule as handleApiError but with its own counter, so repeats on one path do not use
        // up the other's.
        if (error != null && error.isRetryable() && retryHook != null && ValmeraApplication.retryCount < MAX_RETRIES) {
            ValmeraApplication.retryCount++;
            retryHook.accept(bundle, tag);
            return;
        }
        showError(errorMessage(error));
    }

    @Override
    public void handleError(RetrofitException error, Bundle bundle, String tag) {
        // Delegates to handleApiError, so these reports share apiRetryCount with it.
        handleApiError(error, bundle, tag);
    }

    @Override
    public void onError(RetrofitException error, Bundle bundle, String tag) {
        handleApiError(error, bundle, tag);
    }

    @Override
    public void onError2(RetrofitException error, Bundle bundle, String tag) {
        handleApiError(error, bundle, tag);
    }

    public void onApiError(RetrofitException error, Bundle bundle, String tag) {
        handleApiError(error, bundle, tag);
    }

    public void reportApiError(RetrofitException error, Bundle bundle, String tag) {
        handleApiError(error, bundle, tag);
    }

    public void reportForceUpdateError(RetrofitException error, Bundle bundle, String tag) {
        handleApiError(error, bundle, tag);
    }

    /**
     * A null or empty server message falls back to the something_went_wrong string.
     */
    private String errorMessage(RetrofitException error) {
        String message = error == null ? null : error.getErrorMessage();
        return TextUtils.isEmpty(message) ? application.getString(R.string.something_went_wrong) : message;
    }

    // endregion

    // region messages and events

    public void showMessage(String message) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(message)) Toast.makeText(application, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String message) {
        showMessage(message);
    }

    public void showResponseMessage(String message) {
        showMessage(message);
    }

    public void showError(String message) {
        // Long toast. Unlike showMessage, an empty message is replaced by the generic string
        // instead of being skipped.
        Toast.makeText(application, TextUtils.isEmpty(message) ? application.getString(R.string.something_went_wrong) : message,
                Toast.LENGTH_LONG).show();
    }

    public void showAlert(Alert alert) {
        // Only Message alerts are shown; any other Alert subtype is ignored.
        if (alert instanceof Alert.Type.Message) showError(((Alert.Type.Message) alert).getMessage());
    }

    public void sendEvent(UiEvent event) {
        // Only ErrorMessage events are handled; any other UiEvent is ignored.
        if (event instanceof UiEvent.Dialog.ErrorMessage) showError(((UiEvent.Dialog.ErrorMessage) event).getMessage());
    }

    public void showSessionId(Integer sessionId) {
        // A null id shows nothing; otherwise the id is formatted into the session_id string.
        if (sessionId != null) showMessage(application.getString(R.string.session_id, sessionId));
    }

    /** Sends the event on the app's bus, where the screens listen. */
    public void postEvent(Action action) {
        // Posting does not wait for any listener and returns at once.
        ValmeraApplication.getInstance().getRxBus().send(action);
    }

    /** Asks the screens, through the bus, to open the entities with the given ids. */
    public void openEntities(JsonArray entityIds, int entityId) {
        postEvent(new Action.OpenEntities(entityIds, entityId));
    }

    public void trackEvent(Integer eventCode, String eventName, String source, String label, String data) {
        // Only non-null values go into the map, so absent fields are left out of the params rather
        // than stored as nulls.
        HashMap<String, Object> params = new HashMap<>();
        if (eventCode != null) params.put("event_code", eventCode);
        if (source != null) params.put("source", source);
        if (label != null) params.put("label", label);
        if (data != null) params.put("data", data);
        Analytics.track(eventName, params, application);
    }

    /** Opens the screen whose class is named, with the bundle as its extras. */
    @Override
    public void navigateTo(Bundle bundle, String activityName) {
        // The second argument is read as a class name. When this method serves as the retry hook,
        // the failed call's tag arrives in that place.
        startActivity(bundle, activityName);
    }

    @Override
    public void navigateToWithData(Bundle bundle, String activityName) {
        startActivity(bundle, activityName);
    }

    private void startActivity(Bundle bundle, String activityName) {
        // A null name, an unknown class or a class that is not an Activity all return without
        // opening anything.
        if (activityName == null) return;
        Class<?> screen;
        try {
            // Needs a fully qualified class name, because Class.forName does not resolve simple
            // names.
            screen = Class.forName(activityName);
        } catch (ClassNotFoundException e) {
            return;
        }
        if (!Activity.class.isAssignableFrom(screen)) return;
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the Application
        // context, which is not an activity.
        Intent intent = new Intent(application, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) intent.putExtras(bundle);
        application.startActivity(intent);
    }

    // endregion

    // region session

    @Override
    public boolean isLoggedIn() {
        // Logged in here means a non-empty stored access token, whatever the stored login mode
        // says.
        return !TextUtils.isEmpty(dataManager().getAccessToken());
    }

    /** A token is stored and has not expired (no expiry stored means it does not expire). */
    @Override
    public boolean isSessionValid() {
        long expiry = dataManager().getSessionExpiry();
        // The expiry is compared with System.currentTimeMillis, so it is read as epoch
        // milliseconds. A past expiry makes the session invalid even though isLoggedIn is still
        // true.
        return isLoggedIn() && (expiry <= 0 || expiry > System.currentTimeMillis());
    }

    @Override
    public String getToken2() {
        return dataManager().getAccessToken();
    }

    public int getOrgId() {
        return dataManager().getOrgId();
    }

    public String getOrgCode() {
        return dataManager().getOrgCode();
    }

    @Override
    public String getAppName() {
        return dataManager().getAppName();
    }

    @Override
    public boolean isFirstLaunch() {
        return dataManager().isFirstLaunch();
    }

    @Override
    public boolean isDarkMode() {
        return dataManager().isDarkModeEnabled();
    }

    /** The signed-in user as stored; null when nobody is signed in. */
    @Override
    public UserBaseModel getUserDetails() {
        DataManager dataManager = dataManager();
        // A user id of 0 or below is treated as nobody signed in, and the method returns null
        // instead of an empty user.
        if (dataManager.getUserId() <= 0) return null;
        UserBaseModel user = new UserBaseModel();
        user.setId(dataManager.getUserId());
        user.setName(dataManager.getUserName());
        user.setEmail(dataManager.getUserEmail());
        user.setMobile(dataManager.getUserMobile());
        user.setImageUrl(dataManager.getUserImageUrl());
        user.setType(dataManager.getUserType());
        return user;
    }

    public UserBaseModel getCurrentUser() {
        return getUserDetails();
    }

    /** The signed-in user is a tutor. */
    @Override
    public boolean isLocked() {
        return dataManager().getUserType() == AppConstants.UserType.TUTOR.getValue();
    }

    /** The signed-in user is a student. */
    @Override
    public boolean isEnabled() {
        return dataManager().getUserType() == AppConstants.UserType.STUDENT.getValue();
    }

    @Override
    public boolean isPremiumUser() {
        // Any positive premium status counts as premium; 0 or a negative value does not.
        return dataManager().getPremiumStatus() > 0;
    }

    /** Whether the user's plan lets them add more: the premium plan. */
    @Override
    public boolean hasMoreItems() {
        return isPremiumUser();
    }

    @Override
    public OrganizationDetails getOrganizationDetails() {
        return dataManager().getOrganizationDetails();
    }

    @Override
    public OrganizationDetails getSelectedOrganization() {
        return dataManager().getOrganizationDetails();
    }

    public void applyOrgDetails(OrganizationDetails organizationDetails) {
        dataManager().setOrganizationDetails(organizationDetails);
    }

    /** Stores the user and the token of a login. */
    public void saveUserDetails(UserLoginDetails details) {
        // Missing details or a missing user end the method before anything is written, so the
        // stored session is left unchanged.
        if (details == null || details.getUser() == null) return;
        UserBaseModel user = details.getUser();
        DataManager dataManager = dataManager();
        dataManager.setUserDetails(user.getName(), user.getEmail(), user.getMobile(), user.getImageUrl(),
                details.getToken(), user.getId());
        dataManager.setUserType(user.getType());
        dataManager.setRefreshToken(details.getRefreshToken());
        dataManager.setTokenExpiryTime(details.getTokenExpiryTime());
        // The guest flag comes from the user type here. saveGuestDetails sets it to true
        // afterwards regardless of the type.
        dataManager.setGuest(user.getType() != null && user.getType() == AppConstants.UserType.GUEST.getValue());
        dataManager.setUserBio(user.getBio());
        dataManager.setUserDob(user.getDob());
        dataManager.setIsSubAdmin(user.getIsSubAdmin());
    }

    /** Stores the user, the token and the organisation of a login. */
    public void saveLoginDetails(UserLoginDetails details) {
        saveUserDetails(details);
        // The organisation is replaced only when the login carries one; otherwise the stored
        // organisation stays.
        if (details != null && details.getOrganizationDetails() != null) applyOrgDetails(details.getOrganizationDetails());
    }

    public void saveGuestDetails(GuestLoginDetails details) {
        saveUserDetails(details);
        // Runs after saveUserDetails, so the guest flag that call set from the user type is
        // overridden to true.
        if (details != null) dataManager().setGuest(true);
        if (details != null) dataManager().setGuestId(details.getGuestId());
    }

    public void saveParentDetails(ParentLoginDetails details) {
        saveUserDetails(details);
        // A null parent id keeps the stored one, but the children are rewritten whenever details
        // exist; Gson writes a null list as the text null.
        Integer parentId = details == null ? null : details.getParentId();
        if (parentId != null) dataManager().setParentId(parentId);
        if (details != null) dataManager().setChildrenJson(new com.google.gson.Gson().toJson(details.getChildren()));
    }

    public void saveStudentDetails(StudentLoginDetails details) {
        saveUserDetails(details);
        // Same pattern as saveParentDetails: a null student id keeps the stored one, while the
        // parents JSON is always rewritten when details exist.
        Integer studentId = details == null ? null : details.getStudentId();
        if (studentId != null) dataManager().setStudentId(studentId);
        if (details != null) dataManager().setParentsJson(new com.google.gson.Gson().toJson(details.getParents()));
    }

    public void saveTutorDetails(TutorLoginDetails details) {
        saveUserDetails(details);
        // Null tutor id and premium status keep the stored values, while the premium type and
        // expiry are written even when they are null.
        if (details == null) return;
        Integer tutorId = details.getTutorId();
        Integer premiumStatus = details.getPremiumStatus();
        if (tutorId != null) dataManager().setTutorId(tutorId);
        if (premiumStatus != null) dataManager().setPremiumStatus(premiumStatus);
        dataManager().setPremiumType(details.getPremiumType());
        dataManager().setPremiumExpiry(details.getPremiumExpiry());
    }

    /** Marks the session as logged in once the login's details are stored, and registers this device's push token for it. */
    public void finishLogin() {
        DataManager dataManager = dataManager();
        // Has to run after the save methods: it only sets the mode and first-launch flag and
        // registers the device with whatever values are already stored.
        dataManager.setLoginMode(AppConstants.LoginModeConstant.MODE_LOGGED_IN);
        dataManager.setFirstLaunch(false);
        app.util.SessionUtils.registerDevice(dataManager);
    }

    public void onLoginComplete() {
        finishLogin();
    }

    /** Changes the stored profile; a null value leaves that field as it is. */
    @Override
    public void updateProfile(Integer userId, String name, String email, String mobile, String imageUrl) {
        DataManager dataManager = dataManager();
        // An update for a different user id is ignored, so it cannot overwrite the signed-in
        // profile; a null userId skips this check.
        if (userId != null && userId != dataManager.getUserId()) return;
        if (name != null) dataManager.setUserName(name);
        if (email != null) dataManager.setUserEmail(email);
        if (mobile != null) dataManager.setUserMobile(mobile);
        if (imageUrl != null) dataManager.setUserImageUrl(imageUrl);
    }

    /** Tells the screens, through the bus, how complete the profile is. */
    @Override
    public void updateUserProgress(Integer profileProgress, Integer generalProgress, Integer bioProgress, Integer courseProgress,
                                   Integer imgProgress, Integer lvlProgress, String totalProgress, String tag) {
        postEvent(new Action.ProfileProgress(totalProgress, tag));
    }

    /** Signs out: the stored user is cleared and the screens are told to start over. */
    @Override
    public void clearSession() {
        // The data is cleared before Reset is posted, so screens that react to the event read an
        // empty session.
        dataManager().clearUserData();
        postEvent(new Action.Session.Reset());
    }

    // endregion

    // region screen state

    @Override
    public ArrayList<HelpVideoData> getHelpVideos() {
        ArrayList<HelpVideoData> videos = dataManager().getHelpVideos();
        // Never returns null: a missing list becomes an empty one.
        return videos != null ? videos : new ArrayList<>();
    }

    @Override
    public float getWalletBalance() {
        // The balance is stored as text. Null or unparsable text reads as 0, and "12.5" gives
        // 12.5f.
        String balance = dataManager().getCoinBalance();
        try {
            return balance == null ? 0f : Float.parseFloat(balance);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    @Override
    public int getUnreadCount() {
        return dataManager().getNotificationCount();
    }

    @Override
    public int getLoginStep() {
        return dataManager().getLoginStep();
    }

    @Override
    public boolean isSyncing() {
        return dataManager().isSyncing();
    }

    @Override
    public int getCurrentPage() {
        return dataManager().getCurrentPage();
    }

    @Override
    public void setSelectedTab(Integer selectedTab) {
        // A null tab leaves the stored position unchanged.
        if (selectedTab != null) dataManager().setSelectedTabPosition(selectedTab);
    }

    /** Forgets the tab a deep link opened, so the screen starts on its first tab. */
    public void clearDeeplinkState() {
        dataManager().setSelectedTabPosition(0);
    }

    /** Forgets this view model's loading, refreshing and position state. */
    public void clearState() {
        // Resets only the in-memory fields; stored session and tab values are left as they are.
        loading = false;
        refreshing = false;
        position = 0;
        itemCount = 0;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getPosition() {
        return position;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    // endregion

    // region permissions

    @Override
    public boolean hasStoragePermission() {
        return isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The permissions among those given that are not granted yet. */
    @Override
    public List<PermissionEnum> checkPermissions(String... permissions) {
        List<PermissionEnum> missing = new ArrayList<>();
        for (String permission : permissions) {
            // A permission with no PermissionEnum match is left out of the result even when it is
            // not granted.
            PermissionEnum permissionEnum = PermissionEnum.fromManifestPermission(permission);
            if (permissionEnum != null && !isGranted(permission)) missing.add(permissionEnum);
        }
        return missing;
    }

    @Override
    public PermissionEnum[] checkPermissionsArray(String... permissions) {
        // Returns an empty array when every known permission is granted.
        return checkPermissions(permissions).toArray(new PermissionEnum[0]);
    }

    public PermissionEnum[] getPermissions(String... permissions) {
        return checkPermissionsArray(permissions);
    }

    private boolean isGranted(String permission) {
        // Checked against the application context, so the result does not depend on any particular
        // screen.
        return ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // endregion

    /** What the view models show as an alert. */
    public static class Alert {
        /**
         * Nesting Message under Type lets showAlert match it with a single instanceof check.
         */
        public abstract static class Type extends Alert {
            public static final class Message extends Type {
                private final String message;

                public Message(String message) {
                    this.message = message;
                }

                public String getMessage() {
                    return message;
                }
            }
        }
    }

    /** What the view models send to their screen. */
    public static class UiEvent {
        public abstract static class Dialog extends UiEvent {
            public static final class ErrorMessage extends Dialog {
                private final String message;

                public ErrorMessage(String message) {
                    this.message = message;
                }

                public String getMessage() {
                    return message;
                }
            }
        }
    }

    /** What the view models tell every screen through the app's bus. */
    public static class Action {
        public abstract static class Session extends Action {
            /** The signed-in user changed or signed out: screens drop what they show. */
            public static final class Reset extends Session {
            }
        }

        public static final class OpenEntities extends Action {
            private final JsonArray entityIds;
            private final int entityId;

            public OpenEntities(JsonArray entityIds, int entityId) {
                this.entityIds = entityIds;
                this.entityId = entityId;
            }

            public JsonArray getEntityIds() {
                return entityIds;
            }

            public int getEntityId() {
                return entityId;
            }
        }

        public static final class ProfileProgress extends Action {
            private final String totalProgress;
            private final String tag;

            public ProfileProgress(String totalProgress, String tag) {
                this.totalProgress = totalProgress;
                this.tag = tag;
            }

            public String getTotalProgress() {
                return totalProgress;
            }

            public String getTag() {
                return tag;
            }
        }
    }
}
