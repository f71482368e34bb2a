/*
 * Holds the organisation settings that come with a login: feature flags, subscription state,
 * branding, and lists of toolbar items, help videos and other data. Flags are boxed Integers, so
 * each one can be absent (null) as well as hold a value, and callers compare them with the
 * constants named in the class comment. Most fields have a getter and a setter. appIconUrl,
 * isResourcesFeature, isBatchVideoUploadEnabled, helpVideos and paymentTitle have getters only.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.common.appSharability.data.ElmeRaData;
import java.util.ArrayList;

/** The organisation a login belongs to; the flags are AppConstants.PermissionValue/YesNo YES/NO. */
public class OrganizationDetails {

    /**
     * toolbarItems and elmeRaDataList stay null until set or filled from a response; nothing here
     * creates empty lists.
     */
    private ArrayList<ToolbarItem> toolbarItems;
    private ArrayList<ElmeRaData> elmeRaDataList;
    /**
     * Each Integer flag is null when the response omits it, so unboxing it straight into an int
     * throws; check for null first, as the parse helpers of UserLoginDetails do.
     */
    private Integer toShowCategorySelection;
    private Integer isInternational;
    private Integer isVoiceNotesEnabled;
    private Integer isNotificationEnabled;
    private Integer orgId;
    private Long orgCreatedDate;
    private Integer isRenewed;
    private Integer isStore;
    private Integer isSubscriptionEnabled;
    private Integer subscriptionState;
    private Integer isMultiOrgEnabled;
    private Integer buildType;
    private String orgName;
    private String appIconUrl;
    private Integer isResourcesFeature;
    private Integer isBatchVideoUploadEnabled;
    private String countryISO;
    private ArrayList<HelpVideoData> helpVideos;
    private String paymentTitle;

    /**
     * Leaves every field null. Gson, which UserLoginDetails uses to parse login responses, builds
     * this object through this constructor and then sets the fields directly.
     */
    public OrganizationDetails() {
    }

    /**
     * Returns the held list itself, so any change a caller makes to it is seen by every other
     * holder of this object.
     */
    public ArrayList<ToolbarItem> getToolbarItems() {
        return toolbarItems;
    }

    public void setToolbarItems(ArrayList<ToolbarItem> toolbarItems) {
        this.toolbarItems = toolbarItems;
    }

    public ArrayList<ElmeRaData> getElmeRaDataList() {
        return elmeRaDataList;
    }

    public void setElmeRaDataList(ArrayList<ElmeRaData> elmeRaDataList) {
        this.elmeRaDataList = elmeRaDataList;
    }

    public Integer getToShowCategorySelection() {
        return toShowCategorySelection;
    }

    public void setToShowCategorySelection(Integer toShowCategorySelection) {
        this.toShowCategorySelection = toShowCategorySelection;
    }

    public Integer getIsInternational() {
        return isInternational;
    }

    public void setIsInternational(Integer isInternational) {
        this.isInternational = isInternational;
    }

    public Integer getIsVoiceNotesEnabled() {
        return isVoiceNotesEnabled;
    }

    public void setIsVoiceNotesEnabled(Integer isVoiceNotesEnabled) {
        this.isVoiceNotesEnabled = isVoiceNotesEnabled;
    }

    public Integer getIsNotificationEnabled() {
        return isNotificationEnabled;
    }

    public void setIsNotificationEnabled(Integer isNotificationEnabled) {
        this.isNotificationEnabled = isNotificationEnabled;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public Long getOrgCreatedDate() {
        return orgCreatedDate;
    }

    public void setOrgCreatedDate(Long orgCreatedDate) {
        this.orgCreatedDate = orgCreatedDate;
    }

    public Integer getIsRenewed() {
        return isRenewed;
    }

    public void setIsRenewed(Integer isRenewed) {
        this.isRenewed = isRenewed;
    }

    public Integer getIsStore() {
        return isStore;
    }

    public void setIsStore(Integer isStore) {
        this.isStore = isStore;
    }

    public Integer getIsSubscriptionEnabled() {
        return isSubscriptionEnabled;
    }

    public void setIsSubscriptionEnabled(Integer isSubscriptionEnabled) {
        this.isSubscriptionEnabled = isSubscriptionEnabled;
    }

    public Integer getSubscriptionState() {
        return subscriptionState;
    }

    public void setSubscriptionState(Integer subscriptionState) {
        this.subscriptionState = subscriptionState;
    }

    public Integer getIsMultiOrgEnabled() {
        return isMultiOrgEnabled;
    }

    public void setIsMultiOrgEnabled(Integer isMultiOrgEnabled) {
        this.isMultiOrgEnabled = isMultiOrgEnabled;
    }

    /** The kind of app the organisation runs; 6 is a DIY-batch build. */
    public Integer getBuildType() {
        // Returns the boxed value, so a build type that the response omitted comes back as null
        // rather than a number.
        return buildType;
    }

    public void setBuildType(Integer buildType) {
        this.buildType = buildType;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    /** Whether the organisation offers study resources in its batches. */
    public Integer getIsResourcesFeature() {
        return isResourcesFeature;
    }

    /** Whether tutors may add videos to their batches' study material. */
    public Integer getIsBatchVideoUploadEnabled() {
        return isBatchVideoUploadEnabled;
    }

    public String getCountryISO() {
        return countryISO;
    }

    /**
     * Like getToolbarItems, this hands out the held list, not a copy, and it is null when absent.
     */
    public ArrayList<HelpVideoData> getHelpVideos() {
        return helpVideos;
    }

    public String getPaymentTitle() {
        return paymentTitle;
    }

    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
    }
}
