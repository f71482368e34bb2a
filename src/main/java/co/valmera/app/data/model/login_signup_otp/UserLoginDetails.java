package co.valmera.app.data.model.login_signup_otp;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.utils.AppConstants;

/**
 * What a login returns: the user, the session token and the organisation. The role's own fields
 * live in the subclasses; the parse functions pick the subclass from user.type.
 */
public class UserLoginDetails {

    private UserBaseModel user;
    private String token;
    private OrganizationDetails organizationDetails;
    private Integer notificationCount;
    private String refreshToken;
    private Long tokenExpiryTime;

    public UserBaseModel getUser() {
        return user;
    }

    public void setUser(UserBaseModel user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public OrganizationDetails getOrganizationDetails() {
        return organizationDetails;
    }

    public void setOrganizationDetails(OrganizationDetails organizationDetails) {
        this.organizationDetails = organizationDetails;
    }

    public Integer getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(Integer notificationCount) {
        this.notificationCount = notificationCount;
    }

    /** The token that renews the session's token, and when that one expires (epoch ms). */
    public String getRefreshToken() {
        return refreshToken;
    }

    public Long getTokenExpiryTime() {
        return tokenExpiryTime;
    }

    /** The login object of a response: its "data" object when it has one, else the response itself. */
    private static JsonObject body(JsonObject response) {
        if (response == null) return null;
        JsonElement data = response.get("data");
        if (data != null && data.isJsonObject()) return data.getAsJsonObject();
        return response;
    }

    private static Class<? extends UserLoginDetails> typeFor(Integer userType) {
        if (userType == null) return UserLoginDetails.class;
        if (userType == AppConstants.UserType.TUTOR.getValue()) return TutorLoginDetails.class;
        if (userType == AppConstants.UserType.STUDENT.getValue()) return StudentLoginDetails.class;
        if (userType == AppConstants.UserType.PARENT.getValue()) return ParentLoginDetails.class;
        if (userType == AppConstants.UserType.GUEST.getValue()) return GuestLoginDetails.class;
        return UserLoginDetails.class;
    }

    /** The user of a login response ("user"), or null when it has none. */
    public static UserBaseModel parseUser(JsonObject response) {
        JsonObject body = body(response);
        if (body == null) return null;
        JsonElement user = body.get("user");
        if (user == null || !user.isJsonObject()) return null;
        return new Gson().fromJson(user, UserBaseModel.class);
    }

    /**
     * The login details of a response as the subclass of the user's type (TutorLoginDetails,
     * StudentLoginDetails, ParentLoginDetails, GuestLoginDetails); null without a user.
     */
    public static UserLoginDetails parseUserDetails(JsonObject response) {
        JsonObject body = body(response);
        UserBaseModel user = parseUser(response);
        if (body == null || user == null) return null;
        return new Gson().fromJson(body, typeFor(user.getType()));
    }

    /** As parseUserDetails; the login endpoints answer in this same shape. */
    public static UserLoginDetails parseUserDetailsV2(JsonObject response) {
        return parseUserDetails(response);
    }

    /** The "countries" the login response offers for registration, or null. */
    public static JsonArray parseCountryList(JsonObject response) {
        JsonObject body = body(response);
        if (body == null) return null;
        JsonElement countries = body.get("countries");
        return countries != null && countries.isJsonArray() ? countries.getAsJsonArray() : null;
    }

    public static boolean parseIsVoiceNotesEnabled(OrganizationDetails organizationDetails) {
        return organizationDetails != null && organizationDetails.getIsVoiceNotesEnabled() != null
                && organizationDetails.getIsVoiceNotesEnabled() == AppConstants.PermissionValue.YES.getValue();
    }

    public static boolean parseIsNotificationEnabled(OrganizationDetails organizationDetails) {
        return organizationDetails != null && organizationDetails.getIsNotificationEnabled() != null
                && organizationDetails.getIsNotificationEnabled() == AppConstants.PermissionValue.YES.getValue();
    }

    /** Unread notifications of the user; 0 when not given. */
    public static int parseNotificationCount(UserLoginDetails details) {
        if (details == null || details.getNotificationCount() == null) return 0;
        return details.getNotificationCount();
    }
}
