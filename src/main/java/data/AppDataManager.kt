/*
 * Backs the app's DataManager with two sources: PreferenceStore for the session, settings,
 * download records and counters, and ValmeraApiService for every network call. Most methods
 * forward one to one, often turning null strings into empty ones, and a few pass null for
 * arguments the caller cannot set. Several names reach the same pref or endpoint, so a write
 * through one is seen through the other. The organisation's details live only in a volatile field,
 * filled by setOrganizationDetails and cleared by clearUserData. Download records and stored ids
 * are read, changed and written back under this instance's lock, and a few calls block their
 * thread.
 */
package data

import app.api.ValmeraApiService
import app.prefs.PreferenceStore
import co.valmera.app.data.model.base.NameIdModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.videostore.categories.GetCategoriesModel
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import io.reactivex.Observable
import co.valmera.app.data.model.base.TaxGstResponseModel
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadResponse
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.course.GetCourseDetailModel
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.LikeResponseModel
import co.valmera.app.data.model.videostore.overview.PublishUnpublishResponseModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.batch.list.BatchDetailResponseModel
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.list.ResourceStatusResponseModel
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.videostore.storetabs.TabsListModel
import co.valmera.app.data.model.freeresources.FolderDetailModel
import co.valmera.app.data.model.freeresources.TagsListModel
import co.valmera.app.data.model.resources.AddBatchVideoResponseModel
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel
import co.valmera.app.data.model.s3Upload.UploadResponseModel
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import app.download.DownloadItem
import androidx.media3.exoplayer.offline.Download
import co.valmera.app.data.model.base.AuthTokenModel
import co.valmera.app.data.model.offline.OfflineActivityResponse
import co.valmera.app.data.model.renleRel.BriteRexListResponseModel
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2
import co.valmera.app.data.model.wellenia.courseIn.CategoryDataModel
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import kotlinx.coroutines.runBlocking
import retrofit2.Response
import javax.inject.Inject
import co.valmera.app.data.model.credit.CreditsModel
import co.valmera.app.data.model.credit.SmsRechargeResponseModel
import co.valmera.app.data.model.payments.settings.FeeSettingsModel
import co.valmera.app.data.model.payments.transactions.FeeTransactionModel
import co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselBaseResponseModel
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextBaseResponseModel
import co.valmera.app.data.model.wellenia.CarouselEvents.CarouselEventsBaseResponseModel
import co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardBaseResponseModel
import co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselBaseResponseModel
import co.valmera.app.data.model.wellenia.Continue.ContinueBaseResponseModel
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardBaseResponseModel
import co.valmera.app.data.model.wellenia.EmptyResource.EmptyResourceBaseResponseModel
import co.valmera.app.data.model.wellenia.Feedback.FeedbackBaseResponseModel
import co.valmera.app.data.model.wellenia.Fixed.FixedBaseResponseModel
import co.valmera.app.data.model.wellenia.FocusContent.FocusContentBaseResponseModel
import co.valmera.app.data.model.wellenia.Info.InfoBaseResponseModel
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterBaseResponseModel
import co.valmera.app.data.model.wellenia.PaymentCarousel.PaymentCarouselBaseResponseModel
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardBaseResponseModel
import co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextBaseResponseModel
import co.valmera.app.data.model.wellenia.StatsCard.StatsCardBaseResponseModel
import co.valmera.app.data.model.wellenia.TextList.TextListBaseResponseModel
import co.valmera.app.data.model.wellenia.cards.FetchCardsResponseModel
import co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselCardNewResponse
import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackBaseResponseModel
import co.valmera.app.data.model.wellenia.ezcred.EzCredCardResposeModel
import co.valmera.app.data.model.wellenia.gamesListing.GamesCardResposeModel
import co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoResponseModel
import co.valmera.app.data.model.wellenia.kycVideos.KycVideoCardResposeModel
import co.valmera.app.data.model.wellenia.onboarding.OnboardingProcessModel
import co.valmera.app.data.model.wellenia.purchaseCourse.PurchaseCourseResponseModel
import co.valmera.app.data.model.wellenia.renleRel.RenleRelMainResponseModel
import co.valmera.app.data.model.wellenia.renleRel.RenleRelNewResponseModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonResponseModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicScheduleCardResponseModel
import co.valmera.app.data.model.wellenia.revampModels.ItemYourScheduleCardResponseModel
import co.valmera.app.data.model.wellenia.safetynet.SafetyNetBaseResponseModel
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesResponseModel
import co.valmera.app.data.model.wellenia.webview.WebViewBaseResponseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel
import graph.ApiResponse
import graph.CouponResponse
import graph.CouponValidationResponseModel

/** The DataManager over the backend's API and the stored prefs. */
class AppDataManager @Inject constructor(
    private val prefs: PreferenceStore,
    private val api: ValmeraApiService
) : DataManager {
    // region session
    override fun getAccessToken(): String? = prefs.getToken()

    /**
     * setTokenExpiryTime writes this value and stores 0 when it is given null, so a 0 here may
     * mean no expiry was ever given.
     */
    override fun getSessionExpiry(): Long = prefs.getSessionExpiry()

    /**
     * The enum is passed on unchanged, null included. getLoginMode later reads it back through the
     * prefs as a String, not as the enum.
     */
    override fun setLoginMode(mode: AppConstants.LoginModeConstant?) = prefs.setLoginMode(mode)

    /**
     * Clears the in-memory organisation details before the stored user data. Afterwards
     * getOrganizationDetails and every getter built on it return null, 0 or false until
     * setOrganizationDetails runs again.
     */
    override fun clearUserData() {
        organizationDetails = null
        prefs.clearUserData()
    }

    /**
     * Reads only the stored flag. Nothing in this class changes it except setFirstLaunch, which
     * stores whatever value its caller passes.
     */
    override fun isFirstLaunch(): Boolean = prefs.isFirstLaunch()

    override fun setFirstLaunch(firstLaunch: Boolean) = prefs.setFirstLaunch(firstLaunch)

    /** The stored organisation, else the one this build is for (config.AppConfig). */
    override fun getOrgId(): Int = prefs.getOrgId().takeIf { it > 0 } ?: config.AppConfig.getOrgId()

    /**
     * Only a null stored code falls back to the build's code from AppConfig. Any non-null stored
     * code is returned as it is.
     */
    override fun getOrgCode(): String? = prefs.getOrgCode() ?: config.AppConfig.getOrgCode()

    /**
     * Read only from the prefs, with no fallback to the build's resources, unlike getOrgId and
     * getOrgCode.
     */
    override fun getAppName(): String? = prefs.getAppName()

    /**
     * Kept for the running app only: the prefs have no place for the organisation's details, only
     * for its help videos and payment title, which the screens read from them.
     */
    @Volatile
    private var organizationDetails: OrganizationDetails? = null

    /**
     * Null until setOrganizationDetails is called in this process, and null again after
     * clearUserData or after setOrganizationDetails(null).
     */
    override fun getOrganizationDetails(): OrganizationDetails? = organizationDetails

    /**
     * Keeps the whole object in memory and copies two of its fields to the prefs. Passing null
     * clears the memory copy and passes null for both stored fields.
     */
    override fun setOrganizationDetails(organizationDetails: OrganizationDetails?) {
        this.organizationDetails = organizationDetails
        // getHelpVideos and getPaymentTitle read these back from the prefs, so they outlive the
        // process, while the volatile field does not.
        prefs.setHelpVideos(organizationDetails?.helpVideos)
        prefs.setPaymentTitle(organizationDetails?.paymentTitle)
    }

    /**
     * This is the id that setUserDetails compares against the incoming user before it replaces it.
     */
    override fun getUserId(): Int = prefs.getUserId()

    override fun getUserName(): String? = prefs.getUserName()

    override fun getUserEmail(): String? = prefs.getUserEmail()

    override fun getUserMobile(): String? = prefs.getUserMobile()

    /**
     * Reads the same pref as getUserName. Both return whatever setUserName or setUserDetails last
     * stored.
     */
    override fun getName(): String? = prefs.getUserName()

    /**
     * Reads the same pref as getUserEmail and getSecondaryCredential.
     */
    override fun getHEmail(): String? = prefs.getUserEmail()

    /**
     * Reads the same pref as getUserMobile and getPrimaryCredential.
     */
    override fun getPhoneNumber(): String? = prefs.getUserMobile()

    override fun getUserImageUrl(): String? = prefs.getUserImageUrl()

    /**
     * Written by setUserType. getCurrentUserType reads the same pref.
     */
    override fun getUserType(): Int = prefs.getUserType()

    /**
     * Example: with a stored id of 12, a user who is not a guest and an incoming id of 15,
     * lastUserId becomes 12. A guest, a stored id of 0 or less, or an incoming id that is also 12
     * each store -1.
     */
    override fun setUserDetails(name: String?, email: String?, mobile: String?, imageUrl: String?, token: String?, userId: Int) {
        // A signed-in (not guest) user replaced by another without a sign-out is remembered, so
        // the home screen can drop the data left from that user.
        val storedUserId = prefs.getUserId()
        // This must run before the prefs take the new details, because it reads the outgoing
        // user's id and guest flag.
        prefs.setLastUserId(if (!prefs.isGuest() && storedUserId > 0 && storedUserId != userId) storedUserId else -1)
        // Replaces the stored id that the line above compared, so swapping these two steps would
        // always compare a user with itself and store -1.
        prefs.setUserDetails(name, email, mobile, imageUrl, token, userId)
    }

    override fun setUserType(type: Int) = prefs.setUserType(type)

    override fun setUserName(name: String?) = prefs.setUserName(name)

    override fun setUserEmail(email: String?) = prefs.setUserEmail(email)

    override fun setUserMobile(mobile: String?) = prefs.setUserMobile(mobile)

    override fun setUserImageUrl(url: String?) = prefs.setUserImageUrl(url)

    /**
     * The guest flag decides whether getGuestToken returns the stored token and whether
     * setUserDetails records the user being replaced.
     */
    override fun setGuest(guest: Boolean) = prefs.setGuest(guest)

    override fun setParentId(parentId: Int) = prefs.setParentId(parentId)

    /**
     * Read back by both getStudentId and getSelectedStudentId, which share this pref.
     */
    override fun setStudentId(studentId: Int) = prefs.setStudentId(studentId)

    override fun setTutorId(tutorId: Int) = prefs.setTutorId(tutorId)

    override fun getPremiumStatus(): Int = prefs.getPremiumStatus()

    override fun setPremiumStatus(status: Int) = prefs.setPremiumStatus(status)

    override fun isDarkModeEnabled(): Boolean = prefs.isDarkModeEnabled()

    /**
     * Written only by setOrganizationDetails, from the organisation's helpVideos field.
     */
    override fun getHelpVideos(): ArrayList<HelpVideoData>? = prefs.getHelpVideos()

    override fun getCoinBalance(): String? = prefs.getCoinBalance()

    override fun getNotificationCount(): Int = prefs.getNotificationCount()

    override fun getLoginStep(): Int = prefs.getLoginStep()

    override fun isSyncing(): Boolean = prefs.isSyncing()

    override fun getCurrentPage(): Int = prefs.getCurrentPage()

    /**
     * Stores the position through the prefs. Nothing else in this class reads it back.
     */
    override fun setSelectedTabPosition(position: Int) = prefs.setSelectedTabPosition(position)
    // endregion

    // region categories
    override fun getCategories(token: String?, level: Int?, parentTag: String?): Observable<GetCategoriesModel> =
        api.getCategories(token, level, parentTag)

    /**
     * Creates through the course-subcategory endpoint. editSubCategory later changes a subcategory
     * by a PUT to a url the caller gives.
     */
    override fun createSubCategory(token: String?, body: JsonObject?): Observable<NameIdModel> =
        api.createCourseSubcategory(token, body)
    // endregion

    // region login
    override fun getOrgSettings(countryCode: String?, timeZone: String?, orgId: Int, orgCode: String?) =
        api.getOrgSettingsLogin(countryCode.orEmpty(), timeZone.orEmpty(), orgId, orgCode.orEmpty())

    /**
     * Takes the same arguments as the four-argument getOrgSettings but goes through the API's
     * LiveData call. Each null string becomes an empty one before the call.
     */
    override fun fetchOrgSettings(countryCode: String?, timeZone: String?, orgId: Int, orgCode: String?) =
        api.getOrgSettingsLiveData(countryCode.orEmpty(), timeZone.orEmpty(), orgId, orgCode.orEmpty())

    /**
     * saveOrgSettings and setOrgSettings write the same pref in the same way.
     */
    override fun saveOrgSettings(settings: co.valmera.app.data.model.splash.OrgSettingsResponse?) = prefs.setOrgSettings(settings)

    override fun setOrgSettings(settings: co.valmera.app.data.model.splash.OrgSettingsResponse?) = prefs.setOrgSettings(settings)

    /**
     * getCachedOrgSettings and the no-argument getOrgSettings both read that stored value, with no
     * network call.
     */
    override fun getCachedOrgSettings(): co.valmera.app.data.model.splash.OrgSettingsResponse? = prefs.getOrgSettings()

    override fun getOrgSettings(): co.valmera.app.data.model.splash.OrgSettingsResponse? = prefs.getOrgSettings()

    /**
     * setDateTimeStamp stores the time zone exactly as setOrgTimeZone does.
     */
    override fun setDateTimeStamp(timeZone: String?) = prefs.setOrgTimeZone(timeZone)

    override fun setOrgTimeZone(timeZone: String?) = prefs.setOrgTimeZone(timeZone)

    /**
     * setTimeFormat and setOrgTimeFormat write the same pref.
     */
    override fun setTimeFormat(timeFormat: String?) = prefs.setOrgTimeFormat(timeFormat)

    override fun setOrgTimeFormat(timeFormat: String?) = prefs.setOrgTimeFormat(timeFormat)

    /**
     * generateOtp and resendOtp take no token, unlike most calls here. Each sends only its JSON
     * body.
     */
    override fun generateOtp(body: JsonObject) = api.postGenerateOtp(body)

    override fun resendOtp(body: JsonObject) = api.postRetryOtp(body)

    /**
     * verifyOtp and fetchRegistrationUser post the same body to the same users-verify endpoint.
     */
    override fun verifyOtp(body: JsonObject?) = api.postUsersVerify(body)

    override fun fetchRegistrationUser(body: JsonObject?) = api.postUsersVerify(body)

    /**
     * loginWithOtp and loginUser both post to the users-register endpoint.
     */
    override fun loginWithOtp(body: JsonObject?) = api.postUsersRegister(body)

    override fun loginUser(body: JsonObject?) = api.postUsersRegister(body)

    /**
     * Posts the body to the API's guest-login endpoint.
     */
    override fun loginWithOrgId(body: JsonObject?) = api.guestLogin(body)

    /**
     * Returns the stored token only while the guest flag is set. For a user who is not a guest, it
     * returns null.
     */
    override fun getGuestToken(): String? = if (prefs.isGuest()) prefs.getToken() else null

    /**
     * The primary credential is the stored mobile number, and the secondary one is the stored
     * email.
     */
    override fun getPrimaryCredential(): String? = prefs.getUserMobile()

    override fun getSecondaryCredential(): String? = prefs.getUserEmail()

    /**
     * checkForceUpdate and getForceUpdate send the same request, with null org code or version
     * sent as empty strings.
     */
    override fun checkForceUpdate(orgCode: String?, versionName: String?) = api.getForceUpdate(orgCode.orEmpty(), versionName.orEmpty())

    override fun getForceUpdate(orgCode: String?, versionName: String?) = api.getForceUpdate(orgCode.orEmpty(), versionName.orEmpty())

    override fun getUserDetails(token: String?) = api.getUserDetails(token)

    /**
     * getOrgDetailsWithoutLogin makes the same call as getOrgDetails, with whatever token it is
     * given.
     */
    override fun getOrgDetails(token: String?) = api.getOrgDetails(token)

    override fun getOrgDetailsWithoutLogin(token: String?) = api.getOrgDetails(token)

    override fun getBottomTabs(token: String?) = api.getBottomTabs(token)

    override fun getWebEngageUserData(token: String?, event: String?) = api.getWebEngageUserData(token, event)

    /**
     * A null question id is sent as an empty string, and the token is passed as it is.
     */
    override fun getCustomerFeedback(token: String?, questionId: String?) = api.getCustomerFeedbackQuestion(token, questionId.orEmpty())

    override fun joinBatch(token: String?, batchId: Int?, batchCode: String?) = api.joinBatchByDeeplink(token, batchId, batchCode)

    override fun getTrialClassDeeplink(token: String?, sessionId: Int) = api.getTrialClassSession(token, sessionId)

    override fun refreshBatchCode(token: String?, batchName: String?, studentId: Int?) = api.refreshBatchCode(token, batchName, studentId)

    /**
     * Passes all four values to the batch-code endpoint, nulls staying null.
     */
    override fun getBatchDetails(token: String?, batchId: Int?, batchCode: String?, batchName: String?) =
        api.getBatchCode(token, batchId, batchCode, batchName)

    override fun getWelleNia(token: String?) = api.getBsGraphQuery(token)

    override fun getBaseData(token: String?) = api.getBaseData(token)

    /**
     * Fetches gateways from a full url the caller supplies. getPaymentGateways asks by id and
     * source instead.
     */
    override fun getGatewaysPayload(token: String?, url: String?) = api.getPaymentGatewaysByUrl(token, url.orEmpty())

    override fun getActiveSurveys(token: String?) = api.getActiveSurvey(token)

    override fun applyCoupon(token: String?, body: JsonObject?) = api.applyDropCardRedemption(token, body)

    override fun submitUpdate(token: String?, paymentId: String?) = api.submitPaymentUpdate(token, paymentId)

    override fun submitRequest(token: String?, requestType: String?, studentId: Int?) = api.submitUserRequest(token, requestType, studentId)

    /**
     * getRequest, postRequest, putRequest and deleteRequest send a bare url with no token, null
     * becoming an empty string. postRequest goes through the API's postContactOnChat call.
     */
    override fun getRequest(url: String?) = api.getUrl(url.orEmpty())

    override fun postRequest(url: String?) = api.postContactOnChat(url.orEmpty())

    override fun putRequest(url: String?) = api.putUrl(url.orEmpty())

    override fun deleteRequest(url: String?) = api.deleteUrl(url.orEmpty())

    /**
     * Posts any body through the API's fetchStoreTabsData call, so the query inside the body
     * decides what comes back.
     */
    override fun graphQuery(body: JsonObject?) = api.fetchStoreTabsData(body)

    /**
     * runBlocking waits for the suspend call on the calling thread, so callers should run this off
     * the main thread. HTTP errors come back inside the Response.
     */
    override fun getSessionToken(token: String?, body: JsonObject?): Response<co.valmera.app.data.model.base.SessionResponseModel> =
        runBlocking { api.getSessionToken(token, body) }

    /**
     * A null checkout url is sent as an empty string, and the body is passed as it is.
     */
    override fun createCart(token: String?, checkoutUrl: String?, body: JsonObject?) = api.postCartByUrl(token, checkoutUrl.orEmpty(), body)

    override fun updateSubscriber(token: String?, body: JsonObject?) = api.updateSubscriberActivity(token, body)

    /**
     * fromCallable reads the stored records when subscribed, not when this is called. No stored
     * list gives an empty list.
     */
    override fun getOfflineItems(): Observable<List<DownloadItem>> = Observable.fromCallable { prefs.getDownloadItems().orEmpty() }

    override fun getStudentDashboard(token: String?, studentId: Int?) = api.getStudentDashboard(token, studentId)

    override fun getStudentBatchTests(token: String?, batchCode: String?, studentId: Int?) =
        api.getStudentBatchTests(token, batchCode.orEmpty(), studentId)

    /**
     * Posts to the same cards-feed endpoint as getFetchCards.
     */
    override fun getHomeCards(body: JsonObject?) = api.fetchCardsFeedData(body)

    override fun updateUserSettings(token: String?, body: JsonObject?) = api.updateUserSettings(token, body)

    override fun registerDevice(token: String?, body: JsonObject?) = api.registerDevice(token, body)

    /**
     * Both values reach the API non-null: a null token becomes empty, and a null body becomes an
     * empty JsonObject.
     */
    override fun removeDevice(token: String?, body: JsonObject?) = api.deleteDevices(token.orEmpty(), body ?: JsonObject())

    /**
     * Same pref that setStudentId writes and getSelectedStudentId reads.
     */
    override fun getStudentId(): Int = prefs.getStudentId()

    override fun getParentId(): Int = prefs.getParentId()

    override fun getGuestId(): String? = prefs.getGuestId()

    override fun getUserBio(): String? = prefs.getUserBio()

    override fun getUserDob(): String? = prefs.getUserDob()

    override fun getIsSubAdmin(): Int? = prefs.getIsSubAdmin()

    override fun getPremiumType(): Int? = prefs.getPremiumType()

    override fun getPremiumExpiry(): Long? = prefs.getPremiumExpiry()

    override fun getParentsJson(): String? = prefs.getParentsJson()

    override fun getChildrenJson(): String? = prefs.getChildrenJson()

    /**
     * Only stored here. refreshAccessToken does not store the new token; callers do that through
     * setAccessToken.
     */
    override fun setRefreshToken(refreshToken: String?) = prefs.setRefreshToken(refreshToken)

    override fun setUserBio(bio: String?) = prefs.setUserBio(bio)

    override fun setUserDob(dob: String?) = prefs.setUserDob(dob)

    override fun setIsSubAdmin(isSubAdmin: Int?) = prefs.setIsSubAdmin(isSubAdmin)

    override fun setGuestId(guestId: String?) = prefs.setGuestId(guestId)

    override fun setParentsJson(json: String?) = prefs.setParentsJson(json)

    override fun setChildrenJson(json: String?) = prefs.setChildrenJson(json)

    override fun setPremiumType(type: Int?) = prefs.setPremiumType(type)

    override fun setPremiumExpiry(expiry: Long?) = prefs.setPremiumExpiry(expiry)

    /**
     * Reads the raw stored org code, without the AppConfig fallback that getOrgCode uses. For
     * example, code "abc" and user id 42 give "abc_42", and a null code gives "_42".
     */
    override fun getUserIdentifier(): String = "${prefs.getOrgCode().orEmpty()}_${prefs.getUserId()}"

    /**
     * Set by setUserDetails to the replaced user's id, or to -1 when no signed-in user was
     * replaced.
     */
    override fun getLastUserId(): Int = prefs.getLastUserId()

    override fun getRetryCount(): Int = prefs.getRetryCount()

    /**
     * These org-derived getters read the in-memory details, so they give null, 0 or false until
     * setOrganizationDetails has run.
     */
    override fun getOrgCreatedDate(): Long? = organizationDetails?.orgCreatedDate

    override fun getIsRenewed(): Int? = organizationDetails?.isRenewed

    /**
     * Gives 0 when no details are held or when the details carry no store flag.
     */
    override fun getIsStore(): Int = organizationDetails?.isStore ?: 0

    /**
     * True only when the flag equals PermissionValue.YES. A null flag or missing details give
     * false.
     */
    override fun isSubscriptionEnabled(): Boolean = organizationDetails?.isSubscriptionEnabled == AppConstants.PermissionValue.YES.value

    override fun getSubscriptionState(): Int? = organizationDetails?.subscriptionState

    /**
     * Same rule as isSubscriptionEnabled: only PermissionValue.YES counts as enabled.
     */
    override fun isMultiOrgEnabled(): Boolean = organizationDetails?.isMultiOrgEnabled == AppConstants.PermissionValue.YES.value

    /**
     * getSelectedId and getSelectedOrgId read one pref, and setSelectedItemId and setSelectedOrgId
     * write it. Selecting an item therefore also changes the selected organisation id.
     */
    override fun getSelectedId(): Int = prefs.getSelectedId()

    override fun setSelectedItemId(id: Int) = prefs.setSelectedId(id)

    override fun getSelectedOrgId(): Int = prefs.getSelectedId()

    override fun setSelectedOrgId(id: Int) = prefs.setSelectedId(id)

    override fun getOfflineDeletionStartTime(): Long = prefs.getOfflineDeletionStartTime()

    /**
     * Read back by getOfflineDeletionStartTime from the prefs.
     */
    override fun setOfflineDeletionStartTime(time: Long) = prefs.setOfflineDeletionStartTime(time)

    override fun getSharedApps(): java.util.HashSet<String>? = prefs.getSharedApps()

    override fun setSharedApps(apps: java.util.HashSet<String>?) = prefs.setSharedApps(apps)

    override fun setUtmSaved(saved: Boolean) = prefs.setUtmSaved(saved)

    /**
     * Stores the UTM data with its source. The separate saved flag is left as it is; only
     * setUtmSaved changes it.
     */
    override fun saveUtm(utm: co.valmera.app.data.model.utm.UtmModel?, source: String?) = prefs.setUtmData(utm, source)

    override fun setVoiceNotesEnabled(enabled: Boolean) = prefs.setVoiceNotesEnabled(enabled)

    override fun setNotificationEnabled(enabled: Boolean) = prefs.setNotificationEnabled(enabled)

    override fun setNotificationCount(count: Int) = prefs.setNotificationCount(count)

    /**
     * setIsReviewer and setReviewerOrgProfile both write the same reviewer pref.
     */
    override fun setIsReviewer(isReviewer: Int) = prefs.setReviewer(isReviewer)

    override fun setReviewerOrgProfile(isReviewer: Int) = prefs.setReviewer(isReviewer)

    override fun getSavedBatchId(): Int = prefs.getSavedBatchId()

    override fun getSavedBatchCode(): String? = prefs.getSavedBatchCode()

    /**
     * Writes the batch id and code together. They are read back separately by getSavedBatchId and
     * getSavedBatchCode.
     */
    override fun setSavedBatch(batchId: Int, batchCode: String?) = prefs.setSavedBatch(batchId, batchCode)

    override fun setCategoryPending(pending: Boolean) = prefs.setCategoryPending(pending)

    /**
     * Counts only the pending-category flag: 1 when it is set, else 0.
     */
    override fun getPendingActions(): Int = if (prefs.isCategoryPending()) 1 else 0

    override fun isSubscriberDataSynced(): Boolean = prefs.isSubscriberDataSynced()

    override fun isSubscriberDataStale(): Boolean = prefs.isSubscriberDataStale()

    override fun setSubscriberDataStale(stale: Boolean) = prefs.setSubscriberDataStale(stale)

    /**
     * saveSubscriberData stores the data and its synced flag in one call. The stale flag is kept
     * apart and changes only through setSubscriberDataStale.
     */
    override fun getSubscriberData(): String? = prefs.getSubscriberData()

    override fun saveSubscriberData(data: String?, synced: Boolean) = prefs.saveSubscriberData(data, synced)

    override fun getDeviceToken(): String? = prefs.getDeviceToken()

    override fun setDeviceToken(token: String?) = prefs.setDeviceToken(token)

    override fun getGroupStudySetting(): Int = prefs.getGroupStudySetting()

    override fun setGroupStudySetting(setting: Int) = prefs.setGroupStudySetting(setting)

    /**
     * True only when the stored setting equals PermissionValue.YES. Any other stored value reads
     * as disabled.
     */
    override fun isGroupStudyEnabled(): Boolean = prefs.getGroupStudySetting() == AppConstants.PermissionValue.YES.value

    override fun setSmsSetting(setting: Int) = prefs.setSmsSetting(setting)

    /**
     * Maps true to PermissionValue.YES and false to NO, then stores it in the same pref
     * setSmsSetting writes.
     */
    override fun setSmsEnabled(enabled: Boolean) =
        prefs.setSmsSetting(if (enabled) AppConstants.PermissionValue.YES.value else AppConstants.PermissionValue.NO.value)

    override fun getEmailSetting(): Int = prefs.getEmailSetting()

    override fun setEmailSetting(setting: Int) = prefs.setEmailSetting(setting)

    /**
     * Same mapping as setSmsEnabled, stored in the email setting that getEmailSetting reads.
     */
    override fun setEmailEnabled(enabled: Boolean) =
        prefs.setEmailSetting(if (enabled) AppConstants.PermissionValue.YES.value else AppConstants.PermissionValue.NO.value)

    override fun isPinEnabled(): Boolean = prefs.isPinEnabled()

    override fun getSettingsVersion(): Int = prefs.getSettingsVersion()
    /**
     * Like generateOtp, the identification OTP calls take no token. verifyIdentity and
     * verifyEmailOtp do take one.
     */
    override fun generateIdentificationOtp(body: JsonObject) = api.postGenerateIdentificationOtp(body)

    override fun resendIdentificationOtp(body: JsonObject) = api.postRetryIdentificationOtp(body)

    override fun verifyIdentity(token: String?, body: JsonObject) = api.postVerifyIdentity(token, body)

    override fun verifyEmailOtp(token: String?, body: JsonObject?) = api.verifyEmailOtp(token, body)
    // endregion login

    // region batches
    override fun getAuthToken(): String? = prefs.getToken()

    /**
     * Reads the same pref as getStudentId.
     */
    override fun getSelectedStudentId(): Int = prefs.getStudentId()

    /**
     * A stored -1 is read as no batch and returned as null. Any other value, 0 included, is
     * returned as it is.
     */
    override fun getSelectedBatchId(): Int? = prefs.getBatchId().takeIf { it != -1 }

    override fun isGuest(): Boolean = prefs.isGuest()

    override fun getAgoraType(): Int = prefs.getAgoraType()

    override fun getUserHash(): String? = prefs.getUserHash()

    override fun getLoginMode(): String? = prefs.getLoginMode()

    /**
     * A missing flag map, a missing key or a value that is not true all give false. Only a stored
     * true enables the feature.
     */
    override fun isFeatureEnabled(feature: String?): Boolean = prefs.getFeatureFlags()?.get(feature) == true

    /**
     * Each nullable string goes as an empty string, while studentId and isArchive stay nullable.
     */
    override fun getBatchesListing(token: String?, limit: Int, offset: Int, search: String?, sortBy: String?, studentId: Int?, isArchive: Int?) =
        api.getBatchesListing(token.orEmpty(), limit, offset, search.orEmpty(), sortBy.orEmpty(), studentId, isArchive)

    override fun requestJoinBatch(token: String?, batchCode: String?, studentId: Int?) =
        api.requestJoinBatch(token, batchCode.orEmpty(), studentId)

    override fun addBatchStudents(token: String?, batchCode: String?, body: JsonObject?) = api.addBatchStudents(token, batchCode.orEmpty(), body)

    override fun addParentStudents(token: String?, body: JsonObject?) = api.addParentStudents(token, body)

    /** The batch overview; the session tells the server the organisation and the user's type. */
    override fun getBatchDetails(token: String?, orgId: Int, userType: Int, batchCode: String?) =
        api.getBatchesDetailsModel(token, batchCode.orEmpty(), null)

    /**
     * Uses the same overview endpoint as the four-argument getBatchDetails, but sends the given
     * student id where that one sends null.
     */
    override fun getStudentBatchDetails(token: String?, batchCode: String?, studentId: Int?) =
        api.getBatchesDetailsModel(token, batchCode.orEmpty(), studentId)

    /**
     * Deletes a one-on-one session by id. deleteSession instead sends a body with the live-session
     * delete, and endSession sends a request object.
     */
    override fun deleteAgoraSession(token: String?, sessionId: Int?) = api.deleteOneOnOneLiveSession(token, sessionId)

    override fun deleteSession(token: String?, sessionId: Int?, body: JsonObject?) = api.deleteLiveSession(token, sessionId, body)

    override fun endSession(token: String?, request: session.MmSessionEndRequest) = api.endLiveMm(token, request)

    /**
     * A null batch code is sent as an empty string. The body must not be null.
     */
    override fun updateBatch(token: String?, batchCode: String?, body: JsonObject) = api.updateBatches(token, batchCode.orEmpty(), body)

    override fun archiveBatch(token: String?, body: JsonObject?) = api.archiveBatches(token, body)

    override fun getBatchTests(token: String?, batchCode: String?, studentId: Int?, search: String?, limit: Int?, offset: Int?) =
        api.getBatchTests(token, batchCode.orEmpty(), studentId, search, limit, offset)

    /**
     * A null test id is sent as -1.
     */
    override fun getTestLink(token: String?, batchTestId: Int?) = api.appearTest(token, batchTestId ?: -1)

    /**
     * Timings come from the API's attendance-tab call, paged by limit and offset.
     */
    override fun getBatchTimings(token: String?, batchId: Int, date: String?, myClasses: String?, limit: Int, offset: Int, search: String?) =
        api.getAttendanceTab(token, batchId, date, myClasses, limit, offset, search)

    /**
     * myClasses is an Int here but a String in getBatchTimings. Each is passed to its API call as
     * it is.
     */
    override fun getTimetableEvents(token: String?, date: String?, studentId: Int?, limit: Int, offset: Int, search: String?, filter: String?, myClasses: Int) =
        api.getTimetableEvents(token, date, studentId, limit, offset, search, filter, myClasses)

    override fun deleteTimetableEvent(token: String?, eventId: Int) = api.deleteTutorEvent(token, eventId)

    override fun addClass(token: String?, body: JsonObject) = api.createBatchTiming(token, body)

    /**
     * Updates a class through the API's updateTelneNor call with the given body.
     */
    override fun updateClass(token: String?, body: JsonObject) = api.updateTelneNor(token, body)

    /**
     * A null token is sent as an empty string. courseId may stay null.
     */
    override fun getBatchSubjects(token: String?, courseId: Int?, batchId: Int): Observable<NameIdModel> =
        api.getBatchSubjects(token.orEmpty(), courseId, batchId)

    /** The batch's faculty: its owner and co-owners. */
    override fun getFacultiesForBatch(token: String?, batchCode: String?, ownerType: Int?): Observable<NameIdModel> =
        api.getBatchCoowners(token, batchCode.orEmpty(), ownerType)

    override fun getStudentTabs(token: String?, userId: Int) = api.getTabsData(token, userId)

    override fun deleteStudent(token: String?, userIds: String?) = api.deleteUsers(token, userIds.orEmpty())

    /**
     * The API takes the user id before the body, the reverse of this method's order.
     */
    override fun updateProfileImage(token: String?, body: JsonObject, userId: Int) = api.updateUserDetails(token, userId, body)

    override fun updateStudentActiveStatus(token: String?, studentId: Int, isActive: Int) = api.makeStudentInactive(token, studentId, isActive)

    override fun getBatchProgress(token: String?, userId: Int, tabCategory: Int) = api.getBatchProgress(token, userId, tabCategory)

    override fun getCoursesData(token: String?, userId: Int, tabCategory: Int) = api.getCoursesData(token, userId, tabCategory)

    override fun getPerformanceData(token: String?, userId: Int, tabCategory: Int, subTabId: Int) =
        api.getPerformanceData(token, userId, tabCategory, subTabId)

    /**
     * All filters are passed through unchanged, nulls included. getFilteredAssignmentData does the
     * same without a sub-tab id.
     */
    override fun getFilteredPerformanceData(token: String?, userId: Int, tabCategory: Int, subTabId: Int, batchIds: String?, courseIds: String?,
                                            startDate: String?, endDate: String?, testTypes: String?) =
        api.getFilteredPerformanceData(token, userId, tabCategory, subTabId, batchIds, courseIds, startDate, endDate, testTypes)

    override fun getAssignmentData(token: String?, userId: Int, tabCategory: Int) = api.getAssignmentData(token, userId, tabCategory)

    override fun getFilteredAssignmentData(token: String?, userId: Int, tabCategory: Int, batchIds: String?, courseIds: String?,
                                           startDate: String?, endDate: String?, testTypes: String?) =
        api.getFilteredAssignmentData(token, userId, tabCategory, batchIds, courseIds, startDate, endDate, testTypes)

    override fun markAttendance(token: String?, batchId: Int, body: JsonObject) = api.markAttendance(token, batchId, body)

    /**
     * The API takes the body before the batch code, and a null code becomes an empty string.
     */
    override fun createBatch(token: String?, batchCode: String?, body: JsonObject) = api.createBatch(token, body, batchCode.orEmpty())

    override fun createBatchTest(token: String?, body: JsonObject) = api.createBatchTest(token, body)
    // endregion batches

    // region content
    override fun getBatchContent(token: String?, folderId: Int?, limit: Int, offset: Int, search: String?, courseId: Int?, freeContent: Int?): Observable<GetBatchContentModel> =
        api.getBatchContent(token, folderId, limit, offset, search, courseId, freeContent)

    /**
     * Sends the event for one course, with the course id in the call and the rest in the body.
     */
    override fun sendCourseEvent(token: String?, courseId: Int, body: JsonObject?): Observable<BaseResponseModel> =
        api.createCourseEvent(token, courseId, body)

    /**
     * subscribeCourse, purchaseCourse and subscribeCourseCart all post to the same free-cart
     * endpoint.
     */
    override fun subscribeCourse(token: String?, body: JsonObject): Observable<SubscribeCartResponseModel> =
        api.updateFreeCart(token, body)

    /**
     * sendContentView, reportDeviceDownload and addToWatchedLog all post to the same offline-url
     * endpoint.
     */
    override fun sendContentView(token: String?, body: JsonObject?): Observable<BaseResponseModel?> =
        api.createOfflineUrl(token, body)

    override fun reportDeviceDownload(token: String?, body: JsonObject?): Observable<BaseResponseModel?> =
        api.createOfflineUrl(token, body)

    /**
     * runBlocking again: this blocks the calling thread until the access check returns its
     * Response.
     */
    override fun checkTestAccess(token: String?, testId: String?, courseId: Int?, contentId: Int?): Response<BaseResponseModel> =
        runBlocking { api.checkTestAccess(token, testId, courseId, contentId) }

    /**
     * Writes the same default-state pair as setSelectedState. getOverviewStates reads it back as
     * the selected state.
     */
    override fun setDefaultState(stateKey: String?, stateName: String?) = prefs.setDefaultState(stateKey, stateName)

    override fun fetchGlobalFolders(token: String?, courseIds: String, folderId: Int?, search: String?, limit: Int, offset: Int): Observable<BriteRexListResponseModel> =
        api.getGlobalLiveFolders(token, courseIds, folderId, search, limit, offset)

    override fun getRefreshToken(): String? = prefs.getRefreshToken()

    /**
     * Only fetches new tokens. The caller stores them with setAccessToken and setTokenExpiryTime.
     */
    override fun refreshAccessToken(body: JsonObject?): Observable<AuthTokenModel> = api.refreshAccessToken(body)

    override fun setAccessToken(token: String?) = prefs.setToken(token)

    /**
     * A null expiry is stored as 0, which getSessionExpiry then returns.
     */
    override fun setTokenExpiryTime(expiryTime: Long?) = prefs.setSessionExpiry(expiryTime ?: 0L)

    /** A record with the same content id is replaced. */
    @Synchronized
    override fun addDownload(item: DownloadItem) {
        // With no stored list, a new one is started. This method, deleteDownload,
        // updateDownloadStatus and addIdToList share this instance's lock, so their
        // read-change-write cycles never interleave.
        val items = prefs.getDownloadItems() ?: ArrayList()
        // Removing first keeps at most one record per id. The new record always goes to the end of
        // the list.
        items.removeAll { it.id == item.id }
        items.add(item)
        prefs.setDownloadItems(items)
    }

    /** A download asked for is kept as queued until it completes (3) or fails (0 again). */
    override fun saveDownload(item: DownloadItem) = addDownload(item.apply { status = Download.STATE_QUEUED })

    /**
     * Takes the same lock as addDownload. With no stored list there is nothing to delete.
     */
    @Synchronized
    override fun deleteDownload(id: String) {
        val items = prefs.getDownloadItems() ?: return
        // Writes back only when a record was removed, so an unknown id leaves the prefs untouched.
        if (items.removeAll { it.id == id }) prefs.setDownloadItems(items)
    }

    /**
     * removeContent behaves exactly as deleteDownload.
     */
    override fun removeContent(id: String) = deleteDownload(id)

    /**
     * Gives -1 when no list is stored or no record has this id; otherwise it gives that record's
     * status. It reads without the lock.
     */
    override fun getDownloadStatus(id: String): Int = prefs.getDownloadItems()?.firstOrNull { it.id == id }?.status ?: -1

    /**
     * Same lookup as getDownloadStatus.
     */
    override fun getContentStatus(id: String): Int = getDownloadStatus(id)

    /**
     * Takes the same lock as addDownload. A missing list or unknown id returns without writing.
     */
    @Synchronized
    override fun updateDownloadStatus(id: String, status: Int) {
        val items = prefs.getDownloadItems() ?: return
        val item = items.firstOrNull { it.id == id } ?: return
        // Changes the record inside the list just read, then writes that whole list back.
        item.status = status
        prefs.setDownloadItems(items)
    }

    /**
     * Reads when subscribed, like getOfflineItems. Each record's courseId is compared by its
     * toString form against the given text, and its status must match too.
     */
    override fun getCourseDownloads(courseId: String, status: Int): Observable<List<DownloadItem>> =
        Observable.fromCallable<List<DownloadItem>> {
            prefs.getDownloadItems().orEmpty().filter { it.courseId.toString() == courseId && it.status == status }
        }

    /**
     * Reads at call time on the caller's thread. No stored list gives an empty list.
     */
    override fun getDownloads(): List<DownloadItem> = prefs.getDownloadItems().orEmpty()

    /**
     * Returns an unexecuted Retrofit Call, which the caller runs or queues.
     */
    override fun syncDownloadActivity(token: String?, body: JsonObject?): Call<OfflineActivityResponse> =
        api.postOfflineDownloadActivity(token, body)

    override fun getCategoryData(token: String?, url: String): Observable<CategoryDataModel> = api.getCategoryData(token, url)

    override fun submitCategorySelection(token: String?, url: String, body: JsonObject?): Observable<BaseResponseModel> =
        api.putUrlWithBody(token, url, body)

    /**
     * The API's last argument is always null from here.
     */
    override fun getCourseTestStats(token: String?, courseId: Int, testId: String?, contentId: Int): Observable<StudentTestStatsModelv2> =
        api.getTestStats(token, courseId, testId, contentId, null)

    override fun createLiveSession(token: String?, body: JsonObject?) = api.createOneOnOneLiveSession(token, body)

    override fun updateLiveSession(token: String?, body: JsonObject?) = api.updateOneOnOneLiveSession(token, body)

    override fun updateLiveSchedule(token: String?, body: JsonObject?) = api.updateLiveSchedule(token, body)

    /**
     * type and entityId are passed as they are, nulls included.
     */
    override fun getLiveBeforeClasses(token: String?, type: Int?, entityId: Int?) = api.getLiveBeforeClasses(token, type, entityId)

    override fun getLiveSessionDetails(token: String?, sessionId: Int?) = api.getLiveSessionDetails(token, sessionId)

    override fun getExistingLiveSession(token: String?, sessionId: Int?, isAgora: Int?) = api.getExistingSession(token, sessionId, isAgora)

    override fun getLiveAssignees(token: String?, courseIds: String, limit: Int?, offset: Int?) = api.getLiveAssignees(token, courseIds, limit, offset)

    override fun deleteLiveClass(token: String?, sessionId: Int) = api.deleteLiveClass(token, sessionId)
    // endregion content

    // region resources
    override fun getFreeResources(token: String?, parentFolderId: Int, body: JsonObject?): Observable<FreeResourceV2ApiModel> =
        api.postVideoFolder(token, parentFolderId, body)

    /**
     * Uses the V2 folder endpoint, while getBatchResourcesForStudent uses the other one. Both send
     * a null token or code as an empty string.
     */
    override fun getBatchResources(token: String?, batchCode: String?, parentFolderId: Int, body: JsonObject): Observable<FreeResourceV2ApiModel> =
        api.postBatchFolderResourcesV2(token.orEmpty(), batchCode.orEmpty(), parentFolderId, body)

    override fun getBatchResourcesForStudent(token: String?, batchCode: String?, parentFolderId: Int, body: JsonObject): Observable<FreeResourceV2ApiModel> =
        api.postBatchFolderResources(token.orEmpty(), batchCode.orEmpty(), parentFolderId, body)

    override fun getTags(token: String?, isDefault: Int?, batchCode: String?, batchFreeResource: Int?): Observable<TagsListModel> =
        api.getTagsList(token, isDefault, batchCode, batchFreeResource)

    /**
     * Behaves exactly as getTags.
     */
    override fun getTagsList(token: String?, isDefault: Int?, batchCode: String?, batchFreeResource: Int?): Observable<TagsListModel> =
        getTags(token, isDefault, batchCode, batchFreeResource)

    /**
     * A null batch code uses the same patch call as renameFreeResource. With a code, the batch's
     * resource is updated instead.
     */
    override fun setResourceHidden(token: String?, batchCode: String?, videoId: Int, body: JsonObject): Observable<BaseResponseModel> =
        if (batchCode == null) api.patchResource(token, videoId, body)
        else api.updateBatchResources(token, batchCode, videoId, body)

    /**
     * The body must be non-null, or a NullPointerException is thrown before any request. The
     * identity map leaves each item as it is.
     */
    override fun deleteFreeResourceFolders(token: String?, body: JsonObject?): Observable<BaseResponseModel> =
        api.deleteFolderContent(token, body!!).map { it }

    /**
     * The body must be non-null here too.
     */
    override fun deleteFolders(token: String?, body: JsonObject?): Observable<BaseResponseModel> =
        api.deleteFolders(token, body!!)

    /** Free-test folders (body {folderIds}, TestListViewModel) go to the DIY endpoint; others as deleteFolders. */
    override fun deleteFolder(token: String?, body: JsonObject?): Observable<BaseResponseModel> =
        if (body?.has("folderIds") == true) api.deleteDiyFolders(token, body) else deleteFolders(token, body)

    /**
     * A null batch code is sent as an empty string.
     */
    override fun deleteBatchResourceFolders(token: String?, batchCode: String?, body: JsonObject?): Observable<BaseResponseModel> =
        api.deleteBatchResources(token, batchCode.orEmpty(), body)

    override fun deleteFreeResources(token: String?, body: JsonObject): Observable<BaseResponseModel> =
        api.deleteBatchContent(token, body).map { it }

    override fun deleteBatchResource(token: String?, batchCode: String?, videoId: Int): Observable<BaseResponseModel> =
        api.deleteBatchResource(token, batchCode.orEmpty(), videoId)

    override fun renameFreeResource(token: String?, videoId: Int, body: JsonObject?): Observable<BaseResponseModel> =
        api.patchResource(token, videoId, body)

    /**
     * The API's result must be non-null, or the double-bang throws.
     */
    override fun renameBatchResource(token: String?, videoId: Int, body: JsonObject): Observable<BaseResponseModel> =
        api.updateResource(token, videoId, body)!!

    /**
     * This overload looks up the status by batch code. The next one looks it up by type and
     * organisation id.
     */
    override fun getResourceStatus(token: String?, videoKey: String, batchCode: String?): Observable<ResourceStatusResponseModel> =
        api.getVideoStatus(token, videoKey, batchCode)

    override fun getResourceStatus(token: String?, videoKey: String, type: String?, orgId: Int): Observable<ResourceStatusResponseModel> =
        api.getVideoStatusForOrg(token, videoKey, type, orgId)

    /**
     * orgId may be null and is passed as it is.
     */
    override fun getBatchDetail(token: String?, batchCode: String, orgId: Int?): Observable<BatchDetailResponseModel<BatchList>> =
        api.getBatchOverviewForOrg(token, batchCode, orgId)

    /**
     * Reads the stored org id without the AppConfig fallback that getOrgId applies.
     * getCurrentOrgId does the same.
     */
    override fun getOrganizationId(): Int = prefs.getOrgId()

    /**
     * Uses the same tab-order call as getBatchTabsOrder, with a null token sent as an empty
     * string.
     */
    override fun getBatchTabSettings(token: String?, batchCode: String): Observable<BatchTabsOrderSettings> =
        api.getBatchTabOrderSettings(token.orEmpty(), batchCode)

    override fun getTutorId(): Int = prefs.getTutorId()

    override fun getSmsSetting(): Int = prefs.getSmsSetting()

    /**
     * getToken, getAccessToken, getAuthToken and getCurrentToken all read the same stored token.
     */
    override fun getToken(): String? = prefs.getToken()

    override fun getFolderDetail(token: String?, folderId: Int): Observable<FolderDetailModel> =
        api.getFolderDetail(token, folderId)

    override fun addAttachment(token: String?, body: JsonObject?): Observable<BaseResponseModel> =
        api.postAttachments(token, body)

    override fun deleteAttachment(token: String?, body: JsonObject): Observable<BaseResponseModel> =
        api.deleteAttachments(token, body)

    /**
     * The key prefix for download counts. For example, "DOWNLOAD_COUNT_" plus "notes.pdf" gives
     * "DOWNLOAD_COUNT_notes.pdf", and a null name gives the key ending in "null".
     */
    private val downloadCounter = "DOWNLOAD_COUNT_"

    override fun getDownloadCount(attachmentName: String?): Int = prefs.getCounter(downloadCounter + attachmentName)

    /**
     * Overwrites the count for that key. Reading it back goes through getDownloadCount with the
     * same name.
     */
    override fun setDownloadCount(attachmentName: String?, count: Int) = prefs.setCounter(downloadCounter + attachmentName, count)

    /**
     * Returns an unexecuted Call for the signed upload url. uploadToS3 then sends the file to the
     * url it returns.
     */
    override fun getS3SignedUrl(token: String?, body: JsonObject?): Call<UploadResponseModel> =
        api.getS3SignedUrl(token, body)

    /**
     * Sends the body to the full url with its content type. A ProgressRequestBody passed here
     * reports progress as the call writes it.
     */
    override fun uploadToS3(uploadUrl: String, body: RequestBody, contentType: String): Call<ResponseBody> =
        api.uploadFile(uploadUrl, body, contentType)

    override fun createVideoFolder(token: String?, body: JsonObject?): Observable<BaseResponseModel> =
        api.createVideoFolders(token, body)

    /**
     * Creates a folder inside a batch, while createVideoFolder creates one without a batch code.
     */
    override fun createBatchResourceFolder(token: String?, batchCode: String, body: JsonObject): Observable<BaseResponseModel> =
        api.postBatchResources(token, batchCode, body)

    override fun updateVideoFolder(token: String?, folderId: Int, body: JsonObject): Observable<BaseResponseModel> =
        api.updateVideoFolder(token, folderId, body)

    override fun updateBatchResourceFolder(token: String?, batchCode: String, folderId: Int, body: JsonObject?): Observable<BaseResponseModel> =
        api.updateBatchResourceFolder(token, batchCode, folderId, body)

    override fun updateTestFolder(token: String?, body: JsonObject): Observable<BaseResponseModel> =
        api.patchDiyFolders(token, body)

    override fun addFreeVideo(token: String?, body: JsonObject?): Observable<AddBatchVideoResponseModel> =
        api.addVideos(token, body)

    /**
     * Adds videos to a batch. addFreeVideo adds them without a batch code.
     */
    override fun addBatchVideo(token: String?, batchCode: String, body: JsonObject?): Observable<AddBatchVideoResponseModel> =
        api.addBatchResources(token, batchCode, body)

    /**
     * Paging and filters go through unchanged, nulls included.
     */
    override fun getBatchStudents(token: String?, batchCode: String, isActive: Int?, type: String?, limit: Int?, offset: Int?,
                                  search: String?): Observable<co.valmera.app.data.model.studentlist.StudentListModel> =
        api.getBatchStudents(token, batchCode, isActive, type, limit, offset, search)
    // endregion resources

    // region tests
    override fun getCurrentOrgId(): Int = prefs.getOrgId()

    /**
     * Set only as a side effect of getAssignmentDetails.
     */
    override fun getAssignmentId(): Int = prefs.getAssignmentId()

    /**
     * The student list sends the student id. A null folder id becomes an empty string.
     */
    override fun fetchStudentTests(token: String?, folderId: String?, studentId: Int?, limit: Int, offset: Int, search: String?, sortBy: String?):
            Observable<co.valmera.app.data.model.freeresources.FreeTestResponseModel> =
        api.getSharedTestListWithFolder(token, folderId.orEmpty(), studentId, limit, offset, search, sortBy)

    /**
     * The tutor list sends no student id, and a null sortBy becomes an empty string.
     */
    override fun fetchTutorTests(token: String?, folderId: String?, limit: Int, offset: Int, search: String?, sortBy: String?):
            Observable<co.valmera.app.data.model.freeresources.FreeTestResponseModel> =
        api.getDiySharedTestList(token, folderId.orEmpty(), limit, offset, search, sortBy.orEmpty())

    override fun deleteTest(token: String?, testId: String?, body: JsonObject?): Observable<BaseResponseModel> =
        api.updateSharedTest(token, testId.orEmpty(), body)

    /**
     * A null shared-test id is sent as an empty string.
     */
    override fun fetchSharedTest(token: String?, sharedTestId: String?, studentId: Int?): Observable<co.valmera.app.data.model.student.TestLinkModel> =
        api.appearSharedTest(token, sharedTestId.orEmpty(), studentId)

    /**
     * isDiyBatch is sent as given, unlike getImportTestList, which has no such flag.
     */
    override fun getImportDiyBatchTests(token: String?, parentFolderId: String?, limit: Int, offset: Int, search: String?, isDiyBatch: Int):
            Observable<co.valmera.app.data.model.freeresources.FreeTestResponseModel> =
        api.getStudentFolders(token, parentFolderId.orEmpty(), limit, offset, search, isDiyBatch)

    override fun getImportTestList(token: String?, parentFolderId: String?, limit: Int, offset: Int, search: String?):
            Observable<co.valmera.app.data.model.freeresources.FreeTestResponseModel> =
        api.getSharedTestShareableList(token, parentFolderId.orEmpty(), limit, offset, search)

    /**
     * Stores homeworkId on each emitted detail, so getAssignmentId changes only after a response
     * arrives, not when the call starts or fails.
     */
    override fun getAssignmentDetails(token: String?, homeworkId: Int, studentId: Int?): Observable<co.valmera.app.data.model.homework.AssignmentStudentDetailModel> =
        api.getStudentHomeworkDetail(token, homeworkId, studentId).doOnNext { prefs.setAssignmentId(homeworkId) }

    /**
     * The body must be non-null. editAttachments has the same rule.
     */
    override fun addAttachmentsToHW(token: String?, homeworkId: Int, body: JsonObject?): Observable<BaseResponseModel> =
        api.updateHomeworkAttachment(token, homeworkId, body!!)

    override fun editAttachments(token: String?, homeworkId: Int, body: JsonObject?): Observable<BaseResponseModel> =
        api.reSubmitHomework(token, homeworkId, body!!)

    /** The counter key prefix of the homework attachment counts. */
    private val homeworkAttachmentCounter = "HOMEWORK_ATTACHMENT_"

    /**
     * The homework prefix keeps these counts apart from download counts. For example, "notes.pdf"
     * is stored under "HOMEWORK_ATTACHMENT_notes.pdf".
     */
    override fun getHomeworkAttachmentCount(attachmentName: String?): Int = prefs.getCounter(homeworkAttachmentCounter + attachmentName)

    override fun setHomeworkAttachmentCount(attachmentName: String?, count: Int) = prefs.setCounter(homeworkAttachmentCounter + attachmentName, count)

    /**
     * A null token or search is sent as an empty string.
     */
    override fun getBatchHomeworks(token: String?, batchId: Int, limit: Int, offset: Int, search: String?): Observable<co.valmera.app.data.model.homework.HomeworkListModel> =
        api.getBatchHomeworks(token.orEmpty(), batchId, limit, offset, search.orEmpty())

    /**
     * Nulls pass through here, and studentId narrows the list to one student.
     */
    override fun getStudentHomeworks(token: String?, batchId: Int, limit: Int, offset: Int, search: String?, studentId: Int?):
            Observable<co.valmera.app.data.model.homework.HomeworkListModel> =
        api.getStudentHomeworks(token, batchId, limit, offset, search, studentId)

    /**
     * day is sent as given, and batchId picks the batch.
     */
    override fun getClassTimings(token: String?, batchId: Int, day: Int): Observable<co.valmera.app.data.model.batch.batchtiming.BatchTimingModel> =
        api.getBatchTimings(token, batchId, day)

    override fun deleteClass(token: String?, classId: Int): Observable<BaseResponseModel> = api.deleteBatchTimings(token, classId)

    override fun getPosterFilterTags(token: String?): Observable<co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel> =
        api.getPosterFilterTags(token)

    override fun getPosters(token: String?, categoryId: Int, limit: Int, offset: Int): Observable<co.valmera.app.data.model.grow.posters.PostersModel> =
        api.getPosters(token, categoryId, limit, offset)

    override fun getLiveSessionCourseDetails(token: String?, sessionId: Int): Observable<co.valmera.app.data.model.renleRel.LiveSessionCourseDetails> =
        api.getLiveSessionCourseDetails(token, sessionId)

    override fun getLiveRoom(token: String?, sessionId: Int): Observable<co.valmera.app.data.model.antmedia.LiveRoomModel> =
        api.getLiveRoom(token, sessionId)

    /**
     * The body must be non-null. updateBlockedParticipant has the same rule.
     */
    override fun submitPollAnswer(token: String?, sessionId: Int, body: JsonObject?): Observable<co.valmera.app.data.model.antmedia.LiveRoomModel> =
        api.submitPollAnswer(token, sessionId, body!!)

    override fun updateBlockedParticipant(token: String?, sessionId: Int, body: JsonObject?): Observable<co.valmera.app.data.model.antmedia.LiveRoomModel> =
        api.updateBlockedParticipant(token, sessionId, body!!)

    /**
     * Takes a CMS token rather than the user token. A null test id becomes an empty string.
     */
    override fun getTestInstructions(cmsToken: String?, testId: String?): Observable<co.valmera.app.data.model.cms.test.TestInstructionsResponse> =
        api.getTestInstructions(cmsToken, testId.orEmpty())

    override fun updateSharedTestDetails(token: String?, testId: String?, body: JsonObject?): Observable<BaseResponseModel> =
        api.updateSharedTestDetails(token, testId.orEmpty(), body)

    override fun getHomeworkDetail(token: String?, homeworkId: Int): Observable<co.valmera.app.data.model.homework.AssignmentDetailModel> =
        api.getHomeworkDetail(token.orEmpty(), homeworkId)

    /**
     * The body must be non-null.
     */
    override fun createHomework(token: String?, batchId: Int, body: JsonObject?): Observable<co.valmera.app.data.model.homework.CreateHomeworkResponseModel> =
        api.createHomeworkDiscussion(token, batchId, body!!)
    // endregion tests

    // region store
    override fun getCurrentToken(): String? = prefs.getToken()

    override fun getCurrentUserId(): Int = prefs.getUserId()

    override fun getCourseId(): Int = prefs.getCourseId()

    /**
     * All filters pass through unchanged, with paging by limit and offset.
     */
    override fun getCoursesByCategory(token: String?, tabCategoryId: String?, search: String?, sortId: Int?, filterIds: String?,
                                      categoryIds: String?, limit: Int, offset: Int): Observable<CourseListModel> =
        api.getCoursesByCategory(token, tabCategoryId, search, sortId, filterIds, categoryIds, limit, offset)

    /**
     * Loads courses from a full url the caller supplies.
     */
    override fun loadCoursesByUrl(token: String?, url: String): Observable<CourseListModel> = api.getCoursesByUrl(token, url)

    override fun getCourseDetail(token: String?, courseId: Int): Observable<GetCourseDetailModel> = api.getCourseDetail(token, courseId)

    override fun purchaseCourse(token: String?, body: JsonObject): Observable<SubscribeCartResponseModel> = api.updateFreeCart(token, body)

    /**
     * Each emitted overview that has states saves them to the prefs before the subscriber sees it.
     * getOverviewStates reads them later, and an overview without states leaves the saved ones as
     * they were.
     */
    override fun getCourseOverviewData(token: String?, userId: Int, orgId: Int, courseId: Int, storeEvent: Boolean,
                                       ocvmId: Int?): Observable<GetOverviewModel> =
        api.getCourseOverviewData(token, courseId, userId, orgId, storeEvent, ocvmId)
            .doOnNext { overview -> overview.states?.let { prefs.setOverviewState(it) } }

    /**
     * getCourseOverview and getOverview take orgId before userId and pass them on in
     * getCourseOverviewData's order, with ocvmId null.
     */
    override fun getCourseOverview(token: String?, orgId: Int, userId: Int, courseId: Int, storeEvent: Boolean): Observable<GetOverviewModel> =
        getCourseOverviewData(token, userId, orgId, courseId, storeEvent, null)

    override fun getOverview(token: String?, orgId: Int, userId: Int, courseId: Int, storeEvent: Boolean): Observable<GetOverviewModel> =
        getCourseOverviewData(token, userId, orgId, courseId, storeEvent, null)

    /**
     * Returns the saved states, or a fresh States when none are saved. A stored default state key,
     * if present, overrides the selected key and name.
     */
    override fun getOverviewStates(): GetOverviewModel.States {
        val states = prefs.getOverviewState() ?: GetOverviewModel.States()
        // With no default key stored, selectedStateKey and selectedStateName keep what the saved
        // states held.
        prefs.getDefaultStateKey()?.let { key ->
            states.selectedStateKey = key
            // The name is set even if it is null, so it always pairs with the key just set.
            states.selectedStateName = prefs.getDefaultStateName()
        }
        return states
    }

    /**
     * Returns the same states as getOverviewStates.
     */
    override fun getCouponCodes(): GetOverviewModel.States = getOverviewStates()

    override fun setSelectedState(stateKey: String?, stateName: String?) = prefs.setDefaultState(stateKey, stateName)

    /**
     * Writes the same default-state pair as setSelectedState and setDefaultState.
     */
    override fun saveSelectedState(stateKey: String?, stateName: String?) = setSelectedState(stateKey, stateName)

    /**
     * Gives 1 when the id is in the stored id set and 0 otherwise. A null id gives 0.
     */
    override fun getStoredStatus(id: String?): Int = if (id != null && prefs.getStoredIds().contains(id)) 1 else 0

    /**
     * Takes the same lock as the download methods. A null id is ignored.
     */
    @Synchronized
    override fun addIdToList(id: String?) {
        if (id == null) return
        val ids = prefs.getStoredIds()
        // Writes back only when the set grew, so a duplicate id makes no write.
        if (ids.add(id)) prefs.setStoredIds(ids)
    }

    override fun addCourseToLibrary(token: String?, body: JsonObject?): Observable<BaseResponseModel> = api.addCourseToLibrary(token, body)

    override fun setCourseStatus(token: String?, body: JsonObject?): Observable<LikeResponseModel> = api.updateCourseLike(token, body)

    /**
     * Posts to the same offline-url endpoint as sendContentView.
     */
    override fun addToWatchedLog(token: String?, body: JsonObject?): Observable<BaseResponseModel> =
        api.createOfflineUrl(token, body).map { it }

    /**
     * facultyClasses is sent as 1 when true and 0 when false.
     */
    override fun getUpcomingLives(token: String?, courseId: Int, facultyClasses: Boolean, limit: Int, offset: Int): Observable<UpcomingListResponseModel> =
        api.getLiveSessionVideos(token, courseId, if (facultyClasses) 1 else 0, limit, offset)

    override fun apiJoinAgoraStream(token: String?, sessionId: Int): Observable<BaseResponseModel> = api.joinAgoraStream(token, sessionId)

    override fun apiJoinLiveStream(token: String?, sessionId: Int, body: JsonObject?): Observable<BaseResponseModel> =
        api.joinLiveStream(token, sessionId, body)

    override fun getCoupons(body: JsonObject?): Observable<CourseCouponsModel> = api.fetchCourseCoupons(body)

    /**
     * Same call as getCoupons.
     */
    override fun fetchCourseCoupons(body: JsonObject?): Observable<CourseCouponsModel> = api.fetchCourseCoupons(body)

    override fun mutateCourseCoupon(body: JsonObject?): Observable<CourseCouponApplyModel> = api.applyCourseCoupon(body)

    override fun getMaxDiscountCoupon(body: JsonObject?): Observable<CourseMaxDiscountCouponModel> = api.fetchMaxDiscountCoupon(body)

    override fun addNewCartCourse(token: String?, body: JsonObject): Observable<CartResponseModel> = api.addCartCourse(token, body)

    /**
     * Behaves as addNewCartCourse.
     */
    override fun createOrder(token: String?, body: JsonObject): Observable<CartResponseModel> = addNewCartCourse(token, body)

    override fun createCourseOrder(token: String?, body: JsonObject): Observable<CartResponseModel> = api.orderCourseCart(token, body)

    /**
     * Behaves as createCourseOrder.
     */
    override fun checkoutCart(token: String?, body: JsonObject): Observable<CartResponseModel> = createCourseOrder(token, body)

    override fun getSignedCartPayload(token: String?, body: JsonObject): Observable<SignedPayloadResponse> = api.getSignedPayload(token, body)

    /**
     * Behaves as getSignedCartPayload.
     */
    override fun getSignedPayload(token: String?, body: JsonObject): Observable<SignedPayloadResponse> = getSignedCartPayload(token, body)

    override fun subscribeCourseCart(token: String?, body: JsonObject): Observable<SubscribeCartResponseModel> = api.updateFreeCart(token, body)

    /**
     * Behaves as subscribeCourseCart, which posts to the free-cart endpoint.
     */
    override fun subscribeCart(token: String?, body: JsonObject): Observable<SubscribeCartResponseModel> = subscribeCourseCart(token, body)

    override fun getPaymentGateways(token: String?, id: Int?, source: String?): Observable<GatewaysPayloadResponse> =
        api.getPaymentGateways(token, id, source)

    override fun getBundle(token: String?, courseId: String?): Observable<BaseBundleModel> = api.getRecommendedCourses(token, courseId)

    /**
     * Uses the same call as getBatchTabSettings. getCourseBatchTabs asks by course id instead.
     */
    override fun getBatchTabsOrder(token: String?, batchCode: String): Observable<BatchTabsOrderSettings> =
        api.getBatchTabOrderSettings(token.orEmpty(), batchCode)

    override fun getCourseBatchTabs(token: String?, courseId: Int): Observable<BatchTabsOrderSettings> =
        api.getCourseTabOrderSettings(token.orEmpty(), courseId)

    override fun getCoursesTabsList(token: String?): Observable<TabsListModel> = api.getCoursesTabsList(token)

    override fun deleteCourse(token: String?, courseId: Int): Observable<BaseResponseModel> = api.deleteCourse(token, courseId)

    override fun updateCourseStatus(token: String?, body: JsonObject?): Observable<PublishUnpublishResponseModel> = api.updateCourseStatus(token, body)

    override fun markCourseFeatured(token: String?, body: JsonObject): Observable<BaseResponseModel> = api.postUpdatedShareStatus(token, body)

    override fun setActiveInstallment(token: String?, body: JsonObject?): Observable<BaseResponseModel> = api.deleteCourseInstallment(token, body)

    override fun deleteCourseInstallment(token: String?, body: JsonObject?): Observable<BaseResponseModel> = setActiveInstallment(token, body)

    override fun updateSharedPermissions(token: String?, courseId: Int, body: JsonObject?): Observable<BaseResponseModel> =
        api.updateCourseSharedPermissions(token, courseId, body)

    override fun editCourse(token: String?, body: JsonObject?): Observable<BaseResponseModel> = api.editCourse(token, body)

    /**
     * Uses the same categories endpoint as getCategories.
     */
    override fun getCourseCategories(token: String?, level: Int, categoryId: String?): Observable<GetCategoriesModel> =
        api.getCategories(token, level, categoryId)

    override fun getGstConfig(token: String?): Observable<TaxGstResponseModel> = api.getCourseConfig(token)
    // endregion store

    // region payments
    override fun fetchCoupon(body: JsonObject?): Observable<CouponResponse> = api.fetchCouponData(body)

    /**
     * updateActiveStatus, deleteCoupon, updateTotalLimit, updateUserLimit and updateMinCartValue
     * all post their body through the API's postGraphApiQuery call. The query in the body decides
     * the change.
     */
    override fun updateActiveStatus(body: JsonObject?): Observable<ApiResponse> = api.postGraphApiQuery(body)

    override fun deleteCoupon(body: JsonObject?): Observable<ApiResponse> = api.postGraphApiQuery(body)

    override fun updateTotalLimit(body: JsonObject?): Observable<ApiResponse> = api.postGraphApiQuery(body)

    override fun updateUserLimit(body: JsonObject?): Observable<ApiResponse> = api.postGraphApiQuery(body)

    override fun updateMinCartValue(body: JsonObject?): Observable<ApiResponse> = api.postGraphApiQuery(body)

    override fun getCouponBaseDetailsGraphQl(body: JsonObject?): Observable<CouponBaseModel> = api.fetchCouponDetails(body)

    override fun getCouponAmountValidation(body: JsonObject?): Observable<CouponValidationResponseModel> = api.applyRedeemCouponCard(body)

    override fun fetchCouponListing(body: JsonObject?): Observable<CouponListingBaseModel> = api.fetchCouponListing(body)

    override fun fetchCreditHistory(token: String?, limit: Int, offset: Int): Observable<CreditsModel> = api.getCredits(token, limit, offset)

    override fun rechargeSmsWithCoins(token: String?, body: JsonObject?): Observable<SmsRechargeResponseModel> = api.redeemCoinsForSms(token, body)

    override fun registerPayment(token: String?, studentId: Int?, body: JsonObject?): Observable<BaseResponseModel> = api.studentPayFeeTransaction(token, studentId, body)

    override fun getFeeSettings(token: String?, tutorId: Int?): Observable<FeeSettingsModel> = api.getFeeSettings(token, tutorId)

    /**
     * Three filter arguments are always sent as null. Type, paging and studentId pass through.
     */
    override fun getStudentTransactions(token: String?, type: String?, limit: Int, offset: Int, studentId: Int?): Observable<FeeTransactionModel> =
        api.getStudentTransactions(token, type, null, limit, offset, null, null, studentId)

    /**
     * A null stored value comes back as an empty string, so callers never get null.
     * getPaymentTitle does the same.
     */
    override fun getPaymentKey(): String = prefs.getPaymentKey() ?: ""

    override fun getPaymentTitle(): String = prefs.getPaymentTitle() ?: ""

    /**
     * Same cards-feed endpoint as getHomeCards.
     */
    override fun getFetchCards(body: JsonObject?): Observable<FetchCardsResponseModel> = api.fetchCardsFeedData(body)

    /**
     * Each card fetch from here on passes its body and cacheKey straight to its own API call.
     * Nothing is cached in this class.
     */
    override fun getCarouselCardsWithText(body: JsonObject?, cacheKey: String?): Observable<CarouselCardsWithTextBaseResponseModel> = api.fetchCarouselCardsWithTextData(body, cacheKey)

    override fun getTextList(body: JsonObject?, cacheKey: String?): Observable<TextListBaseResponseModel> = api.fetchTextListCardData(body, cacheKey)

    override fun getInfo(body: JsonObject?, cacheKey: String?): Observable<InfoBaseResponseModel> = api.fetchInfoCardData(body, cacheKey)

    override fun getCourseListing(body: JsonObject?, cacheKey: String?): Observable<CourseListingCardBaseResponseModel> = api.fetchCourseListingCardData(body, cacheKey)

    override fun getContinueLearning(body: JsonObject?, cacheKey: String?): Observable<ContinueBaseResponseModel> = api.fetchContinueCardData(body, cacheKey)

    override fun getFixed(body: JsonObject?, cacheKey: String?): Observable<FixedBaseResponseModel> = api.fetchFixedCardData(body, cacheKey)

    /**
     * getShareCardInfo, shareCard and getSimpleCta all return ShareCardBaseResponseModel, each
     * through a different API call.
     */
    override fun getShareCardInfo(body: JsonObject?, cacheKey: String?): Observable<ShareCardBaseResponseModel> = api.fetchShareCardData(body, cacheKey)

    override fun getDynamicSchedule(body: JsonObject?, cacheKey: String?): Observable<DynamicScheduleCardResponseModel> = api.fetchScheduleCardData(body, cacheKey)

    override fun getStaggeredText(body: JsonObject?, cacheKey: String?): Observable<StaggeredTextBaseResponseModel> = api.fetchStaggeredTextCardData(body, cacheKey)

    override fun getListingWithoutFilter(body: JsonObject?, cacheKey: String?): Observable<ListingWithoutFilterBaseResponseModel> = api.fetchListingWithoutFilterCardData(body, cacheKey)

    override fun getCarouselFeaturedCard(body: JsonObject?, cacheKey: String?): Observable<CarouselFeaturedCardBaseResponseModel> = api.fetchCarouselFeaturedCardData(body, cacheKey)

    override fun getPaymentCarousel(body: JsonObject?, cacheKey: String?): Observable<PaymentCarouselBaseResponseModel> = api.fetchPaymentCardData(body, cacheKey)

    override fun getCarouselCardNew(body: JsonObject?, cacheKey: String?): Observable<CarouselCardNewResponse> = api.fetchCarouselCardNewData(body, cacheKey)

    override fun getStatsCard(body: JsonObject?, cacheKey: String?): Observable<StatsCardBaseResponseModel> = api.fetchStatsCardData(body, cacheKey)

    override fun getEmptyResource(body: JsonObject?, cacheKey: String?): Observable<EmptyResourceBaseResponseModel> = api.fetchEmptyResourceCardData(body, cacheKey)

    override fun getActionCarousel(body: JsonObject?, cacheKey: String?): Observable<ActionCarouselBaseResponseModel> = api.fetchActionCarouselCardData(body, cacheKey)

    override fun getCarouselEvents(body: JsonObject?, cacheKey: String?): Observable<CarouselEventsBaseResponseModel> = api.fetchCarouselEventsCardData(body, cacheKey)

    override fun getContentCarousel(body: JsonObject?, cacheKey: String?): Observable<ContentCarouselBaseResponseModel> = api.fetchContentCarouselCardData(body, cacheKey)

    override fun getWebView(body: JsonObject?, cacheKey: String?): Observable<WebViewBaseResponseModel> = api.fetchWebViewCardData(body, cacheKey)

    override fun getEzCredit(body: JsonObject?, cacheKey: String?): Observable<EzCredCardResposeModel> = api.fetchEzCredCardData(body, cacheKey)

    override fun getOnboarding(body: JsonObject?, cacheKey: String?): Observable<OnboardingProcessModel> = api.fetchOnboardingCardData(body, cacheKey)

    override fun shareCard(body: JsonObject?, cacheKey: String?): Observable<ShareCardBaseResponseModel> = api.fetchShareCardFeed(body, cacheKey)

    override fun getGames(body: JsonObject?, cacheKey: String?): Observable<GamesCardResposeModel> = api.getGamesData(body, cacheKey)

    override fun getSimpleCta(body: JsonObject?, cacheKey: String?): Observable<ShareCardBaseResponseModel> = api.fetchShareCardContent(body, cacheKey)

    override fun getKycVideo(body: JsonObject?, cacheKey: String?): Observable<KycVideoCardResposeModel> = api.fetchKycVideoCardData(body, cacheKey)

    override fun getFocusContent(body: JsonObject?, cacheKey: String?): Observable<FocusContentBaseResponseModel> = api.fetchFocusContentCardData(body, cacheKey)

    override fun getPurchaseCourse(body: JsonObject?, cacheKey: String?): Observable<PurchaseCourseResponseModel> = api.fetchPurchaseCourseCardData(body, cacheKey)

    override fun getRenleRel(body: JsonObject?, cacheKey: String?): Observable<RenleRelMainResponseModel> = api.fetchRenleRelCardData(body, cacheKey)

    override fun getRenleRelNew(body: JsonObject?, cacheKey: String?): Observable<RenleRelNewResponseModel> = api.fetchRenleRelNewCardData(body, cacheKey)

    override fun getFeedbackContentRating(body: JsonObject?, cacheKey: String?): Observable<CourseFeedbackBaseResponseModel> = api.fetchCourseFeedbackCardData(body, cacheKey)

    override fun getFeedback(body: JsonObject?, cacheKey: String?): Observable<FeedbackBaseResponseModel> = api.fetchFeedbackCardData(body, cacheKey)

    override fun getStatsTiles(body: JsonObject?, cacheKey: String?): Observable<StatsTilesResponseModel> = api.fetchStatsTilesCardData(body, cacheKey)

    override fun getInlineVideo(body: JsonObject?, cacheKey: String?): Observable<InlineVideoResponseModel> = api.fetchInlineVideoCardData(body, cacheKey)

    override fun getDynamicCardCommon(body: JsonObject?, cacheKey: String?): Observable<DynamicCardCommonResponseModel> = api.fetchDynamicCardData(body, cacheKey)

    /**
     * Unlike the other card fetches, the body must be non-null here.
     */
    override fun getSafetyNet(body: JsonObject, cacheKey: String?): Observable<SafetyNetBaseResponseModel> = api.postSafetyNetCard(body, cacheKey)

    /**
     * The only card fetch that takes no cacheKey.
     */
    override fun getItemDetails(body: JsonObject?): Observable<ItemYourScheduleCardResponseModel> = api.fetchYourScheduleItems(body)

    /**
     * A null url is sent as an empty string.
     */
    override fun editSubCategory(token: String?, url: String?, body: JsonObject?): Observable<BaseResponseModel> = api.putUrlWithBody(token, url ?: "", body)

    override fun getSpanCount(): Int = prefs.getSpanCount()
    // endregion payments

    // region communication
    override fun getCurrentUserType(): Int = prefs.getUserType()

    /**
     * This list is by batch code. The next one adds a student id, and a null code becomes an empty
     * string in both.
     */
    override fun getNoticeHistory(token: String?, batchCode: String?, limit: Int, offset: Int, search: String?): Observable<co.valmera.app.data.model.notices.history.NoticeHistoryModel> =
        api.getBatchAnnouncements(token, batchCode.orEmpty(), limit, offset, search)

    override fun getNoticeHistoryForCourse(token: String?, batchCode: String?, limit: Int, offset: Int, search: String?, studentId: Int?): Observable<co.valmera.app.data.model.notices.history.NoticeHistoryModel> =
        api.getStudentAnnouncements(token, batchCode.orEmpty(), limit, offset, search, studentId)

    override fun getAnnouncements(token: String?, courseId: Int, limit: Int, offset: Int, search: String?): Observable<co.valmera.app.data.model.notices.history.GetAnnouncementResponseModel> =
        api.getCourseAnnouncements(token, courseId, limit, offset, search)

    /**
     * accept is passed as an Int, as the caller gives it.
     */
    override fun acceptRejectNotice(token: String?, courseId: Int, announcementId: Int, accept: Int): Observable<BaseResponseModel> =
        api.updateAnnouncementReseller(token, courseId, announcementId, accept)

    override fun getChatContacts(token: String?): Observable<co.valmera.app.data.model.chat.ChatContactApiModel> = api.getChatContacts(token)

    /**
     * A null type or search becomes an empty string, while limit and offset may stay null.
     */
    override fun getChatFilters(token: String?, type: String?, search: String?, limit: Int?, offset: Int?): Observable<co.valmera.app.data.model.chatV2.filters.FiltersData> =
        api.getFilters(token, type.orEmpty(), search.orEmpty(), limit, offset)

    override fun createChatGroup(token: String?, body: JsonObject?): Observable<BaseResponseModel> = api.updateChatParticipants(token, body)

    /**
     * Every nullable string filter is sent as an empty string, while paging and filterNonAddedUser
     * pass through.
     */
    override fun getChatUsers(token: String?, idleConversationId: String?, search: String?, batchIds: String?, courseIds: String?, appDownloads: String?,
                              userTypes: String?, limit: Int, offset: Int, filterNonAddedUser: Int): Observable<co.valmera.app.data.model.chatV2.ChatUsersResponseModel> =
        api.getChatUsers(token, idleConversationId.orEmpty(), search.orEmpty(), batchIds.orEmpty(), courseIds.orEmpty(), appDownloads.orEmpty(),
            userTypes.orEmpty(), limit, offset, filterNonAddedUser)

    override fun getParticipants(token: String?, conversationId: String?, query: String?, limit: Int, offset: Int): Observable<co.valmera.app.data.model.chatV2.ParticipantsResponseModel> =
        api.getChatParticipants(token, conversationId.orEmpty(), query.orEmpty(), limit, offset)

    override fun createGroup(token: String?, body: JsonObject): Observable<co.valmera.app.data.model.chat.CreateConversationResponse> = api.createConversation(token, body)

    /**
     * Posts to the same update-participants call as createChatGroup.
     */
    override fun removeParticipant(token: String?, body: JsonObject?): Observable<BaseResponseModel> = api.updateChatParticipants(token, body)

    override fun updateGroupName(token: String?, body: JsonObject): Observable<BaseResponseModel> = api.deleteChat(token, body)

    override fun switchReplyStatus(token: String?, body: JsonObject): Observable<BaseResponseModel> = api.updatePermissionsForChats(token, body)

    override fun createNotification(token: String?, body: JsonObject): Observable<BaseResponseModel> = api.postNotificationsCall(token, body)

    override fun editNotification(token: String?, notificationId: String?, body: JsonObject): Observable<BaseResponseModel> =
        api.updateNotification(token, notificationId.orEmpty(), body)

    /**
     * Two trailing filters are always sent as null.
     */
    override fun getNotifications(token: String?, limit: Int, offset: Int): Observable<co.valmera.app.data.model.notifications.NotificationResponseModel> =
        api.getNotifications(token, limit, offset, null, null)

    override fun getSmsCount(token: String?, body: JsonObject): Observable<co.valmera.app.data.model.sms.SmsCountModel> = api.getSmsLength(token, body)

    override fun getTemplateForm(token: String?, templateId: String, type: String?, subType: String?): Observable<co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel> =
        api.getVideoTemplateForm(token, templateId, type, subType)

    override fun getRecipients(token: String?, type: String): Observable<co.valmera.app.data.model.notifications.NotificationRecipientsModel> =
        api.getNotificationsRecipients(token, type)

    override fun zalnoRia(token: String?, body: JsonObject?): Observable<BaseResponseModel?> = api.notifyZalnoRia(token, body)

    /**
     * Only the token and tutor id carry values. Two filters go as null and the rest as empty
     * strings, and a null token becomes empty.
     */
    override fun getEnquiries(token: String?, tutorId: Int?): Observable<co.valmera.app.data.model.enquiry.EnquiryListModel> =
        api.getEnquiries(token.orEmpty(), null, null, "", "", "", "", tutorId, "", "", "", "", "", "")

    override fun getEnquiryActivities(token: String?, enquiryId: Int, tutorId: Int?): Observable<co.valmera.app.data.model.enquiry.EnquiryListActivityModel> =
        api.getEnquiryActivities(token, enquiryId, tutorId)

    override fun addEnquiryActivity(token: String?, enquiryId: Int, body: JsonObject, tutorId: Int?): Observable<BaseResponseModel> =
        api.postEnquiryActivity(token, enquiryId, body, tutorId)

    override fun updateEnquiryActivity(token: String?, enquiryId: Int, activityId: Int, body: JsonObject?, tutorId: Int?): Observable<BaseResponseModel> =
        api.updateEnquiryActivity(token, enquiryId, activityId, body, tutorId)

    /**
     * With a tutor id this uses the tutor endpoint. batchType takes values such as
     * ModeConstants.Mode.OFFLINE's 1.
     */
    override fun getBatchList(token: String?, filter: String?, batchType: Int, tutorId: Int?): Observable<co.valmera.app.data.model.batch.list.BatchBaseListModel> =
        api.getAllBatchesForTutor(token, filter, batchType, tutorId)

    /**
     * Without a tutor id this lists all batches, and a null token becomes an empty string.
     */
    override fun getBatchList(token: String?, filter: String?, batchType: Int): Observable<co.valmera.app.data.model.batch.list.BatchBaseListModel> =
        api.getAllBatches(token.orEmpty(), filter, batchType)

    override fun addEnquiryStudent(token: String?, body: JsonObject?): Observable<BaseResponseModel> = api.addStudentsToMultipleBatches(token, body)

    override fun updateEnquiryStatus(token: String?, enquiryId: Int, body: JsonObject?, tutorId: Int?): Observable<BaseResponseModel> =
        api.patchUpdateEnquiry(token, enquiryId, body, tutorId)

    /**
     * Makes the same patch call as updateEnquiryStatus.
     */
    override fun updateEnquiry(token: String?, enquiryId: Int, body: JsonObject?, tutorId: Int?): Observable<BaseResponseModel> =
        api.patchUpdateEnquiry(token, enquiryId, body, tutorId)

    override fun deleteEnquiry(token: String?, enquiryId: Int, tutorId: Int?): Observable<BaseResponseModel> = api.deleteEnquiry(token, enquiryId, tutorId)

    override fun getStudentsList(token: String?, search: String?, offset: Int?, studentPermission: Int): Observable<co.valmera.app.data.model.studentlist.StudentListModel> =
        api.getTutorStudents(token, search, offset, studentPermission)

    override fun getLiveStreamDetails(token: String?): Observable<co.valmera.app.data.model.renleRel.LiveStreamResponseModel> = api.getLiveRechargeDetails(token)

    override fun getSmsDetails(token: String?): Observable<co.valmera.app.data.model.sms.SmsDetailsModel> = api.getSmsDetails(token)

    override fun rechargeLive(token: String?, body: JsonObject?): Observable<BaseResponseModel> = api.rechargeLiveVideo(token, body)

    override fun rechargeSms(token: String?, body: JsonObject?): Observable<BaseResponseModel?> = api.rechargeSms(token, body)

    override fun createEvent(token: String?, body: JsonObject): Observable<BaseResponseModel> = api.postTutorEvent(token, body)

    override fun updateEvent(token: String?, body: JsonObject): Observable<BaseResponseModel> = api.patchTutorEvents(token, body)

    /**
     * Runs the Call synchronously inside fromCallable, so the request starts on subscribe, on the
     * subscriber's scheduler. A success with no body emits an empty NoticeHistoryModel, since
     * RxJava rejects null.
     */
    override fun postAnnouncement(token: String?, batchCode: String?, body: JsonObject): Observable<co.valmera.app.data.model.notices.history.NoticeHistoryModel> =
        Observable.fromCallable { executed(api.postAnnouncement(token, batchCode.orEmpty(), body)) ?: co.valmera.app.data.model.notices.history.NoticeHistoryModel() }

    /**
     * Same pattern as postAnnouncement: an empty body becomes a new BaseResponseModel.
     */
    override fun addCourseAnnouncement(token: String?, courseId: Int, body: JsonObject): Observable<BaseResponseModel> =
        Observable.fromCallable { executed(api.addCourseAnnouncement(token, courseId, body)) ?: BaseResponseModel() }

    /** Runs a call: its body, or the failure as a RetrofitException like the Rx calls give. */
    private fun <T> executed(call: Call<T>): T? {
        // An IOException becomes RetrofitException.networkError. Any other exception passes
        // through unchanged.
        val response = try {
            call.execute()
        } catch (e: java.io.IOException) {
            throw co.valmera.app.data.network.retrofit.RetrofitException.networkError(e)
        }
        // A status outside 200–299 becomes RetrofitException.httpError.
        if (!response.isSuccessful) throw co.valmera.app.data.network.retrofit.RetrofitException.httpError(response)
        // A success with an empty body returns null, which each caller replaces with an empty
        // model.
        return response.body()
    }
    // endregion communication

    // region zoom
    override fun getZoomToken(): String? = prefs.getZoomAccessToken()

    /**
     * getZoomToken and getZoomAccessToken read the same pref.
     */
    override fun getZoomAccessToken(): String? = prefs.getZoomAccessToken()

    override fun setZoomAccessToken(token: String?) = prefs.setZoomAccessToken(token)

    override fun getZoomRefreshToken(): String? = prefs.getZoomRefreshToken()

    override fun setZoomRefreshToken(token: String?) = prefs.setZoomRefreshToken(token)

    override fun getZoomSessionId(): Int = prefs.getZoomSessionId()

    /**
     * Read back by getZoomSessionId from the prefs.
     */
    override fun setZoomSessionId(sessionId: Int) = prefs.setZoomSessionId(sessionId)

    override fun getLiveSessionBatches(token: String?, sortOrder: Int?, limit: Int?, offset: Int?, search: String?): Observable<co.valmera.app.data.model.zoomAuth.ZoomLiveBatchesModel> =
        api.getLiveSessionBatches(token, sortOrder, limit, offset, search)

    override fun getLiveCourseList(token: String?, selectedCourses: String?, sortOrder: Int?, limit: Int?, offset: Int?, search: String?): Observable<co.valmera.app.data.model.renleRel.courseList.CourseListResponseModel> =
        api.getCourseList(token, selectedCourses, sortOrder, limit, offset, search)

    /**
     * A null code is sent as an empty string.
     */
    override fun getZoomTokens(token: String?, code: String?): Observable<co.valmera.app.data.model.zoomAuth.ZoomAuthAccessResponse> =
        api.getZoomTokens(token, code.orEmpty())

    /**
     * Creating a session passes the tokens as given. endZoomSession turns each null token into an
     * empty string.
     */
    override fun createZoomSession(token: String?, zAccessToken: String?, zRefreshToken: String?, body: JsonObject?): Observable<co.valmera.app.data.model.zoomAuth.ZoomResponse> =
        api.createZoomSession(token, zAccessToken, zRefreshToken, body)

    override fun endZoomSession(token: String?, zAccessToken: String?, zRefreshToken: String?, body: JsonObject?): Observable<co.valmera.app.data.model.zoomAuth.ZoomResponse> =
        api.endZoomSession(token.orEmpty(), zAccessToken.orEmpty(), zRefreshToken.orEmpty(), body)
    // endregion zoom
}
