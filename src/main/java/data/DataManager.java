package data;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.download.DownloadItem;
import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.NameIdModel;
import co.valmera.app.data.model.offline.OfflineActivityResponse;
import co.valmera.app.data.model.renleRel.BriteRexListResponseModel;
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2;
import co.valmera.app.data.model.wellenia.courseIn.CategoryDataModel;
import co.valmera.app.data.model.videostore.content.GetBatchContentModel;
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.videostore.categories.GetCategoriesModel;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.data.model.base.TaxGstResponseModel;
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel;
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel;
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadResponse;
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadResponse;
import co.valmera.app.data.model.videostore.course.CourseListModel;
import co.valmera.app.data.model.videostore.course.GetCourseDetailModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel;
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.data.model.videostore.overview.LikeResponseModel;
import co.valmera.app.data.model.videostore.overview.PublishUnpublishResponseModel;
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel;
import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.Response;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.batch.list.BatchDetailResponseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.list.ResourceStatusResponseModel;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.model.videostore.storetabs.TabsListModel;
import co.valmera.app.data.model.freeresources.FolderDetailModel;
import co.valmera.app.data.model.freeresources.TagsListModel;
import co.valmera.app.data.model.resources.AddBatchVideoResponseModel;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.data.model.s3Upload.UploadResponseModel;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import co.valmera.app.data.model.credit.CreditsModel;
import co.valmera.app.data.model.credit.SmsRechargeResponseModel;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.payments.transactions.FeeTransactionModel;
import co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselBaseResponseModel;
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextBaseResponseModel;
import co.valmera.app.data.model.wellenia.CarouselEvents.CarouselEventsBaseResponseModel;
import co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardBaseResponseModel;
import co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselBaseResponseModel;
import co.valmera.app.data.model.wellenia.Continue.ContinueBaseResponseModel;
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardBaseResponseModel;
import co.valmera.app.data.model.wellenia.EmptyResource.EmptyResourceBaseResponseModel;
import co.valmera.app.data.model.wellenia.Feedback.FeedbackBaseResponseModel;
import co.valmera.app.data.model.wellenia.Fixed.FixedBaseResponseModel;
import co.valmera.app.data.model.wellenia.FocusContent.FocusContentBaseResponseModel;
import co.valmera.app.data.model.wellenia.Info.InfoBaseResponseModel;
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterBaseResponseModel;
import co.valmera.app.data.model.wellenia.PaymentCarousel.PaymentCarouselBaseResponseModel;
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardBaseResponseModel;
import co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextBaseResponseModel;
import co.valmera.app.data.model.wellenia.StatsCard.StatsCardBaseResponseModel;
import co.valmera.app.data.model.wellenia.TextList.TextListBaseResponseModel;
import co.valmera.app.data.model.wellenia.cards.FetchCardsResponseModel;
import co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselCardNewResponse;
import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackBaseResponseModel;
import co.valmera.app.data.model.wellenia.ezcred.EzCredCardResposeModel;
import co.valmera.app.data.model.wellenia.gamesListing.GamesCardResposeModel;
import co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoResponseModel;
import co.valmera.app.data.model.wellenia.kycVideos.KycVideoCardResposeModel;
import co.valmera.app.data.model.wellenia.onboarding.OnboardingProcessModel;
import co.valmera.app.data.model.wellenia.purchaseCourse.PurchaseCourseResponseModel;
import co.valmera.app.data.model.wellenia.renleRel.RenleRelMainResponseModel;
import co.valmera.app.data.model.wellenia.renleRel.RenleRelNewResponseModel;
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonResponseModel;
import co.valmera.app.data.model.wellenia.revampModels.DynamicScheduleCardResponseModel;
import co.valmera.app.data.model.wellenia.revampModels.ItemYourScheduleCardResponseModel;
import co.valmera.app.data.model.wellenia.safetynet.SafetyNetBaseResponseModel;
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesResponseModel;
import co.valmera.app.data.model.wellenia.webview.WebViewBaseResponseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel;
import graph.ApiResponse;
import graph.CouponResponse;
import graph.CouponValidationResponseModel;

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

    /** The user's name, e-mail and phone number, as the screen watermark shows them. */
    String getName();

    String getHEmail();

    String getPhoneNumber();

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
    /** The organisation's login settings (v2/org/settings/login). */
    Observable<co.valmera.app.data.model.splash.OrgSettingsResponse> getOrgSettings(String countryCode, String timeZone, int orgId, String orgCode);

    /** The same settings as a LiveData that gets the one result of the call. */
    androidx.lifecycle.LiveData<livedata.ApiResult<co.valmera.app.data.model.splash.OrgSettingsResponse>> fetchOrgSettings(String countryCode, String timeZone, int orgId, String orgCode);

    void saveOrgSettings(co.valmera.app.data.model.splash.OrgSettingsResponse settings);

    void setOrgSettings(co.valmera.app.data.model.splash.OrgSettingsResponse settings);

    /** The settings saved last; null before any were saved. */
    co.valmera.app.data.model.splash.OrgSettingsResponse getCachedOrgSettings();

    co.valmera.app.data.model.splash.OrgSettingsResponse getOrgSettings();

    void setDateTimeStamp(String timeZone);

    void setOrgTimeZone(String timeZone);

    void setTimeFormat(String timeFormat);

    void setOrgTimeFormat(String timeFormat);

    Observable<co.valmera.app.data.model.login_signup_otp.GenerateOtp> generateOtp(JsonObject body);

    Observable<co.valmera.app.data.model.login_signup_otp.GenerateOtp> resendOtp(JsonObject body);

    /** Checks an OTP (or a Truecaller profile / WhatsApp consent): the user it belongs to, logged in when signed up. */
    Observable<JsonObject> verifyOtp(JsonObject body);

    Observable<JsonObject> fetchRegistrationUser(JsonObject body);

    /** Logs in (registering when needed) the user the body names. */
    Observable<JsonObject> loginWithOtp(JsonObject body);

    Observable<JsonObject> loginUser(JsonObject body);

    /** A guest login to the organisation. */
    Observable<JsonObject> loginWithOrgId(JsonObject body);

    /** The stored guest session's token; null unless a guest is logged in. */
    String getGuestToken();

    /** The saved account's mobile number, and its email as the secondary credential. */
    String getPrimaryCredential();

    String getSecondaryCredential();

    Observable<co.valmera.app.data.model.base.ForceUpdateModel> checkForceUpdate(String orgCode, String versionName);

    Observable<co.valmera.app.data.model.base.ForceUpdateModel> getForceUpdate(String orgCode, String versionName);

    Observable<JsonObject> getUserDetails(String token);

    Observable<co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse> getOrgDetails(String token);

    Observable<co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse> getOrgDetailsWithoutLogin(String token);

    Observable<co.valmera.app.data.model.tabs.BottomTabsResponse> getBottomTabs(String token);

    Observable<co.valmera.app.data.model.user.WebEngageUserDataResponseModel> getWebEngageUserData(String token, String event);

    Observable<co.valmera.app.data.model.feedback.CustomerFeedbackResponseModel> getCustomerFeedback(String token, String questionId);

    Observable<BaseResponseModel> joinBatch(String token, Integer batchId, String batchCode);

    Observable<co.valmera.app.data.model.antmedia.TrialClassDeeplinkResponseModel> getTrialClassDeeplink(String token, int sessionId);

    Observable<BatchDetailResponseModel<co.valmera.app.data.model.batch.list.BatchList>> refreshBatchCode(String token, String batchName, Integer studentId);

    /** The code of the batch named by id, code or name. */
    Observable<BatchDetailResponseModel<co.valmera.app.data.model.batch.list.BatchList>> getBatchDetails(String token, Integer batchId, String batchCode, String batchName);

    Observable<co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonResponseModel> getWelleNia(String token);

    Observable<BaseResponseModel> getBaseData(String token);

    Observable<GatewaysPayloadResponse> getGatewaysPayload(String token, String url);

    Observable<co.valmera.app.data.model.base.ActiveSurveysResponseModel> getActiveSurveys(String token);

    Observable<CourseCouponApplyModel> applyCoupon(String token, JsonObject body);

    /** Tells the server a payment was made, by its gateway id. */
    Observable<BaseResponseModel> submitUpdate(String token, String paymentId);

    Observable<BaseResponseModel> submitRequest(String token, String requestType, Integer studentId);

    /** Calls the URL a deep link names. */
    Observable<BaseResponseModel> getRequest(String url);

    Observable<BaseResponseModel> postRequest(String url);

    Observable<BaseResponseModel> putRequest(String url);

    Observable<BaseResponseModel> deleteRequest(String url);

    Observable<co.valmera.app.data.model.dynamicStore.FetchStoreTabsResponseModel> graphQuery(JsonObject body);

    /** The analytics session's token (blocking: call it off the main thread). */
    Response<co.valmera.app.data.model.base.SessionResponseModel> getSessionToken(String token, JsonObject body);

    /** Checks out a cart at the checkout URL the server gave. */
    Observable<CartResponseModel> createCart(String token, String checkoutUrl, JsonObject body);

    Observable<co.valmera.app.data.model.jwplayer.SubscriberUpdateResponse> updateSubscriber(String token, JsonObject body);

    /** The content downloads kept on this device. */
    Observable<List<DownloadItem>> getOfflineItems();

    Observable<co.valmera.app.data.model.student.dashboard.StudentDashboardModel> getStudentDashboard(String token, Integer studentId);

    Observable<co.valmera.app.data.model.student.dashboard.StudentBatchTestModel> getStudentBatchTests(String token, String batchCode, Integer studentId);

    Observable<co.valmera.app.data.model.wellenia.cards.FetchCardsResponseModel> getHomeCards(JsonObject body);

    Observable<BaseResponseModel> updateUserSettings(String token, JsonObject body);

    Observable<BaseResponseModel> registerDevice(String token, JsonObject body);

    Observable<BaseResponseModel> removeDevice(String token, JsonObject body);

    // The user (as the login stored it)
    int getStudentId();

    int getParentId();

    String getGuestId();

    String getUserBio();

    String getUserDob();

    Integer getIsSubAdmin();

    Integer getPremiumType();

    Long getPremiumExpiry();

    /** The logged-in parent's children, and a student's parents, as JSON lists. */
    String getParentsJson();

    String getChildrenJson();

    void setRefreshToken(String refreshToken);

    void setUserBio(String bio);

    void setUserDob(String dob);

    void setIsSubAdmin(Integer isSubAdmin);

    void setGuestId(String guestId);

    void setParentsJson(String json);

    void setChildrenJson(String json);

    void setPremiumType(Integer type);

    void setPremiumExpiry(Long expiry);

    /** Who the user is to the analytics services: "<orgCode>_<userId>". */
    String getUserIdentifier();

    /** The user stored before the current one, when the account changed without a sign-out; -1 otherwise. */
    int getLastUserId();

    int getRetryCount();

    // The organisation (as the home screen last applied it)
    Long getOrgCreatedDate();

    Integer getIsRenewed();

    int getIsStore();

    boolean isSubscriptionEnabled();

    Integer getSubscriptionState();

    boolean isMultiOrgEnabled();

    // Home state
    /** The student the screens show (a parent's chosen child); -1 when none is chosen. */
    int getSelectedId();

    void setSelectedItemId(int id);

    int getSelectedOrgId();

    void setSelectedOrgId(int id);

    long getOfflineDeletionStartTime();

    void setOfflineDeletionStartTime(long time);

    java.util.HashSet<String> getSharedApps();

    void setSharedApps(java.util.HashSet<String> apps);

    void setUtmSaved(boolean saved);

    void saveUtm(co.valmera.app.data.model.utm.UtmModel utm, String source);

    void setVoiceNotesEnabled(boolean enabled);

    void setNotificationEnabled(boolean enabled);

    void setNotificationCount(int count);

    void setIsReviewer(int isReviewer);

    void setReviewerOrgProfile(int isReviewer);

    /** The batch a deep link asked to join; -1 / null when none. */
    int getSavedBatchId();

    String getSavedBatchCode();

    void setSavedBatch(int batchId, String batchCode);

    void setCategoryPending(boolean pending);

    /** How many things the user still has to do before using the app (a category to choose). */
    int getPendingActions();

    boolean isSubscriberDataSynced();

    boolean isSubscriberDataStale();

    void setSubscriberDataStale(boolean stale);

    /** The video-watch activity not yet sent (SubscriberData JSON). */
    String getSubscriberData();

    void saveSubscriberData(String data, boolean synced);

    // Settings
    String getDeviceToken();

    void setDeviceToken(String token);

    int getGroupStudySetting();

    void setGroupStudySetting(int setting);

    boolean isGroupStudyEnabled();

    void setSmsSetting(int setting);

    void setSmsEnabled(boolean enabled);

    int getEmailSetting();

    void setEmailSetting(int setting);

    void setEmailEnabled(boolean enabled);

    boolean isPinEnabled();

    int getSettingsVersion();
    // Verifying a new contact of the signed-in user (OTP sheet)
    Observable<co.valmera.app.data.model.login_signup_otp.GenerateOtp> generateIdentificationOtp(JsonObject body);

    Observable<co.valmera.app.data.model.login_signup_otp.GenerateOtp> resendIdentificationOtp(JsonObject body);

    Observable<BaseResponseModel> verifyIdentity(String token, JsonObject body);

    Observable<co.valmera.app.data.model.editProfile.VerifyOtpEmailResponseModel> verifyEmailOtp(String token, JsonObject body);
    // endregion login

    // region batches (batches, attendance, timetable, classes, student profile)
    /** The access token, as the timetable screens name it. */
    String getAuthToken();

    /** The ward a parent picked (or the student's own id); -1 when none. */
    int getSelectedStudentId();

    /** The batch the user picked to filter by; null when none. */
    Integer getSelectedBatchId();

    boolean isGuest();

    /** The live-class stack the organisation uses (AppConstants.LiveClassType). */
    int getAgoraType();

    /** The user's hash, filled into peer-challenge links. */
    String getUserHash();

    /** The stored login mode's name (AppConstants.LoginModeConstant). */
    String getLoginMode();

    /** Whether the organisation turned the named feature on (the stored feature flags). */
    boolean isFeatureEnabled(String feature);

    io.reactivex.Observable<co.valmera.app.data.model.batchV2.BatchesListingModel> getBatchesListing(String token, int limit, int offset, String search, String sortBy, Integer studentId, Integer isArchive);

    io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> requestJoinBatch(String token, String batchCode, Integer studentId);

    /** Adds the people in body ({"students": [{name, mobile}]}) to the batch as its students. */
    io.reactivex.Observable<co.valmera.app.data.model.student.AddStudentErrorModel> addBatchStudents(String token, String batchCode, JsonObject body);

    /** Makes the person in body ({studentId, name, mobile}) the student's parent. */
    io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> addParentStudents(String token, JsonObject body);

    io.reactivex.Observable<co.valmera.app.data.model.batch.list.BatchDetailResponseModel<co.valmera.app.data.model.batch.list.BatchList>> getBatchDetails(String token, int orgId, int userType, String batchCode);

    io.reactivex.Observable<co.valmera.app.data.model.batch.list.BatchDetailResponseModel<co.valmera.app.data.model.batch.list.BatchList>> getStudentBatchDetails(String token, String batchCode, Integer studentId);

    io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> deleteAgoraSession(String token, Integer sessionId);

    io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> deleteSession(String token, Integer sessionId, JsonObject body);

    io.reactivex.Observable<co.valmera.app.data.model.renleRel.EndLiveClassResponseModel> endSession(String token, session.MmSessionEndRequest request);

    io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> updateBatch(String token, String batchCode, JsonObject body);

    io.reactivex.Observable<co.valmera.app.data.model.batchV2.ArchiveBatchesResponse> archiveBatch(String token, JsonObject body);

    io.reactivex.Observable<co.valmera.app.data.model.tests.BatchTestModel> getBatchTests(String token, String batchCode, Integer studentId, String search, Integer limit, Integer offset);

    io.reactivex.Observable<co.valmera.app.data.model.student.TestLinkModel> getTestLink(String token, Integer batchTestId);

    io.reactivex.Observable<co.valmera.app.data.model.batch.batchtiming.BatchTimingModel> getBatchTimings(String token, int batchId, String date, String myClasses, int limit, int offset, String search);

    io.reactivex.Observable<co.valmera.app.data.model.timetable.TimetableEventModel> getTimetableEvents(String token, String date, Integer studentId, int limit, int offset, String search, String filter, int myClasses);

    io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> deleteTimetableEvent(String token, int eventId);

    io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> addClass(String token, JsonObject body);

    io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> updateClass(String token, JsonObject body);

    io.reactivex.Observable<NameIdModel> getBatchSubjects(String token, Integer courseId, int batchId);

    io.reactivex.Observable<NameIdModel> getFacultiesForBatch(String token, String batchCode, Integer ownerType);

    io.reactivex.Observable<co.valmera.app.data.model.studentprofile.TabsResponseModel> getStudentTabs(String token, int userId);

    io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> deleteStudent(String token, String userIds);

    io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> updateProfileImage(String token, JsonObject body, int userId);

    io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> updateStudentActiveStatus(String token, int studentId, int isActive);

    io.reactivex.Observable<co.valmera.app.data.model.studentprofile.TabListResponseDataModel<co.valmera.app.data.model.studentprofile.batch.BatchProgressModel>> getBatchProgress(String token, int userId, int tabCategory);

    io.reactivex.Observable<co.valmera.app.data.model.studentprofile.course.CoursesTabResponse> getCoursesData(String token, int userId, int tabCategory);

    io.reactivex.Observable<co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel> getPerformanceData(String token, int userId, int tabCategory, int subTabId);

    io.reactivex.Observable<co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel> getFilteredPerformanceData(String token, int userId, int tabCategory, int subTabId, String batchIds, String courseIds, String startDate, String endDate, String testTypes);

    io.reactivex.Observable<co.valmera.app.data.model.studentprofile.TabListResponseDataModel<co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel>> getAssignmentData(String token, int userId, int tabCategory);

    io.reactivex.Observable<co.valmera.app.data.model.studentprofile.TabListResponseDataModel<co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel>> getFilteredAssignmentData(String token, int userId, int tabCategory, String batchIds, String courseIds, String startDate, String endDate, String testTypes);

    io.reactivex.Observable<BaseResponseModel> markAttendance(String token, int batchId, JsonObject body);

    io.reactivex.Observable<BaseResponseModel> createBatch(String token, String batchCode, JsonObject body);

    io.reactivex.Observable<co.valmera.app.data.model.tests.CreateTestOkModel> createBatchTest(String token, JsonObject body);
    // endregion batches

    // region content (course content, categories, folders, live classes)
    Observable<GetBatchContentModel> getBatchContent(String token, Integer folderId, int limit, int offset, String search, Integer courseId, Integer freeContent);

    Observable<BaseResponseModel> sendCourseEvent(String token, int courseId, JsonObject body);

    Observable<SubscribeCartResponseModel> subscribeCourse(String token, JsonObject body);

    /** Records that a content item was opened or downloaded on this device. */
    Observable<BaseResponseModel> sendContentView(String token, JsonObject body);

    Observable<BaseResponseModel> reportDeviceDownload(String token, JsonObject body);

    /** Whether the user may open a subscribed course's partner test (a non-2xx answer says no). */
    Response<BaseResponseModel> checkTestAccess(String token, String testId, Integer courseId, Integer contentId);

    void setDefaultState(String stateKey, String stateName);

    Observable<BriteRexListResponseModel> fetchGlobalFolders(String token, String courseIds, Integer folderId, String search, int limit, int offset);

    String getRefreshToken();

    Observable<AuthTokenModel> refreshAccessToken(JsonObject body);

    void setAccessToken(String token);

    void setTokenExpiryTime(Long expiryTime);

    // downloads kept on this device (DownloadItem records, by content id)
    void addDownload(DownloadItem item);

    void saveDownload(DownloadItem item);

    void deleteDownload(String id);

    void removeContent(String id);

    /** The stored status of a content id's download (3 = downloaded), -1 when there is none. */
    int getDownloadStatus(String id);

    int getContentStatus(String id);

    void updateDownloadStatus(String id, int status);

    /** The course's downloads that have this status. */
    Observable<List<DownloadItem>> getCourseDownloads(String courseId, int status);

    List<DownloadItem> getDownloads();

    /** Tells the server which content this device keeps downloaded. */
    Call<OfflineActivityResponse> syncDownloadActivity(String token, JsonObject body);

    /** The choices a home card's picker offers, from the address the card names. */
    Observable<CategoryDataModel> getCategoryData(String token, String url);

    /** Saves a home card picker's choice at the address the card names. */
    Observable<BaseResponseModel> submitCategorySelection(String token, String url, JsonObject body);

    /** The signed-in student's result in a course's test. */
    Observable<StudentTestStatsModelv2> getCourseTestStats(String token, int courseId, String testId, int contentId);

    // live sessions a tutor creates for courses (the session create screen)
    /** Creates a live session; body {courseIds, userId, jwtToken, title, recurringDays, duration, sessionType, isAr, durationLarm, isNotif, isEnableWaiting, assigneeId?, batchType?}. */
    Observable<co.valmera.app.data.model.renleRel.CreateLiveSessionResponseModel> createLiveSession(String token, JsonObject body);

    /** Edits a live session; body {sessionId, courseId, the fields createLiveSession sends, entityName, stackType}. */
    Observable<co.valmera.app.data.model.renleRel.CreateLiveSessionResponseModel> updateLiveSession(String token, JsonObject body);

    /** Moves a live session; body {sessionId, schedule? (yyyy-MM-dd), scheduleTime? (minutes after midnight), isNotif (1 tells its students)}. */
    Observable<co.valmera.app.data.model.antmedia.createSessionRM.CreateOVLiveSessionResponseModel> updateLiveSchedule(String token, JsonObject body);

    /** The user's live sessions that have not started yet, of one entity (type 2 = course) or all. */
    Observable<co.valmera.app.data.model.renleRel.LiveDataResponseModel> getLiveBeforeClasses(String token, Integer type, Integer entityId);

    Observable<co.valmera.app.data.model.renleRel.GetLiveSessionDetailsResponse> getLiveSessionDetails(String token, Integer sessionId);

    /** The session while it runs (data null otherwise); isAgora 1 asks for an Agora session. */
    Observable<co.valmera.app.data.model.antmedia.getExistingSession.GetExistingSessionResponseModel> getExistingLiveSession(String token, Integer sessionId, Integer isAgora);

    /** Who a live session for the courses ("[1,2]") can be assigned to. */
    Observable<co.valmera.app.data.model.renleRel.LiveAssigneeResponseModel> getLiveAssignees(String token, String courseIds, Integer limit, Integer offset);

    Observable<BaseResponseModel> deleteLiveClass(String token, int sessionId);
    // endregion content

    // region resources (study resources, homework form)
    /** A free-resource folder's sub-folders and videos; body {tags, limit, offset, sortBy?, search?}. */
    Observable<FreeResourceV2ApiModel> getFreeResources(String token, int parentFolderId, JsonObject body);

    /** A batch folder's sub-folders and videos as its tutor sees them. */
    Observable<FreeResourceV2ApiModel> getBatchResources(String token, String batchCode, int parentFolderId, JsonObject body);

    /** A batch folder's sub-folders and videos as a student sees them (hidden videos left out). */
    Observable<FreeResourceV2ApiModel> getBatchResourcesForStudent(String token, String batchCode, int parentFolderId, JsonObject body);

    Observable<TagsListModel> getTags(String token, Integer isDefault, String batchCode, Integer batchFreeResource);

    Observable<TagsListModel> getTagsList(String token, Integer isDefault, String batchCode, Integer batchFreeResource);

    /** Hides or shows a video (body {isHidden}): a batch's video, or a free one when batchCode is null. */
    Observable<BaseResponseModel> setResourceHidden(String token, String batchCode, int videoId, JsonObject body);

    /** Deletes free-resource video folders; body {folderIdColl}. */
    Observable<BaseResponseModel> deleteFreeResourceFolders(String token, JsonObject body);

    /** Deletes study-material folders; body {folderIdColl}. */
    Observable<BaseResponseModel> deleteFolders(String token, JsonObject body);

    Observable<BaseResponseModel> deleteFolder(String token, JsonObject body);

    Observable<BaseResponseModel> deleteBatchResourceFolders(String token, String batchCode, JsonObject body);

    /** Deletes free-resource videos; body {videosIdColl}. */
    Observable<BaseResponseModel> deleteFreeResources(String token, JsonObject body);

    Observable<BaseResponseModel> deleteBatchResource(String token, String batchCode, int videoId);

    /** Renames a free-resource video; body {title}. */
    Observable<BaseResponseModel> renameFreeResource(String token, int videoId, JsonObject body);

    /** Renames a batch video; body {name}. */
    Observable<BaseResponseModel> renameBatchResource(String token, int videoId, JsonObject body);

    /** Processing status of a batch's video. */
    Observable<ResourceStatusResponseModel> getResourceStatus(String token, String videoKey, String batchCode);

    /** Processing status of an organisation's video of the given type ("free"). */
    Observable<ResourceStatusResponseModel> getResourceStatus(String token, String videoKey, String type, int orgId);

    Observable<BatchDetailResponseModel<BatchList>> getBatchDetail(String token, String batchCode, Integer orgId);

    /** The stored organisation id, -1 when none is stored. */
    int getOrganizationId();

    Observable<BatchTabsOrderSettings> getBatchTabSettings(String token, String batchCode);

    int getTutorId();

    /** Whether SMS notices are on (AppConstants.PermissionValue). */
    int getSmsSetting();

    String getToken();

    Observable<FolderDetailModel> getFolderDetail(String token, int folderId);

    /** Adds uploaded files to a folder; body {folderId, attachments:[{fileName, format, public_id, url}]}. */
    Observable<BaseResponseModel> addAttachment(String token, JsonObject body);

    /** Body {folderId, attachmentsIdColl}. */
    Observable<BaseResponseModel> deleteAttachment(String token, JsonObject body);

    /** How often this device downloaded the named attachment. */
    int getDownloadCount(String attachmentName);

    void setDownloadCount(String attachmentName, int count);

    /** Where to upload a file (body {fileName, contentType}): the signed upload URL and the file's URL. */
    Call<UploadResponseModel> getS3SignedUrl(String token, JsonObject body);

    /** Puts the file's bytes to the signed upload URL. */
    Call<ResponseBody> uploadToS3(String uploadUrl, RequestBody body, String contentType);

    /** Creates a free-resource video folder; body {name, parentFolderId, tags:[ids]}. */
    Observable<BaseResponseModel> createVideoFolder(String token, JsonObject body);

    /** Creates a folder in a batch's resources; body {name, parentFolderId, tags:[ids]}. */
    Observable<BaseResponseModel> createBatchResourceFolder(String token, String batchCode, JsonObject body);

    /** Renames a free-resource video folder and sets its tags; body {name, tags:[ids]}. */
    Observable<BaseResponseModel> updateVideoFolder(String token, int folderId, JsonObject body);

    Observable<BaseResponseModel> updateBatchResourceFolder(String token, String batchCode, int folderId, JsonObject body);

    /** Renames a test folder; body {folderId, name, parentFolderId}. */
    Observable<BaseResponseModel> updateTestFolder(String token, JsonObject body);

    /** Adds a video to the free study material; body {title, type, key?, url?, folderId, tags:[ids]}. */
    Observable<AddBatchVideoResponseModel> addFreeVideo(String token, JsonObject body);

    Observable<AddBatchVideoResponseModel> addBatchVideo(String token, String batchCode, JsonObject body);

    /** A batch's students (isActive 1: active ones), a page at a time, optionally searched by name. */
    Observable<co.valmera.app.data.model.studentlist.StudentListModel> getBatchStudents(String token, String batchCode, Integer isActive,
                                                                                       String type, Integer limit, Integer offset, String search);
    // endregion resources

    // region tests (tests, homework lists, polls, posters, dialogs)
    /** The organisation the user is signed in to. */
    int getCurrentOrgId();

    /** The homework whose details were fetched last; -1 when none. */
    int getAssignmentId();

    /** A free-test folder's tests and sub-folders as a student sees them; sortBy is an AppConstants.SortOption value. */
    Observable<co.valmera.app.data.model.freeresources.FreeTestResponseModel> fetchStudentTests(String token, String folderId, Integer studentId, int limit, int offset, String search, String sortBy);

    /** A free-test folder's tests and sub-folders as their tutor sees them. */
    Observable<co.valmera.app.data.model.freeresources.FreeTestResponseModel> fetchTutorTests(String token, String folderId, int limit, int offset, String search, String sortBy);

    /** Changes a shared free test; body {"isRemoved": true} removes it. */
    Observable<BaseResponseModel> deleteTest(String token, String testId, JsonObject body);

    /** Where a student takes a shared free test. */
    Observable<co.valmera.app.data.model.student.TestLinkModel> fetchSharedTest(String token, String sharedTestId, Integer studentId);

    /** The tests of a DIY batch folder that can be imported as free tests. */
    Observable<co.valmera.app.data.model.freeresources.FreeTestResponseModel> getImportDiyBatchTests(String token, String parentFolderId, int limit, int offset, String search, int isDiyBatch);

    /** The tests of a folder that can be shared as free tests. */
    Observable<co.valmera.app.data.model.freeresources.FreeTestResponseModel> getImportTestList(String token, String parentFolderId, int limit, int offset, String search);

    /** A homework as the student sees it; the homework id is kept (getAssignmentId). */
    Observable<co.valmera.app.data.model.homework.AssignmentStudentDetailModel> getAssignmentDetails(String token, int homeworkId, Integer studentId);

    /** Hands in files for a homework; body {"attachments": [{attachment, filename}]}. */
    Observable<BaseResponseModel> addAttachmentsToHW(String token, int homeworkId, JsonObject body);

    /** Hands a homework in again; body {"attachments": [...], "attachmentIdsDel": [ids]}. */
    Observable<BaseResponseModel> editAttachments(String token, int homeworkId, JsonObject body);

    /** How many files of this name were attached to homework on this device. */
    int getHomeworkAttachmentCount(String attachmentName);

    void setHomeworkAttachmentCount(String attachmentName, int count);

    /** A batch's homework as its tutor sees it. */
    Observable<co.valmera.app.data.model.homework.HomeworkListModel> getBatchHomeworks(String token, int batchId, int limit, int offset, String search);

    /** A batch's homework as a student sees it. */
    Observable<co.valmera.app.data.model.homework.HomeworkListModel> getStudentHomeworks(String token, int batchId, int limit, int offset, String search, Integer studentId);

    Observable<co.valmera.app.data.model.batch.batchtiming.BatchTimingModel> getClassTimings(String token, int batchId, int day);

    Observable<BaseResponseModel> deleteClass(String token, int classId);

    Observable<co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel> getPosterFilterTags(String token);

    Observable<co.valmera.app.data.model.grow.posters.PostersModel> getPosters(String token, int categoryId, int limit, int offset);

    /** The trial course a live session offers. */
    Observable<co.valmera.app.data.model.renleRel.LiveSessionCourseDetails> getLiveSessionCourseDetails(String token, int sessionId);

    /** A live session's room on the live-session server: participants, shared state and poll. */
    Observable<co.valmera.app.data.model.antmedia.LiveRoomModel> getLiveRoom(String token, int sessionId);

    /** Answers the session's poll; body {"pollId", "index"}. */
    Observable<co.valmera.app.data.model.antmedia.LiveRoomModel> submitPollAnswer(String token, int sessionId, JsonObject body);

    /** Blocks or unblocks a participant; body {"connectionId", "blocked"}. */
    Observable<co.valmera.app.data.model.antmedia.LiveRoomModel> updateBlockedParticipant(String token, int sessionId, JsonObject body);

    /** An online test's instructions, from the test service (its own access token). */
    Observable<co.valmera.app.data.model.cms.test.TestInstructionsResponse> getTestInstructions(String cmsToken, String testId);
    /** Shares a picked test as a free test, or changes a shared one: body {noOfAttempts (-1 = unlimited), epochStartTime, epochEndTime}. */
    Observable<BaseResponseModel> updateSharedTestDetails(String token, String testId, JsonObject body);
    /** A homework as a tutor of its batch sees it. */
    Observable<co.valmera.app.data.model.homework.AssignmentDetailModel> getHomeworkDetail(String token, int homeworkId);

    /** Sets a batch's homework; body: the form's AssignmentDetail. */
    Observable<co.valmera.app.data.model.homework.CreateHomeworkResponseModel> createHomework(String token, int batchId, JsonObject body);
    // endregion tests

    // region store (course store, overview, purchase, plans)
    String getCurrentToken();

    int getCurrentUserId();

    /** The course the app has open, from the prefs (-1 when none). */
    int getCourseId();

    Observable<CourseListModel> getCoursesByCategory(String token, String tabCategoryId, String search, Integer sortId,
                                                     String filterIds, String categoryIds, int limit, int offset);

    Observable<CourseListModel> loadCoursesByUrl(String token, String url);

    Observable<GetCourseDetailModel> getCourseDetail(String token, int courseId);

    Observable<SubscribeCartResponseModel> purchaseCourse(String token, JsonObject body);

    /** The overview; its checkout states are kept for getOverviewStates(). */
    Observable<GetOverviewModel> getCourseOverviewData(String token, int userId, int orgId, int courseId, boolean storeEvent, Integer ocvmId);

    Observable<GetOverviewModel> getCourseOverview(String token, int orgId, int userId, int courseId, boolean storeEvent);

    Observable<GetOverviewModel> getOverview(String token, int orgId, int userId, int courseId, boolean storeEvent);

    /** The checkout states of the overview fetched last, with the state chosen before as the selected one. */
    GetOverviewModel.States getOverviewStates();

    GetOverviewModel.States getCouponCodes();

    void setSelectedState(String stateKey, String stateName);

    void saveSelectedState(String stateKey, String stateName);

    /** 1 when the id was kept with addIdToList, else 0. */
    int getStoredStatus(String id);

    void addIdToList(String id);

    Observable<BaseResponseModel> addCourseToLibrary(String token, JsonObject body);

    Observable<LikeResponseModel> setCourseStatus(String token, JsonObject body);

    Observable<BaseResponseModel> addToWatchedLog(String token, JsonObject body);

    Observable<UpcomingListResponseModel> getUpcomingLives(String token, int courseId, boolean facultyClasses, int limit, int offset);

    Observable<BaseResponseModel> apiJoinAgoraStream(String token, int sessionId);

    Observable<BaseResponseModel> apiJoinLiveStream(String token, int sessionId, JsonObject body);

    Observable<CourseCouponsModel> getCoupons(JsonObject body);

    Observable<CourseCouponsModel> fetchCourseCoupons(JsonObject body);

    Observable<CourseCouponApplyModel> mutateCourseCoupon(JsonObject body);

    Observable<CourseMaxDiscountCouponModel> getMaxDiscountCoupon(JsonObject body);

    Observable<CartResponseModel> addNewCartCourse(String token, JsonObject body);

    Observable<CartResponseModel> createOrder(String token, JsonObject body);

    Observable<CartResponseModel> createCourseOrder(String token, JsonObject body);

    Observable<CartResponseModel> checkoutCart(String token, JsonObject body);

    Observable<SignedPayloadResponse> getSignedCartPayload(String token, JsonObject body);

    Observable<SignedPayloadResponse> getSignedPayload(String token, JsonObject body);

    Observable<SubscribeCartResponseModel> subscribeCourseCart(String token, JsonObject body);

    Observable<SubscribeCartResponseModel> subscribeCart(String token, JsonObject body);

    Observable<GatewaysPayloadResponse> getPaymentGateways(String token, Integer id, String source);

    Observable<BaseBundleModel> getBundle(String token, String courseId);

    Observable<BatchTabsOrderSettings> getBatchTabsOrder(String token, String batchCode);

    Observable<BatchTabsOrderSettings> getCourseBatchTabs(String token, int courseId);

    Observable<TabsListModel> getCoursesTabsList(String token);

    Observable<BaseResponseModel> deleteCourse(String token, int courseId);

    Observable<PublishUnpublishResponseModel> updateCourseStatus(String token, JsonObject body);

    Observable<BaseResponseModel> markCourseFeatured(String token, JsonObject body);

    Observable<BaseResponseModel> setActiveInstallment(String token, JsonObject body);

    Observable<BaseResponseModel> deleteCourseInstallment(String token, JsonObject body);

    Observable<BaseResponseModel> updateSharedPermissions(String token, int courseId, JsonObject body);

    Observable<BaseResponseModel> editCourse(String token, JsonObject body);

    Observable<GetCategoriesModel> getCourseCategories(String token, int level, String categoryId);

    Observable<TaxGstResponseModel> getGstConfig(String token);
    // endregion store

    // region payments (coupons, credits, SMS recharge, fees, home cards)
    /** The tutor's coupon with the query's code (GraphQL). */
    Observable<CouponResponse> fetchCoupon(JsonObject body);

    Observable<ApiResponse> updateActiveStatus(JsonObject body);

    Observable<ApiResponse> deleteCoupon(JsonObject body);

    Observable<ApiResponse> updateTotalLimit(JsonObject body);

    Observable<ApiResponse> updateUserLimit(JsonObject body);

    Observable<ApiResponse> updateMinCartValue(JsonObject body);

    /** The coupon a code names, if any, to tell whether a new coupon's code is taken (GraphQL). */
    Observable<CouponBaseModel> getCouponBaseDetailsGraphQl(JsonObject body);

    Observable<CouponValidationResponseModel> getCouponAmountValidation(JsonObject body);

    /** The tutor's coupons and those of the courses they resell (GraphQL). */
    Observable<CouponListingBaseModel> fetchCouponListing(JsonObject body);

    Observable<CreditsModel> fetchCreditHistory(String token, int limit, int offset);

    Observable<SmsRechargeResponseModel> rechargeSmsWithCoins(String token, JsonObject body);

    /** Tells the server a student's fee instalments were paid through the gateway. */
    Observable<BaseResponseModel> registerPayment(String token, Integer studentId, JsonObject body);

    Observable<FeeSettingsModel> getFeeSettings(String token, Integer tutorId);

    /** A page of the student's fee instalments of a type (unpaid, paid). */
    Observable<FeeTransactionModel> getStudentTransactions(String token, String type, int limit, int offset, Integer studentId);

    /** The payment gateway's key and the title the fee payment opens it with (the prefs). */
    String getPaymentKey();

    String getPaymentTitle();


    /** The home screen's list of cards for a query (GraphQL). */
    Observable<FetchCardsResponseModel> getFetchCards(JsonObject body);

    /** One home card's content (GraphQL); cacheKey names the card's cached answer on the server. */
    Observable<CarouselCardsWithTextBaseResponseModel> getCarouselCardsWithText(JsonObject body, String cacheKey);

    Observable<TextListBaseResponseModel> getTextList(JsonObject body, String cacheKey);

    Observable<InfoBaseResponseModel> getInfo(JsonObject body, String cacheKey);

    Observable<CourseListingCardBaseResponseModel> getCourseListing(JsonObject body, String cacheKey);

    Observable<ContinueBaseResponseModel> getContinueLearning(JsonObject body, String cacheKey);

    Observable<FixedBaseResponseModel> getFixed(JsonObject body, String cacheKey);

    Observable<ShareCardBaseResponseModel> getShareCardInfo(JsonObject body, String cacheKey);

    Observable<DynamicScheduleCardResponseModel> getDynamicSchedule(JsonObject body, String cacheKey);

    Observable<StaggeredTextBaseResponseModel> getStaggeredText(JsonObject body, String cacheKey);

    Observable<ListingWithoutFilterBaseResponseModel> getListingWithoutFilter(JsonObject body, String cacheKey);

    Observable<CarouselFeaturedCardBaseResponseModel> getCarouselFeaturedCard(JsonObject body, String cacheKey);

    Observable<PaymentCarouselBaseResponseModel> getPaymentCarousel(JsonObject body, String cacheKey);

    Observable<CarouselCardNewResponse> getCarouselCardNew(JsonObject body, String cacheKey);

    Observable<StatsCardBaseResponseModel> getStatsCard(JsonObject body, String cacheKey);

    Observable<EmptyResourceBaseResponseModel> getEmptyResource(JsonObject body, String cacheKey);

    Observable<ActionCarouselBaseResponseModel> getActionCarousel(JsonObject body, String cacheKey);

    Observable<CarouselEventsBaseResponseModel> getCarouselEvents(JsonObject body, String cacheKey);

    Observable<ContentCarouselBaseResponseModel> getContentCarousel(JsonObject body, String cacheKey);

    Observable<WebViewBaseResponseModel> getWebView(JsonObject body, String cacheKey);

    Observable<EzCredCardResposeModel> getEzCredit(JsonObject body, String cacheKey);

    Observable<OnboardingProcessModel> getOnboarding(JsonObject body, String cacheKey);

    Observable<ShareCardBaseResponseModel> shareCard(JsonObject body, String cacheKey);

    Observable<GamesCardResposeModel> getGames(JsonObject body, String cacheKey);

    Observable<ShareCardBaseResponseModel> getSimpleCta(JsonObject body, String cacheKey);

    Observable<KycVideoCardResposeModel> getKycVideo(JsonObject body, String cacheKey);

    Observable<FocusContentBaseResponseModel> getFocusContent(JsonObject body, String cacheKey);

    Observable<PurchaseCourseResponseModel> getPurchaseCourse(JsonObject body, String cacheKey);

    Observable<RenleRelMainResponseModel> getRenleRel(JsonObject body, String cacheKey);

    Observable<RenleRelNewResponseModel> getRenleRelNew(JsonObject body, String cacheKey);

    Observable<CourseFeedbackBaseResponseModel> getFeedbackContentRating(JsonObject body, String cacheKey);

    Observable<FeedbackBaseResponseModel> getFeedback(JsonObject body, String cacheKey);

    Observable<StatsTilesResponseModel> getStatsTiles(JsonObject body, String cacheKey);

    Observable<InlineVideoResponseModel> getInlineVideo(JsonObject body, String cacheKey);

    Observable<DynamicCardCommonResponseModel> getDynamicCardCommon(JsonObject body, String cacheKey);

    Observable<SafetyNetBaseResponseModel> getSafetyNet(JsonObject body, String cacheKey);

    Observable<ItemYourScheduleCardResponseModel> getItemDetails(JsonObject body);

    /** Saves a sub-category choice at the URL the card's deeplink gives. */
    Observable<BaseResponseModel> editSubCategory(String token, String url, JsonObject body);

    /** How many columns the home cards' grids use (the prefs). */
    int getSpanCount();
    // endregion payments

    // region communication (announcements, chat, SMS notices, enquiries, contacts, events)
    int getCurrentUserType();

    /** A page of a batch's notices, as its tutor sees them (pending ones included). */
    Observable<co.valmera.app.data.model.notices.history.NoticeHistoryModel> getNoticeHistory(String token, String batchCode, int limit, int offset, String search);

    /** A page of a batch's notices, as a student (or a parent, for the student named) sees them. */
    Observable<co.valmera.app.data.model.notices.history.NoticeHistoryModel> getNoticeHistoryForCourse(String token, String batchCode, int limit, int offset, String search, Integer studentId);

    Observable<co.valmera.app.data.model.notices.history.GetAnnouncementResponseModel> getAnnouncements(String token, int courseId, int limit, int offset, String search);

    /** Accepts (PermissionValue YES) or rejects (NO) a notice waiting for the tutor's decision. */
    Observable<BaseResponseModel> acceptRejectNotice(String token, int courseId, int announcementId, int accept);

    Observable<co.valmera.app.data.model.chat.ChatContactApiModel> getChatContacts(String token);

    /** The batches (type "1") or courses (type "2") the chat users can be filtered by. */
    Observable<co.valmera.app.data.model.chatV2.filters.FiltersData> getChatFilters(String token, String type, String search, Integer limit, Integer offset);

    /** Adds (action 1) or removes (action 0) participants of a conversation. */
    Observable<BaseResponseModel> createChatGroup(String token, JsonObject body);

    Observable<co.valmera.app.data.model.chatV2.ChatUsersResponseModel> getChatUsers(String token, String idleConversationId, String search, String batchIds, String courseIds, String appDownloads, String userTypes, int limit, int offset, int filterNonAddedUser);

    Observable<co.valmera.app.data.model.chatV2.ParticipantsResponseModel> getParticipants(String token, String conversationId, String query, int limit, int offset);

    Observable<co.valmera.app.data.model.chat.CreateConversationResponse> createGroup(String token, JsonObject body);

    Observable<BaseResponseModel> removeParticipant(String token, JsonObject body);

    Observable<BaseResponseModel> updateGroupName(String token, JsonObject body);

    Observable<BaseResponseModel> switchReplyStatus(String token, JsonObject body);

    Observable<BaseResponseModel> createNotification(String token, JsonObject body);

    Observable<BaseResponseModel> editNotification(String token, String notificationId, JsonObject body);

    /** A page (from offset) of the notifications the user sent or was sent, newest first. */
    Observable<co.valmera.app.data.model.notifications.NotificationResponseModel> getNotifications(String token, int limit, int offset);

    Observable<co.valmera.app.data.model.sms.SmsCountModel> getSmsCount(String token, JsonObject body);

    Observable<co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel> getTemplateForm(String token, String templateId, String type, String subType);

    Observable<co.valmera.app.data.model.notifications.NotificationRecipientsModel> getRecipients(String token, String type);

    /** Recommends a course to students (and texts them when sendSMS is 1). */
    Observable<BaseResponseModel> zalnoRia(String token, JsonObject body);

    /** The enquiries of the caller, or of the tutor named (as caretaker), newest first. */
    Observable<co.valmera.app.data.model.enquiry.EnquiryListModel> getEnquiries(String token, Integer tutorId);

    Observable<co.valmera.app.data.model.enquiry.EnquiryListActivityModel> getEnquiryActivities(String token, int enquiryId, Integer tutorId);

    Observable<BaseResponseModel> addEnquiryActivity(String token, int enquiryId, JsonObject body, Integer tutorId);

    Observable<BaseResponseModel> updateEnquiryActivity(String token, int enquiryId, int activityId, JsonObject body, Integer tutorId);

    /** The tutor's batches of a type (ModeConstants.Mode), those a permission filter allows, for the tutor named (a caretaker) or the caller. */
    Observable<co.valmera.app.data.model.batch.list.BatchBaseListModel> getBatchList(String token, String filter, int batchType, Integer tutorId);

    Observable<co.valmera.app.data.model.batch.list.BatchBaseListModel> getBatchList(String token, String filter, int batchType);

    /** Adds an enquiry's lead as a student to batches. */
    Observable<BaseResponseModel> addEnquiryStudent(String token, JsonObject body);

    Observable<BaseResponseModel> updateEnquiryStatus(String token, int enquiryId, JsonObject body, Integer tutorId);

    Observable<BaseResponseModel> updateEnquiry(String token, int enquiryId, JsonObject body, Integer tutorId);

    Observable<BaseResponseModel> deleteEnquiry(String token, int enquiryId, Integer tutorId);

    /** A page (from offset) of the tutor's students, searched by name, that the permission filter allows. */
    Observable<co.valmera.app.data.model.studentlist.StudentListModel> getStudentsList(String token, String search, Integer offset, int studentPermission);

    Observable<co.valmera.app.data.model.renleRel.LiveStreamResponseModel> getLiveStreamDetails(String token);

    Observable<co.valmera.app.data.model.sms.SmsDetailsModel> getSmsDetails(String token);

    Observable<BaseResponseModel> rechargeLive(String token, JsonObject body);

    Observable<BaseResponseModel> rechargeSms(String token, JsonObject body);

    /** A timetable event for the batches named (batchCode), texted to them when sendSMS is 1. */
    Observable<BaseResponseModel> createEvent(String token, JsonObject body);

    Observable<BaseResponseModel> updateEvent(String token, JsonObject body);

    /** Posts a notice to a batch: {description}. */
    Observable<co.valmera.app.data.model.notices.history.NoticeHistoryModel> postAnnouncement(String token, String batchCode, JsonObject body);

    /** Posts an announcement to an online course: {description}. */
    Observable<BaseResponseModel> addCourseAnnouncement(String token, int courseId, JsonObject body);
    // endregion communication

    // region zoom (Zoom meetings and pickers)
    /** The token the Zoom meeting SDK is initialised with: the tutor's Zoom account access token. */
    String getZoomToken();

    String getZoomAccessToken();

    void setZoomAccessToken(String token);

    String getZoomRefreshToken();

    void setZoomRefreshToken(String token);

    /** The Zoom class session last started; -1 when none. */
    int getZoomSessionId();

    void setZoomSessionId(int sessionId);

    /** A page of the batches a Zoom class can be started for, matching search. */
    Observable<co.valmera.app.data.model.zoomAuth.ZoomLiveBatchesModel> getLiveSessionBatches(String token, Integer sortOrder, Integer limit, Integer offset, String search);

    /** A page of the courses a live class can be started for; selectedCourses ("[1,2]") come first, ticked. */
    Observable<co.valmera.app.data.model.renleRel.courseList.CourseListResponseModel> getLiveCourseList(String token, String selectedCourses, Integer sortOrder, Integer limit, Integer offset, String search);

    /** The Zoom account's tokens for the code Zoom's authorisation page handed back. */
    Observable<co.valmera.app.data.model.zoomAuth.ZoomAuthAccessResponse> getZoomTokens(String token, String code);

    /** A Zoom class for the batches or courses in body ({entityType, entityIds}). */
    Observable<co.valmera.app.data.model.zoomAuth.ZoomResponse> createZoomSession(String token, String zAccessToken, String zRefreshToken, JsonObject body);

    /** Ends the Zoom class session in body ({sessionId}). */
    Observable<co.valmera.app.data.model.zoomAuth.ZoomResponse> endZoomSession(String token, String zAccessToken, String zRefreshToken, JsonObject body);
    // endregion zoom
}
