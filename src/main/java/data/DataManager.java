package data;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameIdModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.videostore.categories.GetCategoriesModel;
import co.valmera.app.utils.AppConstants;
import io.reactivex.Observable;

/**
 * What the screens ask for: network calls (through ValmeraApiService) and the stored session
 * (through the PreferenceStore). A Java interface, as callers use both getters and properties.
 */
public interface DataManager {
    // region session
    String getAccessToken();

    long getSessionExpiry();

    void setLoginMode(AppConstants.LoginModeConstant mode);

    void clearUserData();

    boolean isFirstLaunch();

    void setFirstLaunch(boolean firstLaunch);

    int getOrgId();

    String getOrgCode();

    String getAppName();

    /** The organisation of the current login, as its login or the home screen last applied it. */
    OrganizationDetails getOrganizationDetails();

    void setOrganizationDetails(OrganizationDetails organizationDetails);

    int getUserId();

    String getUserName();

    String getUserEmail();

    String getUserMobile();

    String getUserImageUrl();

    int getUserType();

    void setUserDetails(String name, String email, String mobile, String imageUrl, String token, int userId);

    void setUserType(int type);

    void setUserName(String name);

    void setUserEmail(String email);

    void setUserMobile(String mobile);

    void setUserImageUrl(String url);

    void setGuest(boolean guest);

    void setParentId(int parentId);

    void setStudentId(int studentId);

    void setTutorId(int tutorId);

    int getPremiumStatus();

    void setPremiumStatus(int status);

    boolean isDarkModeEnabled();

    ArrayList<HelpVideoData> getHelpVideos();

    String getCoinBalance();

    int getNotificationCount();

    int getLoginStep();

    boolean isSyncing();

    int getCurrentPage();

    void setSelectedTabPosition(int position);
    // endregion

    // region categories (app/category)
    Observable<GetCategoriesModel> getCategories(String token, Integer level, String parentTag);

    Observable<NameIdModel> createSubCategory(String token, JsonObject body);
    // endregion

    // region login (login, OTP, home, dashboards, settings)
    // endregion login

    // region batches (batches, attendance, timetable, classes, student profile)
    // endregion batches

    // region content (course content, categories, folders, live classes)
    // endregion content

    // region resources (study resources, homework form)
    // endregion resources

    // region tests (tests, homework lists, polls, posters, dialogs)
    // endregion tests

    // region store (course store, overview, purchase, plans)
    // endregion store

    // region payments (coupons, credits, SMS recharge, fees, home cards)
    // endregion payments

    // region communication (announcements, chat, SMS notices, enquiries, contacts, events)
    // endregion communication

    // region zoom (Zoom meetings and pickers)
    // endregion zoom
}
