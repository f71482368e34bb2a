/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Retrofit builds a proxy from
 * these annotations, and each call turns the method's arguments into a path, query string, headers
 * and a JSON or form body, then converts the response into the declared model. Most methods return
 * a cold RxJava Observable that sends its request only when subscribed. Others return a Call to
 * enqueue or execute, a suspend Response or body for coroutines, or a LiveData result that depends
 * on a matching call adapter. The interface holds no state: every call takes its own token as a
 * header, and many paths are bound to several methods that differ only in parameters, call style
 * or the model the same response is parsed into.
 */
package app.api

import androidx.lifecycle.LiveData

import co.valmera.app.data.model.antmedia.TrialClassDeeplinkResponseModel
import co.valmera.app.data.model.antmedia.createSessionRM.CreateOVLiveSessionResponseModel
import co.valmera.app.data.model.antmedia.getExistingSession.GetExistingSessionResponseModel
import co.valmera.app.data.model.antmedia.getExistingSession.GetExistingSessionV3ResponseModel
import co.valmera.app.data.model.attendance.GetAttendanceModel
import co.valmera.app.data.model.attendance.StudentAttendanceModel
import co.valmera.app.data.model.base.ActiveSurveysResponseModel
import co.valmera.app.data.model.base.AddCoownerResponseV2
import co.valmera.app.data.model.base.AuthTokenModel
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.ForceUpdateModel
import co.valmera.app.data.model.base.NameIdModel
import co.valmera.app.data.model.base.NameIdModelV1
import co.valmera.app.data.model.base.SessionResponseModel
import co.valmera.app.data.model.base.TaxGstResponseModel
import co.valmera.app.data.model.batch.batchtiming.BatchTimingModel
import co.valmera.app.data.model.batch.list.BatchBaseListModel
import co.valmera.app.data.model.batch.list.BatchDetailResponseModel
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.list.BatchListModel
import co.valmera.app.data.model.batch.list.GetBatchesModel
import co.valmera.app.data.model.batch.list.ResourceStatusResponseModel
import co.valmera.app.data.model.batch.list.TotalBatchesModel
import co.valmera.app.data.model.batch.settings.BatchSettingsModel
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.batchV2.ArchiveBatchesResponse
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadResponse
import co.valmera.app.data.model.callnhelp.CallbackRequestResponse
import co.valmera.app.data.model.caretaker.GetCaretakersModel
import co.valmera.app.data.model.caretaker.GetTutorsModel
import co.valmera.app.data.model.chat.ChatContactApiModel
import co.valmera.app.data.model.chat.CreateConversationResponse
import co.valmera.app.data.model.chatV2.CategoryPostResponseModel
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.chatV2.ChatUsersResponseModel
import co.valmera.app.data.model.chatV2.ConversationMessagesResponse
import co.valmera.app.data.model.chatV2.ConversationModelV2
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel
import co.valmera.app.data.model.chatV2.ReportAbusiveChat
import co.valmera.app.data.model.chatV2.ReportConversationModel
import co.valmera.app.data.model.chatV2.filters.FiltersData
import co.valmera.app.data.model.cms.solutions.TestSolutionResponse
import co.valmera.app.data.model.cms.submit.SubmitTestResponse
import co.valmera.app.data.model.cms.test.TestGetResponse
import co.valmera.app.data.model.cms.test.TestInstructionsResponse
import co.valmera.app.data.model.counselling.CounsellingModel
import co.valmera.app.data.model.credit.CreditInfoModel
import co.valmera.app.data.model.credit.CreditsModel
import co.valmera.app.data.model.credit.SmsRechargeResponseModel
import co.valmera.app.data.model.dynamicStore.FetchStoreTabsResponseModel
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
import co.valmera.app.data.model.wellenia.courseIn.CategoryDataModel
import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackBaseResponseModel
import co.valmera.app.data.model.wellenia.ezcred.EzCredCardResposeModel
import co.valmera.app.data.model.wellenia.gamesListing.GamesCardResposeModel
import co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoResponseModel
import co.valmera.app.data.model.wellenia.kycVideos.KycVideoCardResposeModel
import co.valmera.app.data.model.wellenia.renleRel.RenleRelMainResponseModel
import co.valmera.app.data.model.wellenia.renleRel.RenleRelNewResponseModel
import co.valmera.app.data.model.wellenia.onboarding.OnboardingProcessModel
import co.valmera.app.data.model.wellenia.purchaseCourse.PurchaseCourseResponseModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonResponseModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicScheduleCardResponseModel
import co.valmera.app.data.model.wellenia.revampModels.ItemYourScheduleCardResponseModel
import co.valmera.app.data.model.wellenia.safetynet.SafetyNetBaseResponseModel
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesResponseModel
import co.valmera.app.data.model.wellenia.webview.WebViewBaseResponseModel
import co.valmera.app.data.model.editProfile.TermsAndConditionResponseModel
import co.valmera.app.data.model.editProfile.VerifyEmailResponseModel
import co.valmera.app.data.model.editProfile.VerifyOtpEmailResponseModel
import co.valmera.app.data.model.enquiry.EnquiryHistoryList
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel
import co.valmera.app.data.model.enquiry.EnquiryListModel
import co.valmera.app.data.model.enquiry.GetTutorResponse
import co.valmera.app.data.model.feedback.CustomerFeedbackResponseModel
import co.valmera.app.data.model.freeresources.FolderDetailModel
import co.valmera.app.data.model.freeresources.FreeTestResponseModel
import co.valmera.app.data.model.freeresources.MultilevelFolderResponse
import co.valmera.app.data.model.freeresources.NewAddedTagModel
import co.valmera.app.data.model.freeresources.TagsListModel
import co.valmera.app.data.model.gradingSetting.GradeResponse
import co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel
import co.valmera.app.data.model.grow.posters.PostersModel
import co.valmera.app.data.model.grow.videos.CreateVideoTemplateResponseModel
import co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel
import co.valmera.app.data.model.grow.videos.MyVideosTemplatesModel
import co.valmera.app.data.model.hms.responseModel.HmsStreamUrlResponse
import co.valmera.app.data.model.hms.responseModel.HybridSessionStudentCount
import co.valmera.app.data.model.hms.responseModel.JoinHMSSessionResponseModel
import co.valmera.app.data.model.hms.v3.JoinHmsSessionResponseV3
import co.valmera.app.data.model.homework.AssignmentDetailModel
import co.valmera.app.data.model.homework.AssignmentStudentDetailModel
import co.valmera.app.data.model.homework.AssignmentStudentModel
import co.valmera.app.data.model.homework.CreateHomeworkResponseModel
import co.valmera.app.data.model.homework.HomeworkListModel
import co.valmera.app.data.model.jwplayer.JWSignatureData
import co.valmera.app.data.model.jwplayer.SubscriberUpdateResponse
import co.valmera.app.data.model.kycSurvey.SurveyResponseModel
import co.valmera.app.data.model.leaderboard.LeaderboardResponse
import co.valmera.app.data.model.renleRel.CreateLiveSessionResponseModel
import co.valmera.app.data.model.renleRel.EndLiveClassResponseModel
import co.valmera.app.data.model.renleRel.GetLiveSessionDetailsResponse
import co.valmera.app.data.model.renleRel.GetLiveSessionV3Response
import co.valmera.app.data.model.renleRel.BriteRexListResponseModel
import co.valmera.app.data.model.renleRel.LiveAssigneeResponseModel
import co.valmera.app.data.model.renleRel.LiveClassInfoResponseModel
import co.valmera.app.data.model.renleRel.LiveClassListingResponseModel
import co.valmera.app.data.model.renleRel.LiveDataResponseModel
import co.valmera.app.data.model.renleRel.LiveSessionCourseDetails
import co.valmera.app.data.model.renleRel.LiveStreamResponseModel
import co.valmera.app.data.model.renleRel.courseList.CourseListResponseModel
import co.valmera.app.data.model.login_signup_otp.GenerateOtp
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
import co.valmera.app.data.model.notices.edit.NoticeHistoryEditModel
import co.valmera.app.data.model.notices.history.GetAnnouncementResponseModel
import co.valmera.app.data.model.notices.history.NoticeHistoryModel
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.notifications.NotificationResponseModel
import co.valmera.app.data.model.notifications.landing.LandingScreenBaseResponseModel
import co.valmera.app.data.model.offline.OfflineActivityResponse
import co.valmera.app.data.model.parent.searchstudent.SearchStudentModel
import co.valmera.app.data.model.payments.SendReminderModel
import co.valmera.app.data.model.payments.TutorBankDetailsModel
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse
import co.valmera.app.data.model.payments.ezcredit.EzCreditSchemesResponse
import co.valmera.app.data.model.payments.feerecord.FeeRecordModel
import co.valmera.app.data.model.payments.settings.FeeSettingsModel
import co.valmera.app.data.model.payments.structure.FeeStructureModel
import co.valmera.app.data.model.payments.structure.FeeStructurePostModel
import co.valmera.app.data.model.payments.studentpayments.StudentSummaryModel
import co.valmera.app.data.model.payments.transactions.FeeTransactionModel
import co.valmera.app.data.model.payments.transactions.PaidSummaryModel
import co.valmera.app.data.model.payments.transactions.UnpaidSummaryModel
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel
import co.valmera.app.data.model.resources.AddBatchVideoResponseModel
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel
import co.valmera.app.data.model.resources.YoutubeItemModel
import co.valmera.app.data.model.s3Upload.UploadResponseModel
import co.valmera.app.data.model.s3Upload.UploadResponseModelProfile
import co.valmera.app.data.model.safetynet.DeviceAttestationResponse
import co.valmera.app.data.model.safetynet.SafetynetData
import co.valmera.app.data.model.signups.AllStudentsResponse
import co.valmera.app.data.model.signups.SignUpsModel
import co.valmera.app.data.model.sms.SmsCountModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.student.AddStudentErrorModel
import co.valmera.app.data.model.student.TestLinkModel
import co.valmera.app.data.model.student.dashboard.StudentBatchTestModel
import co.valmera.app.data.model.student.dashboard.StudentDashboardModel
import co.valmera.app.data.model.studentlist.StudentListModel
import co.valmera.app.data.model.studentlist.StudentsArrayModel
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.data.model.studentprofile.TabListResponseDataModel
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.data.model.tests.BatchTestModel
import co.valmera.app.data.model.tests.CreateTestOkModel
import co.valmera.app.data.model.tests.TopicsModel
import co.valmera.app.data.model.tests.practiceTest.CreatedPracticeTestResponse
import co.valmera.app.data.model.tests.stats.BatchStatsModel
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2
import co.valmera.app.data.model.tests.subjectiveTest.SubmitTestResponseModel
import co.valmera.app.data.model.timetable.TimetableEventModel
import co.valmera.app.data.model.tutorStudentdetails.StudentDetailsModel
import co.valmera.app.data.model.tutordashboard.AddFacultyContactsModel
import co.valmera.app.data.model.tutordashboard.TutorDashboardModel
import co.valmera.app.data.model.user.DeleteUserApiModel
import co.valmera.app.data.model.user.WebEngageUserDataResponseModel
import co.valmera.app.data.model.util.BlockedPackagesResponseModel
import co.valmera.app.data.model.videostore.categories.GetCategoriesModel
import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.data.model.videostore.contentupdates.GetCourseUpdatesModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.course.GetCourseDetailModel
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.LikeResponseModel
import co.valmera.app.data.model.videostore.overview.PublishUnpublishResponseModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesResponseModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import co.valmera.app.data.model.videostore.zalnoRia.RecommendUserResponseModel
import co.valmera.app.data.model.videostore.storetabs.TabsListModel
import co.valmera.app.data.model.zoomAuth.ZoomAuthAccessResponse
import co.valmera.app.data.model.zoomAuth.ZoomLiveBatchesModel
import co.valmera.app.data.model.zoomAuth.ZoomResponse
import co.valmera.app.ui.common.videostore.batchdetail.overview.AddShipmentAddressModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel

import app.course.overview.ShipmentAddressListResponse
import app.course.overview.ShipmentAddressResponse

import cards.GraphApiResponse

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Observable


import fees.FeeRecordResponseModel

import filters.CourseFiltersResponse

import graph.ApiResponse
import graph.CouponResponse
import graph.CouponValidationResponseModel

import java.util.HashMap

import livedata.ApiResult

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

import session.MmSessionEndRequest
import session.MmSessionJoinRequest
import session.MmSessionRequest
import session.MmSessionStartRequest

/**
 * Each method carries its own verb and path annotation, so the proxy needs no implementation.
 * Retrofit checks a method's annotations when it is first used, so a bad combination fails then
 * rather than at startup. Most token parameters are String?: Retrofit leaves a header out when its
 * value is null, so a missing token sends an unauthenticated request instead of failing. Paths
 * with a leading slash resolve from the host root and the others from the base URL's path.
 */
interface ValmeraApiService {

    //region GET API'S
    @GET(".")
    fun getRootJson(@Query("format") format: String): Observable<JsonObject>

    /**
     * Sent before login, so it takes no token. The org is named by both orgId and orgCode, and
     * getOrgSettingsLiveData binds the same path and query set for LiveData callers. A GET has no
     * body, so the static Content-Type goes out only as a plain request header.
     */
    @GET("v2/org/settings/login")
    @Headers("Content-Type: application/json")
    fun getOrgSettingsLogin(@Query(value = "appCountryCode") appCountryCode: String,
                            @Query(value = "appTimeZone") appTimeZone: String,
                            @Query(value = "orgId") orgId: Int,
                            @Query(value = "orgCode") orgCode: String): Observable<OrgSettingsResponse>

    /**
     * With encoded = false, Retrofit percent-encodes the batchCode, including any slash, so a code
     * such as AB/1 stays one segment as AB%2F1 instead of adding a path level.
     * updateBatchTabOrderSettings writes back to this same v2/batch/tabs/{batchCode} path.
     */
    @GET("v2/batch/tabs/{batchCode}")
    fun getBatchTabOrderSettings(@Header("x-access-token") token: String,
                                 @Path(value = "batchCode", encoded = false) batchCode: String): Observable<BatchTabsOrderSettings>

    /**
     * Reuses BatchTabsOrderSettings as the model for course tabs. courseId is nullable here, but
     * Retrofit refuses a null path value when it builds the request, so a null id fails the call
     * instead of sending it.
     */
    @GET("v2/course/courseTabList/{courseId}")
    fun getCourseTabOrderSettings(@Header("x-access-token") token: String,
                                  @Path(value = "courseId", encoded = false) courseId: Int?): Observable<BatchTabsOrderSettings>

    /**
     * Same URL and query set as getOrgSettingsLogin, but the return type is
     * LiveData<ApiResult<…>>. Retrofit has no built-in adapter for that type, so this works only
     * with a call adapter factory for it registered on the Retrofit instance.
     */
    @GET("v2/org/settings/login")
    @Headers("Content-Type: application/json")
    fun getOrgSettingsLiveData(@Query(value = "appCountryCode") appCountryCode: String,
                               @Query(value = "appTimeZone") appTimeZone: String,
                               @Query(value = "orgId") orgId: Int,
                               @Query(value = "orgCode") orgCode: String): LiveData<ApiResult<OrgSettingsResponse>>

    @GET("v2/users?type=1")
    fun getSignUps(@Header("x-access-token") auth: String?,
                   @Query(value = "newStudents") newStudents: Int?,
                   @Query(value = "limit") limit: Int?,
                   @Query(value = "offset") offset: Int?,
                   @Query(value = "search") search: String?,
                   @Query(value = "signedUp") signedUp: Int?): Observable<SignUpsModel>

    /**
     * Needs no token, so it can run before login. orgCode fills the path, and the second argument,
     * named orgCode2, is sent as the versionName query.
     */
    @GET("orgs/{orgCode}/forceUpdate")
    fun getForceUpdate(@Path("orgCode") orgCode: String, @Query("versionName") orgCode2: String): Observable<ForceUpdateModel>

    /**
     * Fixes level=1 in the path, and categoryId is appended after it. getCategories reaches the
     * same endpoint with level as a parameter, and both drop a null categoryId from the query.
     */
    @GET("v2/course/categoryList/get?level=1")
    fun getCategoryLevelOne(@Header("x-access-token") auth: String?,
                            @Query(value = "categoryId") categoryId: String?): Observable<GetCategoriesModel>


    /**
     * The code query is a non-null String, so the request cannot be built without it. The other
     * zoom calls in this interface take zAccessToken and zRefreshToken as two separate headers
     * rather than one token.
     */
    @GET("v3/zoom/getTokens")
    fun getZoomTokens(@Header("x-access-token") auth: String?, @Query(value = "code") code: String): Observable<ZoomAuthAccessResponse>

    /**
     * limit and offset are non-null Ints, so every request states its page explicitly. The body is
     * parsed as CounsellingModel.
     */
    @GET("v2/changemakers")
    fun getChangemakers(@Header("x-access-token") token: String,
                        @Query(value = "limit") limit: Int,
                        @Query(value = "offset") offset: Int): Observable<CounsellingModel>

    /**
     * A POST with no body, even though it sits among the GETs; Retrofit sends an empty body for
     * it. All three headers are non-null Strings, so the access token and both zoom tokens go out
     * on every call.
     */
    @POST("v3/zoom/logoutZoomOauth")
    fun logoutZoom(@Header("x-access-token") token: String,
                   @Header("zAccessToken") zAccessToken: String,
                   @Header("zRefreshToken") zRefreshToken: String): Observable<BaseResponseModel>

    /**
     * As a suspend function returning Response, it does not throw on an HTTP error status. The
     * caller checks isSuccessful and reads body(); only network or conversion failures throw.
     */
    @GET("v3/getStatus")
    suspend fun getDeviceStatus(@Header(value = "x-access-token") token: String,
                                @Query(value = "fcmId") fcmId: String): Response<DeviceAttestationResponse>

    /**
     * The leading slash makes this resolve from the host root and drop any path the base URL has.
     * Unslashed paths such as v2/users/details are appended to the base path instead. With a base
     * path of /api/, this one goes to /v2/blockedPackages while that one goes to
     * /api/v2/users/details.
     */
    @GET("/v2/blockedPackages")
    fun getPackageBlocked(@Header("x-access-token") token: String): Observable<BlockedPackagesResponseModel>

    /**
     * Returns a raw Gson JsonObject, so no model checks the shape and the caller picks fields
     * itself. A null authorization drops the x-access-token header entirely.
     */
    @GET("v2/users/details")
    @Headers("Content-Type: application/json")
    fun getUserDetails(@Header("x-access-token") authorization: String?): Observable<JsonObject>

    /**
     * Mirrors getFeeTransactions under the students/ prefix. Every filter except limit and offset
     * is nullable and dropped when null, and studentId picks whose transactions come back.
     */
    @GET("students/fees/transactions")
    fun getStudentTransactions(@Header("x-access-token") auth: String?,
                               @Query(value = "type") type: String?,
                               @Query(value = "search") search: String?,
                               @Query(value = "limit") limit: Int,
                               @Query(value = "offset") offset: Int,
                               @Query(value = "startDate") startDate: String?,
                               @Query(value = "endDate") endDate: String?,
                               @Query(value = "studentId") studentId: Int?): Observable<FeeTransactionModel>

    /**
     * The path fixes type=unpaid. The upcoming and paid methods that follow differ only in that
     * fixed value and in the model, so a change to the search or date parameters belongs in all
     * three.
     */
    @GET("students/fees/summary?type=unpaid")
    fun getStudentUnpaidData(@Header("x-access-token") auth: String?,
                             @Query(value = "search") search: String?,
                             @Query(value = "startDate") startDate: String?,
                             @Query(value = "endDate") endDate: String?,
                             @Query(value = "studentId") studentId: Int?): Observable<UnpaidSummaryModel>


    /**
     * Same parameter set as getStudentUnpaidData, with type=upcoming. startDate and endDate go out
     * exactly as the caller formats them, since nothing here reshapes them.
     */
    @GET("students/fees/summary?type=upcoming")
    fun getStudentUpcomingData(@Header("x-access-token") auth: String?,
                               @Query(value = "search") search: String?,
                               @Query(value = "startDate") startDate: String?,
                               @Query(value = "endDate") endDate: String?,
                               @Query(value = "studentId") studentId: Int?): Observable<UpcomingSummaryModel>

    /**
     * Parsed into PaidSummaryModel, the same model getPaidSummary reads from the tutor-side
     * /fees/summary?type=paid.
     */
    @GET("students/fees/summary?type=paid")
    fun getStudentPaidData(@Header("x-access-token") auth: String?,
                           @Query(value = "search") search: String?,
                           @Query(value = "startDate") startDate: String?,
                           @Query(value = "endDate") endDate: String?,
                           @Query(value = "studentId") studentId: Int?): Observable<PaidSummaryModel>


    /**
     * A null tutorId is omitted, so the request then carries no tutor filter. getChatBatches
     * returns the same GetBatchesModel from a different path.
     */
    @GET("v2/tutors/batches")
    fun getTutorBatches(@Header("x-access-token") auth: String?, @Query(value = "tutorId") tutorId: Int?): Observable<GetBatchesModel>

    /**
     * manageAnnouncements is a non-null Int, so it is always sent, and Retrofit writes it as text,
     * for example manageAnnouncements=1.
     */
    @GET("v2/chats/batchList")
    fun getChatBatches(@Header("x-access-token") token: String,
                       @Query(value = "manageAnnouncements") manageAnnouncements: Int): Observable<GetBatchesModel>


    /**
     * One of several methods on /v2/profiles/users/data that send the same userId and
     * tabCategoryId but parse the body into different models. The method only decides the parsing,
     * so the tabCategoryId a caller passes has to match the payload that method's model expects.
     */
    @GET("/v2/profiles/users/data")
    fun getInfoData(@Header("x-access-token") auth: String?,
                    @Query(value = "userId") userId: Int,
                    @Query(value = "tabCategoryId") tabListCategory: Int): Observable<InfoResponseModel>


    /**
     * The response goes through the generic TabListResponseDataModel with BatchProgressModel as
     * its type argument. Retrofit hands the full generic return type to the converter, so that
     * argument decides how the list items are built.
     */
    @GET("/v2/profiles/users/data")
    fun getBatchProgress(@Header("x-access-token") auth: String?,
                         @Query(value = "userId") userId: Int,
                         @Query(value = "tabCategoryId") tabListCategory: Int): Observable<TabListResponseDataModel<BatchProgressModel>>


    /**
     * Unfiltered form of getFilteredAssignmentData. Both yield
     * TabListResponseDataModel<AssignmentModel> from the same profile-data path.
     */
    @GET("/v2/profiles/users/data")
    fun getAssignmentData(@Header("x-access-token") auth: String?,
                          @Query(value = "userId") userId: Int,
                          @Query(value = "tabCategoryId") tabListCategory: Int): Observable<TabListResponseDataModel<AssignmentModel>>

    /**
     * Same query pair as getInfoData, parsed as CoursesTabResponse.
     */
    @GET("/v2/profiles/users/data")
    fun getCoursesData(@Header("x-access-token") auth: String?,
                       @Query(value = "userId") userId: Int,
                       @Query(value = "tabCategoryId") tabListCategory: Int): Observable<CoursesTabResponse>

    /**
     * Equal arguments produce a URL identical to the other profile-data methods; only the declared
     * model, PaymentsResponseModel, sets it apart.
     */
    @GET("/v2/profiles/users/data")
    fun getPaymentsData(@Header("x-access-token") auth: String?,
                        @Query(value = "userId") userId: Int,
                        @Query(value = "tabCategoryId") tabListCategory: Int): Observable<PaymentsResponseModel>


    /**
     * Takes only userId, on the /tabs sibling of the profile-data path; no tab or sub-tab id is
     * involved here.
     */
    @GET("/v2/profiles/users/tabs")
    fun getTabsData(@Header("x-access-token") auth: String?, @Query(value = "userId") userId: Int): Observable<TabsResponseModel>


    /**
     * Both ids are path segments, and Retrofit refuses to build the URL when either is null. A
     * missing batchTestId therefore fails the call rather than requesting a shorter path.
     */
    @GET("v2/batches/tests/students/{batchCode}/{batchTestId}")
    fun getBatchTestStudents(@Header("x-access-token") auth: String?,
                             @Path(value = "batchCode") batchCode: String,
                             @Path(value = "batchTestId") batchTestId: Int?): Observable<StudentsArrayModel>

    /**
     * Every paging and sorting value is nullable. Leaving limit and offset null omits them, so the
     * page size is whatever the server applies.
     */
    @GET("v3/batches/getLiveSessionBatches")
    fun getLiveSessionBatches(@Header("x-access-token") auth: String?,
                              @Query(value = "sortOrder") sortOrder: Int?,
                              @Query(value = "limit") limit: Int?,
                              @Query(value = "offset") offset: Int?,
                              @Query(value = "search") search: String?): Observable<ZoomLiveBatchesModel>

    /**
     * courseId, limit and offset are required, while a null facultyClasses drops that filter from
     * the query.
     */
    @GET("v2/course/live/upcoming")
    fun getLiveSessionVideos(@Header("x-access-token") auth: String?,
                             @Query(value = "courseId") courseId: Int,
                             @Query(value = "facultyClasses") facultyClasses: Int?,
                             @Query(value = "limit") limit: Int,
                             @Query(value = "offset") offset: Int): Observable<UpcomingListResponseModel>


    /**
     * Shares type, entityId, search, limit and offset with getCourseLiveSessionVideos and parses
     * into the same model. Only the path differs, so the same arguments address a different
     * listing depending on which method is called.
     */
    @GET("/v2/live/classes/list/videos")
    fun getLiveClassListingVideos(@Header("x-access-token") auth: String?,
                                  @Query(value = "type") type: Int?,
                                  @Query(value = "entityId") entityId: Int?,
                                  @Query(value = "search") search: String?,
                                  @Query(value = "limit") limit: Int,
                                  @Query(value = "offset") offset: Int): Observable<LiveClassListingResponseModel>

    /**
     * Token-only call. Each subscription to the returned Observable sends a fresh request;
     * Retrofit caches nothing, so any reuse of the result is up to the caller.
     */
    @GET("v2/course/coursesTabList")
    fun getCoursesTabsList(@Header("x-access-token") auth: String?): Observable<TabsListModel>

    /**
     * encoded = true sends courseIds as given. A list such as 12,15 goes out unchanged instead of
     * as 12%2C15, and the caller must percent-encode any character that is not valid in a query.
     */
    @GET("v2/course/live/assignees")
    fun getLiveAssignees(@Header("x-access-token") auth: String?,
                         @Query(encoded = true, value = "courseIds") courseIds: String,
                         @Query(value = "limit") limit: Int?,
                         @Query(value = "offset") offset: Int?): Observable<LiveAssigneeResponseModel>

    /**
     * Same courseIds encoding rule as getLiveAssignees. A null parentFolderId, search, limit or
     * offset is left out of the query.
     */
    @GET("v3/course/globalFolder/live/folder/list")
    fun getGlobalLiveFolders(@Header("x-access-token") auth: String?,
                             @Query(encoded = true, value = "courseIds") courseIds: String,
                             @Query(value = "parentFolderId") parentFolderId: Int?,
                             @Query(value = "search") search: String?,
                             @Query(value = "limit") limit: Int?,
                             @Query(value = "offset") offset: Int?): Observable<BriteRexListResponseModel>


    /**
     * isAgora is an Int flag, sent as text such as isAgora=1. Both it and sessionId are omitted
     * when null.
     */
    @GET("/v2/course/live/videos")
    fun getLiveSessionInfo(@Header("x-access-token") auth: String?,
                           @Query(value = "sessionId") sessionId: Int?,
                           @Query(value = "isAgora") isAgora: Int?): Observable<LiveClassInfoResponseModel>

    /**
     * Course-side counterpart of getLiveClassListingVideos under /v2/course/live/list/videos.
     * limit and offset are required here.
     */
    @GET("/v2/course/live/list/videos")
    fun getCourseLiveSessionVideos(@Header("x-access-token") auth: String?,
                                   @Query(value = "type") type: Int?,
                                   @Query(value = "entityId") entityId: Int?,
                                   @Query(value = "search") search: String?,
                                   @Query(value = "limit") limit: Int,
                                   @Query(value = "offset") offset: Int): Observable<LiveClassListingResponseModel>


    /**
     * Takes only type and entityId, with no paging. The body is parsed into LiveDataResponseModel,
     * the same model getMmSession declares.
     */
    @GET("/v2/live/classes/before")
    fun getLiveBeforeClasses(@Header("x-access-token") auth: String?,
                             @Query(value = "type") type: Int?,
                             @Query(value = "entityId") entityId: Int?): Observable<LiveDataResponseModel>

    /**
     * Authenticates with x-wl-access-token instead of x-access-token, as the student/api and
     * tutor/api diy paths here do. The argument named entityId fills the {folderId} segment.
     */
    @GET("student/api/v2/diy/sharedTest/listwithfolder/{folderId}")
    fun getSharedTestListWithFolder(@Header("x-wl-access-token") auth: String?,
                                    @Path("folderId") entityId: String,
                                    @Query(value = "studentId") studentId: Int?,
                                    @Query(value = "limit") limit: Int?,
                                    @Query(value = "offset") offset: Int?,
                                    @Query(value = "search") search: String?,
                                    @Query(value = "sortBy") sortBy: String?): Observable<FreeTestResponseModel>

    /**
     * Also sends x-wl-access-token. isDiyBatch is an Int flag, omitted when null like the paging
     * values.
     */
    @GET("tutor/api/v2/folder/diy/childrens/{folderId}")
    fun getStudentFolders(@Header("x-wl-access-token") auth: String?,
                          @Path("folderId") entityId: String,
                          @Query(value = "limit") limit: Int?,
                          @Query(value = "offset") offset: Int?,
                          @Query(value = "search") search: String?,
                          @Query(value = "isDiyBatch") isDiyBatch: Int?): Observable<FreeTestResponseModel>

    /**
     * A null sessionId cannot fill the path, so Retrofit fails the request before anything is
     * sent.
     */
    @GET("/v2/live/classes/{sessionId}")
    fun getLiveSessionDetails(@Header("x-access-token") auth: String?,
                              @Path(value = "sessionId") sessionId: Int?): Observable<GetLiveSessionDetailsResponse>

    /**
     * First of three methods on GET /mm/v3/session with identical queries. getMmSessionV3 and
     * getMmSessionDetails parse the same request's response into other models, so switching
     * between them changes only deserialization.
     */
    @GET("/mm/v3/session")
    fun getMmSession(@Header("x-access-token") auth: String?,
                     @Query(value = "sessionId") sessionId: Int?,
                     @Query(value = "entityType") entityType: String?): Observable<LiveDataResponseModel>

    /**
     * Same sessionId and entityType query as getMmSession, parsed into
     * GetExistingSessionV3ResponseModel.
     */
    @GET("/mm/v3/session")
    fun getMmSessionV3(@Header("x-access-token") auth: String?,
                       @Query(value = "sessionId") sessionId: Int?,
                       @Query(value = "entityType") entityType: String?): Observable<GetExistingSessionV3ResponseModel>

    /**
     * sortBy is a non-null String here, unlike the nullable one in getSharedTestListWithFolder, so
     * a sort key is sent on every call.
     */
    @GET("tutor/api/v2/diy/shared-test/list/{folderId}")
    fun getDiySharedTestList(@Header("x-wl-access-token") auth: String?,
                             @Path(value = "folderId") folderId: String,
                             @Query(value = "limit") limit: Int?,
                             @Query(value = "offset") offset: Int?,
                             @Query(value = "search") search: String?,
                             @Query(value = "sortBy") sortBy: String): Observable<FreeTestResponseModel>


    /**
     * Has no sortBy query. The result is parsed into FreeTestResponseModel like the other diy test
     * listings.
     */
    @GET("tutor/api/v2/diy/shared-test/shareable-list/{parentFolderId}")
    fun getSharedTestShareableList(@Header("x-wl-access-token") auth: String?,
                                   @Path(value = "parentFolderId") parentFolderId: String,
                                   @Query(value = "limit") limit: Int?,
                                   @Query(value = "offset") offset: Int?,
                                   @Query(value = "search") search: String?): Observable<FreeTestResponseModel>


    /**
     * contentId fills the path while courseId goes in the query. All paging values are required
     * Ints, and the model is shared with getLeaderboardData.
     */
    @GET("/v2/course/content/leaderboard/{contentId}")
    fun getCourseTestLeaderboard(@Header("x-access-token") auth: String?,
                                 @Path(value = "contentId") contentId: Int,
                                 @Query(value = "limit") limit: Int,
                                 @Query(value = "offset") offset: Int,
                                 @Query(value = "courseId") courseId: Int): Observable<LeaderboardResponse>


    /**
     * The argument named batchId is sent as batchTestId. batchIdArray is a single unencoded
     * String, so a list joined as 3,7 reaches the server as 3%2C7.
     */
    @GET("/v2/leaderboard/batches/tests/stats/{testId}")
    fun getLeaderboardData(@Header("x-access-token") auth: String?,
                           @Path(value = "testId") testId: Int,
                           @Query(value = "limit") limit: Int,
                           @Query(value = "offset") offset: Int,
                           @Query(value = "batchTestId") batchId: String,
                           @Query(value = "batchIdArray") batchIdArray: String): Observable<LeaderboardResponse>

    @GET
    fun getCategoryData(@Header("x-access-token") auth: String?, @Url url: String): Observable<CategoryDataModel>

    /**
     * One of three methods on v2/course/filters. This one sends only screenName, so a null value
     * leaves the request with no query at all.
     */
    @GET("v2/course/filters")
    fun getCourseFiltersInsta(@Header("x-access-token") auth: String?,
                              @Query(value = "screenName") screenName: String?): Observable<CourseFiltersResponse>

    /**
     * screenName is non-null here and always sent, while tabCategoryId is optional. The response
     * shares CourseFiltersResponse with the other filter calls.
     */
    @GET("v2/course/filters")
    fun getCourseFiltersForRecommendUsers(@Header("x-access-token") auth: String?,
                                          @Query(value = "screenName") screenName: String,
                                          @Query(value = "tabCategoryId") tabCategoryId: Int?): Observable<CourseFiltersResponse>


    /**
     * sortType is a Boolean, so Retrofit writes it as true or false through toString. sortByName
     * is non-null and always present; getBatchTestStatsV3 serves a v3 path with a nullable sortBy
     * instead.
     */
    @GET("wl/v1/batches/tests/stats/{batchTestId}")
    fun getBatchTestStats(@Header("x-access-token") auth: String?,
                          @Path(value = "batchTestId") batchTestId: Int?,
                          @Query(value = "limit") limit: Int?,
                          @Query(value = "offset") offset: Int?,
                          @Query(value = "sortByName") sortByName: String,
                          @Query(value = "sortType") sortType: Boolean?
    ): Observable<BatchStatsModel>

    /**
     * One of three methods on v2/course/{courseId}. getOnlineBatchOverview adds zoom headers, and
     * getCourseOverviewData adds user, org and event queries; both parse into GetOverviewModel,
     * while this one yields GetCourseDetailModel.
     */
    @GET("v2/course/{courseId}")
    fun getCourseDetail(@Header("x-access-token") auth: String?,
                        @Path(value = "courseId") courseId: Int): Observable<GetCourseDetailModel>

    /**
     * limit and offset are always sent. folderId, search, courseId and freeContent are each
     * dropped when null, with freeContent an Int flag.
     */
    @GET("v2/course/content/get")
    fun getBatchContent(@Header("x-access-token") auth: String?, @Query(value = "folderId") folderId: Int?, @Query(value = "limit") limit: Int, @Query(value = "offset") offset: Int, @Query(value = "search") search: String?, @Query(value = "courseId") courseId: Int?, @Query(value = "freeContent") freeContent: Int?): Observable<GetBatchContentModel>

    /**
     * default and batchFreeResource are Int flags and batchCode a plain String. Each is left out
     * when null, so an all-null call sends only the path and the token.
     */
    @GET("v2/tags")
    fun getTagsList(@Header("x-access-token") auth: String?, @Query(value = "default") default: Int?, @Query(value = "batchCode") batchCode: String?, @Query(value = "batchFreeResource") batchFreeResource: Int?): Observable<TagsListModel>


    /**
     * Root-relative, so it ignores any base path. startSurvey and submitSurvey use the same
     * /survey prefix.
     */
    @GET("/survey/active")
    fun getActiveSurvey(@Header("x-access-token") auth: String?): Observable<ActiveSurveysResponseModel>

    /**
     * type is a required String, so the caller must always name the recipient type.
     */
    @GET("v2/notifications/receivers/data")
    fun getNotificationsRecipients(@Header("x-access-token") auth: String?,
                                   @Query(value = "type") type: String): Observable<NotificationRecipientsModel>


    /**
     * Token-only, like getCoursesTabsList. A null token sends the request with no x-access-token
     * header rather than failing locally.
     */
    @GET("v2/notifications/landingPages")
    fun getLandingScreens(@Header("x-access-token") auth: String?): Observable<LandingScreenBaseResponseModel>


    /**
     * Root-relative /credits/info, while getCredits uses the base-relative credits path. The two
     * reach different prefixes whenever the base URL has a path.
     */
    @GET("/credits/info")
    fun getCreditInfo(@Header("x-access-token") auth: String?): Observable<CreditInfoModel>

    /**
     * Unlike getOrgSettingsLogin, this org lookup takes an access token.
     */
    @GET("v2/org/details")
    fun getOrgDetails(@Header("x-access-token") auth: String?): Observable<OrgDetailsResponse>

    /**
     * GetTutorResponse is also the model for getEnquiryActivityOptions and getEnquirySubjects, so
     * the three share one parsed shape.
     */
    @GET("/v2/tutors/get")
    fun getEnquiryTutors(@Header("x-access-token") auth: String?): Observable<GetTutorResponse>

    /**
     * auth is a non-null String here. getAllBatchesForTutor reaches the same tutors/batches path
     * with a nullable token and an extra optional tutorId.
     */
    @GET("tutors/batches")
    fun getAllBatches(@Header("x-access-token") auth: String, @Query(value = "filter") filter: String?, @Query(value = "batchType") batchType: Int?): Observable<BatchBaseListModel>

    /**
     * tutorId is dropped when null. updateFeesSettings and patchFeeSettings write to the same
     * /fees/settings path with the same optional tutorId.
     */
    @GET("/fees/settings")
    fun getFeeSettings(@Header("x-access-token") auth: String?, @Query(value = "tutorId") tutorId: Int?): Observable<FeeSettingsModel>

    /**
     * limit and offset are nullable, so a call with both null sends no paging values at all.
     */
    @GET("/fees/structure")
    fun getFeeStructure(@Header("x-access-token") auth: String?,
                        @Query(value = "limit") limit: Int?,
                        @Query(value = "offset") offset: Int?,
                        @Query(value = "tutorId") tutorId: Int?): Observable<FeeStructureModel>


    /**
     * search, the two dates and batchIds are non-null Strings, so each name is always sent, with
     * or without a value; only tutorId is optional.
     */
    @GET("/fees/summary?type=paid")
    fun getPaidSummary(@Header("x-access-token") auth: String?,
                       @Query(value = "search") search: String,
                       @Query(value = "startDate") startDate: String,
                       @Query(value = "endDate") endDate: String,
                       @Query(value = "tutorId") tutorId: Int?,
                       @Query(value = "batchIds") batchIds: String): Observable<PaidSummaryModel>

    /**
     * Same parameters as getPaidSummary. batchIds is one String, so a list is joined before the
     * call, and since it is not encoded, its commas go out as %2C.
     */
    @GET("/fees/summary?type=unpaid")
    fun getUnpaidSummary(@Header("x-access-token") auth: String?,
                         @Query(value = "search") search: String,
                         @Query(value = "startDate") startDate: String,
                         @Query(value = "endDate") endDate: String,
                         @Query(value = "tutorId") tutorId: Int?,
                         @Query(value = "batchIds") batchIds: String): Observable<UnpaidSummaryModel>


    /**
     * Last of the tutor-side fixed-type summaries. With the student-side trio, that makes six
     * variants that differ only in prefix, fixed type and model.
     */
    @GET("/fees/summary?type=upcoming")
    fun getUpcomingSummary(@Header("x-access-token") auth: String?,
                           @Query(value = "search") search: String,
                           @Query(value = "startDate") startDate: String,
                           @Query(value = "endDate") endDate: String,
                           @Query(value = "tutorId") tutorId: Int?,
                           @Query(value = "batchIds") batchIds: String): Observable<UpcomingSummaryModel>


    /**
     * Here the transaction type is a query value rather than fixed in the path as in the summary
     * calls. limit and offset page the result.
     */
    @GET("/fees/transactions")
    fun getFeeTransactions(@Header("x-access-token") auth: String?,
                           @Query(value = "type") type: String,
                           @Query(value = "search") search: String,
                           @Query(value = "limit") limit: Int,
                           @Query(value = "offset") offset: Int,
                           @Query(value = "startDate") startDate: String,
                           @Query(value = "endDate") endDate: String,
                           @Query(value = "tutorId") tutorId: Int?,
                           @Query(value = "batchIds") batchIds: String): Observable<FeeTransactionModel>



    /**
     * Base-relative payments/accounts, unlike the root-relative /fees calls around it.
     */
    @GET("payments/accounts")
    fun getTutorBankDetails(@Header("x-access-token") auth: String?): Observable<TutorBankDetailsModel>


    /**
     * The record id is a required path Int. updateFeeRecord and deleteFeeRecord act on
     * /fees/record with the same optional tutorId.
     */
    @GET("/fees/record/{recordId}")
    fun getFeeRecord(@Header("x-access-token") auth: String?,
                     @Path(value = "recordId") recordId: Int,
                     @Query(value = "tutorId") tutorId: Int?): Observable<FeeRecordModel>


    /**
     * Nine of the ten queries are non-null, so each name is always sent; filterNonAddedUser is an
     * Int flag. The query names keep their leading underscore, as in _idleConversationId.
     */
    @GET("/v2/chats/users/get")
    fun getChatUsers(@Header("x-access-token") auth: String?,
                     @Query(value = "_idleConversationId") idleConversationId: String,
                     @Query(value = "search") search: String,
                     @Query(value = "batchId") batchId: String,
                     @Query(value = "courseId") courseId: String,
                     @Query("appDownloads") appDownloads: String,
                     @Query(value = "userType") userType: String,
                     @Query(value = "limit") limit: Int,
                     @Query(value = "offset") offset: Int,
                     @Query("filterNonAddedUser") filterNonAddedUser: Int): Observable<ChatUsersResponseModel>

    /**
     * _conversationId and search are non-null, so both are always sent, and limit and offset page
     * the participant list.
     */
    @GET("/v2/chats/participants/get")
    fun getChatParticipants(@Header("x-access-token") auth: String?,
                            @Query(value = "_conversationId") conversationId: String,
                            @Query(value = "search") search: String,
                            @Query(value = "limit") limit: Int,
                            @Query(value = "offset") offset: Int): Observable<ParticipantsResponseModel>


    /**
     * Same path as getConversation and getConversationV2. This variant sends only _conversationId,
     * with no paging or search.
     */
    @GET("v2/chats/conversationList/get")
    fun getConversationByGroup(@Header("x-access-token") auth: String?,
                               @Query(value = "_conversationId") conversationId: String): Observable<ConversationModelV2>

    /**
     * filterId is the only nullable query and is omitted when null. The authToken parameter fills
     * the same x-access-token header as elsewhere.
     */
    @GET("v2/chats/conversationList/get")
    fun getConversation(@Header("x-access-token") authToken: String?,
                        @Query(value = "limit") limit: Int,
                        @Query(value = "offset") offset: Int,
                        @Query(value = "search") search: String,
                        @Query(value = "filterId") filterId: Int?): Observable<ConversationModelV2>

    /**
     * Drops getConversation's search query but keeps limit, offset and the optional filterId.
     */
    @GET("v2/chats/conversationList/get")
    fun getConversationV2(@Header("x-access-token") auth: String?,
                          @Query(value = "limit") limit: Int,
                          @Query(value = "offset") offset: Int,
                          @Query(value = "filterId") filterId: Int?): Observable<ConversationModelV2>


    /**
     * Pages by message id rather than by offset: _conversationId and _lastMessageId are both
     * required and always sent.
     */
    @GET("/v2/chats/conversations/get")
    fun getConversationMessages(@Header("x-access-token") auth: String?,
                                @Query(value = "_conversationId") conversationId: String,
                                @Query(value = "_lastMessageId") lastMessageId: String): Observable<ConversationMessagesResponse>


    /**
     * Same path as getConversationMessages, but it selects by _parentMessageId and _childMessageId
     * instead of _lastMessageId.
     */
    @GET("/v2/chats/conversations/get")
    fun getConversationMessagesThread(@Header("x-access-token") auth: String?,
                                      @Query(value = "_conversationId") conversationId: String,
                                      @Query(value = "_parentMessageId") parentMessageId: String,
                                      @Query(value = "_childMessageId") childMessageId: String): Observable<ConversationMessagesResponse>


    /**
     * The Kotlin parameter searchQuery is sent as search. limit and offset are nullable here and
     * left out when null.
     */
    @GET("/v2/chats/filter/get")
    fun getFilters(@Header("x-access-token") authToken: String?,
                   @Query(value = "type") type: String,
                   @Query(value = "search") searchQuery: String,
                   @Query(value = "limit") limit: Int?,
                   @Query(value = "offset") offset: Int?): Observable<FiltersData>


    /**
     * Token-only read under v2/chats/report. reportUser posts to v2/chats/report/conversation/new.
     */
    @GET("v2/chats/report/meta/get")
    fun getReportData(@Header("x-access-token") authToken: String?): Observable<ReportConversationModel>


    /**
     * status=created is fixed in the path, and a non-null tutorId is appended after it, for
     * example …/activities?status=created&tutorId=7.
     */
    @GET("v2/enquiries/{enquiryId}/activities?status=created")
    fun getEnquiryActivities(@Header("x-access-token") authToken: String?,
                             @Path(value = "enquiryId") enquiryId: Int,
                             @Query(value = "tutorId") tutorId: Int?): Observable<EnquiryListActivityModel>

    /**
     * Root-relative /v2/enquiries/sources, parsed into GetTutorResponse, the shape shared with
     * getEnquiryTutors.
     */
    @GET("/v2/enquiries/sources")
    fun getEnquiryActivityOptions(@Header("x-access-token") authToken: String?): Observable<GetTutorResponse>


    /**
     * Returns DynamicCardCommonResponseModel, the model fetchDynamicCardData reads from
     * /cams/graph-api, but through an authenticated GET. removeBuyNowSticky deletes under the same
     * buynowsticky prefix.
     */
    @GET("v2/course/buynowsticky/graphquery")
    fun getBsGraphQuery(@Header("x-access-token") auth: String?): Observable<DynamicCardCommonResponseModel>


    /**
     * addStudentAddress, updateStudentAddress and deleteStudentAddress act on the same
     * v2/course/student/address path.
     */
    @GET("v2/course/student/address")
    fun getAddress(@Header("x-access-token") auth: String?): Observable<ShipmentAddressListResponse>

    /**
     * Root-relative /enquiries, without the v2 prefix getEnquiries uses. limit, offset and tutorId
     * are dropped when null.
     */
    @GET("/enquiries/{enquiryId}/history")
    fun getEnquiryHistory(@Header("x-access-token") auth: String?,
                          @Path(value = "enquiryId") enquiryId: Int,
                          @Query(value = "limit") limit: Int?,
                          @Query(value = "offset") offset: Int?,
                          @Query(value = "tutorId") tutorId: Int?): Observable<EnquiryHistoryList>


    /**
     * Of its thirteen queries, ten are non-null Strings and always sent, while limit, offset and
     * tutorId drop out when null. The last argument is named resourceType but fills the subject
     * query.
     */
    @GET("v2/enquiries")
    fun getEnquiries(@Header("x-access-token") token: String,
                     @Query(value = "limit") limit: Int?,
                     @Query(value = "offset") offset: Int?,
                     @Query(value = "sort") sort: String,
                     @Query(value = "search") search: String,
                     @Query(value = "followUpType") followUpType: String,
                     @Query(value = "status") status: String,
                     @Query(value = "tutorId") tutorId: Int?,
                     @Query(value = "startDate") startDate: String,
                     @Query(value = "endDate") endDate: String,
                     @Query(value = "source") source: String,
                     @Query(value = "activitystatus") activitystatus: String,
                     @Query(value = "assignedLead") assignedLead: String,
                     @Query(value = "subject") resourceType: String): Observable<EnquiryListModel>

    /**
     * batchId is required and courseId optional. The result is the same NameIdModel that
     * getBatchCoowners, getBatchCourses and getChapters return.
     */
    @GET("v2/batch/subjects")
    @Headers("Content-Type: application/json")
    fun getBatchSubjects(@Header("x-access-token") authToken: String,
                         @Query(value = "courseId") courseId: Int?,
                         @Query(value = "batchId") batchId: Int): Observable<NameIdModel>

    /**
     * token is a non-null String. getTutorsForFees returns the same GetTutorsModel from the fees
     * caretaker path.
     */
    @GET("v2/enquiry/caretaker/tutors")
    fun getTutorsForEnquiry(@Header("x-access-token") token: String): Observable<GetTutorsModel>

    /**
     * addEnquiryCaretakers, addEnquiryCaretakerSingle and deleteEnquiryCaretakers write the same
     * root-relative /v2/enquiry/caretakers resource.
     */
    @GET("/v2/enquiry/caretakers")
    fun getEnquiryCaretakers(@Header("x-access-token") auth: String?): Observable<GetCaretakersModel>


    /**
     * One of three methods on v2/batches/{batchCode}/overview. This one declares BatchList? as the
     * type argument, so callers handle a null item, and it adds an optional studentId.
     */
    @GET("v2/batches/{batchCode}/overview")
    fun getBatchesDetailsModel(@Header("x-access-token") authToken: String?,
                               @Path(value = "batchCode") batchCode: String,
                               @Query(value = "studentId") studentId: Int?): Observable<BatchDetailResponseModel<BatchList?>>


    /**
     * Three methods share v2/batches/details. This one filters by batchType,
     * getTotalBatchesForDropdown adds a required tutorId, and getBatchesListing pages the result
     * into BatchesListingModel.
     */
    @GET("v2/batches/details")
    fun getTotalBatches(@Header("x-access-token") authToken: String?,
                        @Query(value = "batchType") batchType: Int?): Observable<TotalBatchesModel>


    /**
     * tutorId is a String here, while the other tutorId queries are Int?. Retrofit writes both as
     * text, so 7 and "7" produce the same URL.
     */
    @GET("v2/batches/details")
    fun getTotalBatchesForDropdown(@Header("x-access-token") authToken: String?,
                                   @Query(value = "tutorId") tutorId: String,
                                   @Query(value = "batchType") batchType: Int?): Observable<TotalBatchesModel>


    /**
     * Root-relative v3 path. Each subscription repeats the request, since the returned Observable
     * is cold.
     */
    @GET("/v3/batches/categories")
    fun getBatchCategories(@Header("x-access-token") auth: String?): Observable<NameIdModel>

    /**
     * The Kotlin argument userId is sent as studentId. isArchive is an Int flag that is omitted
     * when null, and search and sortBy are always sent.
     */
    @GET("v2/batches/details")
    fun getBatchesListing(@Header("x-access-token") token: String,
                          @Query(value = "limit") limit: Int,
                          @Query(value = "offset") offset: Int,
                          @Query(value = "search") search: String,
                          @Query("sortBy") sortBy: String,
                          @Query("studentId") userId: Int?,
                          @Query(value = "isArchive") isArchive: Int?): Observable<BatchesListingModel>

    /**
     * The Kotlin parameter status fills the ownerType query. addBatchCoowners and
     * deleteBatchCoowner write co-owners on related paths.
     */
    @GET("v2/batch/coowner/{batchCode}")
    @Headers("Content-Type: application/json")
    fun getBatchCoowners(@Header("x-access-token") auth: String?,
                         @Path(value = "batchCode") batchCode: String,
                         @Query(value = "ownerType") status: Int?): Observable<NameIdModel>


    /**
     * Token-only root-relative call. With a null token the request simply carries no
     * x-access-token.
     */
    @GET("/v2/org/home/tabs")
    fun getBottomTabs(@Header("x-access-token") auth: String?): Observable<BottomTabsResponse>


    /**
     * The parameter HomeworkId is capitalised but still maps to {homeworkId}. authToken is
     * non-null, so the header is always sent.
     */
    @GET("v3/homework/{homeworkId}")
    fun getHomeworkDetail(@Header("x-access-token") authToken: String,
                          @Path(value = "homeworkId") HomeworkId: Int): Observable<AssignmentDetailModel>


    /**
     * Both path ids are non-null Ints, so the URL is always complete. It shares
     * AssignmentStudentDetailModel with getStudentHomeworkDetail, which passes studentId as a
     * query instead.
     */
    @GET("v3/homework/{homeworkId}/{studentId}")
    fun getHomeworkStudentDetail(
            @Header("x-access-token") authToken: String,
            @Path(value = "homeworkId") HomeworkId: Int,
            @Path(value = "studentId") studentId: Int): Observable<AssignmentStudentDetailModel>

    /**
     * The batch id sits directly after the v3 prefix. search is non-null and always sent alongside
     * limit and offset.
     */
    @GET("v3/{batchId}/homeworks")
    fun getBatchHomeworks(@Header("x-access-token") authToken: String,
                          @Path(value = "batchId") batchId: Int,
                          @Query(value = "limit") limit: Int,
                          @Query(value = "offset") offset: Int,
                          @Query(value = "search") search: String): Observable<HomeworkListModel>


    /**
     * attDate and classId drop out when null, leaving only the batch id in the path.
     */
    @GET("v2/batches/attendance/history/{batchId}")
    @Headers("Content-Type: application/json")
    fun getAttendanceHistory(@Header("x-access-token") auth: String?,
                             @Path(value = "batchId") batchId: Int,
                             @Query(value = "attDate") attDate: String?,
                             @Query(value = "classId") classId: Int?): Observable<GetAttendanceModel>

    /**
     * The fullest of the v2/course/filters variants, adding typeId and paging. All six queries are
     * optional.
     */
    @GET("v2/course/filters")
    fun getCourseFilters(@Header("x-access-token") auth: String?,
                         @Query(value = "typeId") typeId: Int?,
                         @Query(value = "search") search: String?,
                         @Query(value = "offset") offset: Int?,
                         @Query(value = "limit") limit: Int?,
                         @Query(value = "screenName") screenName: String?,
                         @Query(value = "tabCategoryId") tabCategoryId: Int?): Observable<CourseFiltersResponse>

    /**
     * Returns a raw JsonObject, so the caller reads the result fields itself.
     */
    @GET("batches/{batchCode}/check")
    @Headers("Content-Type: application/json")
    fun checkBatchCode(@Header("x-access-token") auth: String?,
                       @Path(value = "batchCode") batchCode: String): Observable<JsonObject>

    /**
     * Student id goes in the path and tutorId, optionally, in the query. getStudentFeeTransactions
     * uses the same path prefix for that student's entries.
     */
    @GET("/fees/student/{studentId}/summary")
    fun getStudentFeeSummary(@Header("x-access-token") auth: String?,
                             @Path(value = "studentId") studentId: Int,
                             @Query(value = "tutorId") tutorId: Int?): Observable<StudentSummaryModel>

    /**
     * A GET that changes state: isActive carries the value to set. Every subscription, including
     * an Rx retry, repeats the request.
     */
    @GET("/v2/tutors/student/makeInactive")
    fun makeStudentInactive(@Header("x-access-token") auth: String?,
                            @Query(value = "studentId") studentId: Int,
                            @Query(value = "isActive") isActive: Int): Observable<BaseResponseModel>

    /**
     * sessionId must be non-null to build the path. isAgora is an optional Int flag, as in
     * getLiveSessionInfo.
     */
    @GET("v2/live/get/existing/{sessionId}")
    fun getExistingSession(@Header("x-access-token") auth: String?,
                           @Path(value = "sessionId") sessionId: Int?,
                           @Query(value = "isAgora") isAgora: Int?): Observable<GetExistingSessionResponseModel>

    /**
     * offlineDownload is a non-null Boolean sent as true or false. url is not marked encoded, so
     * Retrofit percent-encodes its colons and slashes inside the query value.
     */
    @GET("cams/uploader/video/jw-signed-url")
    fun getJwSignedUrl(@Header("x-access-token") auth: String?,
                       @Query(value = "url") url: String?,
                       @Query(value = "contentId") contentId: String?,
                       @Query(value = "offlineDownload") offlineDownload: Boolean): Observable<JWSignatureData>

    /**
     * type and studentId are dropped when null. putNotifications, putNotification,
     * updateNotification and deleteNotification change the same v2/notifications collection.
     */
    @GET("v2/notifications")
    fun getNotifications(@Header("x-access-token") auth: String?,
                         @Query(value = "limit") limit: Int,
                         @Query(value = "offset") offset: Int,
                         @Query(value = "type") type: String?,
                         @Query(value = "studentId") studentId: Int?): Observable<NotificationResponseModel>

    /**
     * Third call parsed into GetTutorResponse. The path is root-relative, like the other
     * /v2/enquiries lookups.
     */
    @GET("/v2/enquiries/subjects")
    fun getEnquirySubjects(@Header("x-access-token") auth: String?): Observable<GetTutorResponse>

    /**
     * Same path as getVideoStatus. This variant adds type and a required orgId, while the other
     * adds a batchCode.
     */
    @GET("v3/resource/video/status/{youtubeKey}")
    fun getVideoStatusForOrg(@Header("x-access-token") auth: String?,
                             @Path(value = "youtubeKey") youtubeKey: String,
                             @Query(value = "type") type: String?,
                             @Query(value = "orgId") orgId: Int): Observable<ResourceStatusResponseModel>

    /**
     * Takes no token and no fixed path: the target comes entirely from url and resolves against
     * the base URL when relative. A 2xx body is parsed as BaseResponseModel.
     */
    @GET
    fun getUrl(@Url url: String): Observable<BaseResponseModel>

    /**
     * Adds a required subTabId to the profile-data query. getFilteredPerformanceData extends it
     * with batch, course, date and test-type filters.
     */
    @GET("/v2/profiles/users/data")
    fun getPerformanceData(@Header("x-access-token") auth: String?,
                           @Query(value = "userId") userId: Int,
                           @Query(value = "tabCategoryId") tabCategoryId: Int,
                           @Query(value = "subTabId") subTabId: Int): Observable<PerformanceResponseModel>

    /**
     * Fees counterpart of getTutorsForEnquiry, returning the same GetTutorsModel.
     */
    @GET("v2/fees/caretaker/tutors")
    fun getTutorsForFees(@Header("x-access-token") auth: String?): Observable<GetTutorsModel>

    /**
     * Every query is optional. The static Content-Type travels as a plain header because a GET has
     * no body.
     */
    @GET("v2/batches/{batchCode}/students")
    @Headers("Content-Type: application/json")
    fun getBatchStudents(@Header("x-access-token") auth: String?,
                         @Path(value = "batchCode") batchCode: String,
                         @Query(value = "isActive") isActive: Int?,
                         @Query(value = "type") type: String?,
                         @Query(value = "limit") limit: Int?,
                         @Query(value = "offset") offset: Int?,
                         @Query(value = "search") search: String?): Observable<StudentListModel>

    /**
     * Read side of the fees caretaker list. addFeeCaretakers, postFeeCaretakers and
     * deleteFeeCaretakers write it.
     */
    @GET("v2/fees/caretakers")
    fun getFeeCaretakers(@Header("x-access-token") auth: String?): Observable<GetCaretakersModel>

    @GET("/v2/course/recommend/users")
    fun getRecommendUsers(@Header("x-access-token") auth: String?,
                          @Query(value = "limit") limit: Int,
                          @Query(value = "offset") offset: Int,
                          @Query(value = "zalnoRiaId") zalnoRiaId: Int,
                          @Query(value = "search") search: String?,
                          @QueryMap filters: Map<String, String>): Observable<RecommendUserResponseModel>

    /**
     * templateId is a percent-encoded String path segment. courseId and batchId are Strings
     * omitted when null.
     */
    @GET("v3/marketingVideoCollateral/template/{templateId}")
    fun getVideoTemplateForm(@Header("x-access-token") auth: String?,
                             @Path(value = "templateId") templateId: String,
                             @Query(value = "courseId") courseId: String?,
                             @Query(value = "batchId") batchId: String?): Observable<GrowVideoTemplateFormModel>

    /**
     * Base-relative tutors/dashboard. getStudentDashboard reads students/dashboard with an
     * optional studentId.
     */
    @GET("tutors/dashboard")
    fun getTutorDashboard(@Header("x-access-token") auth: String?): Observable<TutorDashboardModel>

    /**
     * categoryId, limit and offset are all required Ints, so every call names a page.
     */
    @GET("v3/marketingCollateral")
    fun getPosters(@Header("x-access-token") auth: String?,
                   @Query(value = "categoryId") categoryId: Int,
                   @Query(value = "limit") limit: Int,
                   @Query(value = "offset") offset: Int): Observable<PostersModel>

    /**
     * categoryId is required. The result shares NameIdModel with the other batch setup lookups.
     */
    @GET("v2/batch/courses")
    @Headers("Content-Type: application/json")
    fun getBatchCourses(@Header("x-access-token") auth: String?,
                        @Query(value = "categoryId") categoryId: Int): Observable<NameIdModel>

    /**
     * myClasses is a required Int flag, and date is a String the caller formats. A null date,
     * studentId, search or filter is left out.
     */
    @GET("v2/events")
    fun getTimetableEvents(@Header("x-access-token") auth: String?,
                           @Query(value = "date") date: String?,
                           @Query(value = "studentId") studentId: Int?,
                           @Query(value = "limit") limit: Int,
                           @Query(value = "offset") offset: Int,
                           @Query(value = "search") search: String?,
                           @Query(value = "filter") filter: String?,
                           @Query(value = "myClasses") myClasses: Int): Observable<TimetableEventModel>

    /**
     * courseId is a path Int with required paging. acceptCourseUpdates posts to
     * /v2/course/content/updates/accept for the same course.
     */
    @GET("v2/course/content/updates/get/{courseId}")
    fun getCourseUpdates(@Header("x-access-token") auth: String?,
                         @Path(value = "courseId") courseId: Int,
                         @Query(value = "limit") limit: Int,
                         @Query(value = "offset") offset: Int): Observable<GetCourseUpdatesModel>

    /**
     * batchCode is percent-encoded into the path. A null studentId drops the only query.
     */
    @GET("students/dashboard/batches/{batchCode}")
    fun getStudentBatchTests(@Header("x-access-token") auth: String?,
                             @Path(value = "batchCode") batchCode: String,
                             @Query(value = "studentId") studentId: Int?): Observable<StudentBatchTestModel>

    /**
     * batchCode is the only input. The model is BatchSettingsModel, and the static Content-Type
     * goes out as a plain header.
     */
    @GET("batches/{batchCode}/settings")
    @Headers("Content-Type: application/json")
    fun getBatchSettings(@Header("x-access-token") auth: String?,
                         @Path(value = "batchCode") batchCode: String): Observable<BatchSettingsModel>

    /**
     * Paged list of made videos. createTemplateVideo and deleteTemplateVideo add and remove
     * entries under the same v3 prefix.
     */
    @GET("v3/marketingVideoCollateral/video/list")
    fun getMyVideoTemplates(@Header("x-access-token") auth: String?,
                            @Query(value = "limit") limit: Int,
                            @Query(value = "offset") offset: Int): Observable<MyVideosTemplatesModel>

    /**
     * search is optional, while limit and offset are required. postAnnouncement,
     * updateBatchAnnouncement and deleteBatchAnnouncement act on the same path.
     */
    @GET("batches/{batchCode}/announcements")
    fun getBatchAnnouncements(@Header("x-access-token") auth: String?,
                              @Path(value = "batchCode") batchCode: String,
                              @Query(value = "limit") limit: Int,
                              @Query(value = "offset") offset: Int,
                              @Query(value = "search") search: String?): Observable<NoticeHistoryModel>

    /**
     * studentId is a query here but a path segment in getHomeworkStudentDetail. Both parse into
     * AssignmentStudentDetailModel.
     */
    @GET("v3/student/homework/{homeworkId}")
    fun getStudentHomeworkDetail(@Header("x-access-token") auth: String?,
                                 @Path(value = "homeworkId") homeworkId: Int,
                                 @Query(value = "studentId") studentId: Int?): Observable<AssignmentStudentDetailModel>

    /**
     * Unlike getSignUps and getAllStudents, type is a parameter here rather than fixed at 1. Every
     * query is dropped when null.
     */
    @GET("v2/users")
    fun getUsers(@Header("x-access-token") auth: String?,
                 @Query(value = "limit") limit: Int?,
                 @Query(value = "offset") offset: Int?,
                 @Query(value = "type") type: String?,
                 @Query(value = "search") search: String?,
                 @Query(value = "signedUp") signedUp: Int?): Observable<DeleteUserApiModel>

    /**
     * General form of getCategoryLevelOne: level is passed in, and both queries are optional.
     */
    @GET("v2/course/categoryList/get")
    fun getCategories(@Header("x-access-token") auth: String?,
                      @Query(value = "level") level: Int?,
                      @Query(value = "categoryId") categoryId: String?): Observable<GetCategoriesModel>

    /**
     * filters is added before sortOptions, so a key present in both is sent twice. HashMap
     * iteration order is unspecified, so the order of those parameters can vary between calls.
     */
    @GET("v2/courses")
    fun getCourses(@Header("x-access-token") auth: String?,
                   @Query(value = "offset") offset: Int,
                   @Query(value = "limit") limit: Int,
                   @Query(value = "search") search: String?,
                   @QueryMap filters: HashMap<String, String>,
                   @QueryMap sortOptions: HashMap<String, String>): Observable<CourseListModel>

    /**
     * folderId is a required path Int, and the model is FolderDetailModel.
     */
    @GET("v2/attachments/{folderId}")
    fun getFolderDetail(@Header("x-access-token") auth: String?,
                        @Path(value = "folderId") folderId: Int): Observable<FolderDetailModel>

    /**
     * The trailing slash in v2/batch/class/ is kept in the request URL. createBatchTiming and
     * updateTelneNor use v2/batch/class without it.
     */
    @GET("v2/batch/class/")
    @Headers("Content-Type: application/json")
    fun getBatchTimings(@Header("x-access-token") auth: String?,
                        @Query(value = "batchId") batchId: Int,
                        @Query(value = "day") day: Int): Observable<BatchTimingModel>

    /**
     * Uses x-cms-access-token, the header the test/ paths take. testId is a String segment,
     * percent-encoded by Retrofit.
     */
    @GET("test/{testId}/instructions")
    fun getTestInstructions(@Header("x-cms-access-token") auth: String?,
                            @Path(value = "testId") testId: String): Observable<TestInstructionsResponse>

    /**
     * Fixed type=1 like getSignUps. batchIdColl is one String, so a batch list is joined by the
     * caller before the call.
     */
    @GET("v2/users?type=1")
    fun getAllStudents(@Header("x-access-token") auth: String?,
                       @Query(value = "limit") limit: Int?,
                       @Query(value = "offset") offset: Int?,
                       @Query(value = "search") search: String?,
                       @Query(value = "batchIdColl") batchIdColl: String?): Observable<AllStudentsResponse>

    /**
     * Paged by required limit and offset. addCourseCoowner and updateCourseCoowners write to the
     * same v2/course/coowner/{courseId} path.
     */
    @GET("v2/course/coowner/{courseId}")
    fun getCourseCoowners(@Header("x-access-token") auth: String?,
                          @Path(value = "courseId") courseId: Int,
                          @Query(value = "limit") limit: Int,
                          @Query(value = "offset") offset: Int,
                          @Query(value = "search") search: String?): Observable<AllFacultiesResponseModel>

    /**
     * Token-only read. rechargeSms posts to v2/org/smsRecharge and redeemCoinsForSms to
     * v3/redeemCoins/smsRecharge.
     */
    @GET("v2/org/details/smsRecharge")
    fun getSmsDetails(@Header("x-access-token") auth: String?): Observable<SmsDetailsModel>

    /**
     * month and year are Ints omitted when null, so a call with both null sends neither.
     * getBatchAttendance takes the same parameters on another path and model.
     */
    @GET("v2/attendance/tab/student/{batchId}")
    fun getStudentAttendance(@Header("x-access-token") auth: String?,
                             @Path(value = "batchId") batchId: Int?,
                             @Query(value = "studentId") studentId: Int?,
                             @Query(value = "month") month: Int?,
                             @Query(value = "year") year: Int?,
                             @Query(value = "limit") limit: Int,
                             @Query(value = "offset") offset: Int): Observable<StudentAttendanceModel>

    /**
     * pcIds is one String. mapOrgCategories posts the mapping back to /v2/orgCat/map.
     */
    @GET("/v2/orgCat/get")
    fun getOrgCategories(@Header("x-access-token") auth: String?,
                         @Query(value = "pcIds") pcIds: String?): Observable<CategoryResponseModel>

    /**
     * The address sits in the path. Retrofit percent-encodes characters such as space, / and %
     * there but leaves @ as is.
     */
    @GET("v3/users/verify/{emailID}")
    fun verifyEmail(@Header("x-access-token") auth: String?,
                    @Path(value = "emailID") emailId: String): Observable<VerifyEmailResponseModel>

    /**
     * batchTestId is a required path Int, and studentId is optional. getTestStats returns the same
     * StudentTestStatsModelv2 for course tests.
     */
    @GET("v2/students/batches/{batchCode}/tests/{batchTestId}/stats")
    @Headers("Content-Type: application/json")
    fun getStudentTestStats(@Header("x-access-token") auth: String?,
                            @Path(value = "batchCode") batchCode: String,
                            @Path(value = "batchTestId") batchTestId: Int,
                            @Query(value = "studentId") studentId: Int?): Observable<StudentTestStatsModelv2>

    /**
     * The question id is a String segment. answerCustomerFeedbackQuestion posts answers to
     * v3/customerFeedback/answer.
     */
    @GET("v3/customerFeedback/question/{childQuestionId}")
    fun getCustomerFeedbackQuestion(@Header("x-access-token") auth: String?,
                                    @Path(value = "childQuestionId") childQuestionId: String): Observable<CustomerFeedbackResponseModel>

    /**
     * Token-only read under v3/users/bank. The model is TermsAndConditionResponseModel.
     */
    @GET("v3/users/bank/tnc")
    fun getBankTermsAndConditions(@Header("x-access-token") auth: String?): Observable<TermsAndConditionResponseModel>

    /**
     * Shares StudentListModel with getBatchStudents and getBatchTestStudentList. courseId, limit
     * and offset are required.
     */
    @GET("v2/course/students/{courseId}")
    @Headers("Content-Type: application/json")
    fun getCourseStudents(@Header("x-access-token") auth: String?,
                          @Path(value = "courseId") courseId: Int,
                          @Query(value = "limit") limit: Int,
                          @Query(value = "offset") offset: Int,
                          @Query(value = "search") search: String?): Observable<StudentListModel>

    /**
     * batchId, limit and offset are required. search and studentId drop out when null.
     */
    @GET("v3/student/homeworks/{batchId}")
    fun getStudentHomeworks(@Header("x-access-token") auth: String?,
                            @Path(value = "batchId") batchId: Int,
                            @Query(value = "limit") limit: Int,
                            @Query(value = "offset") offset: Int,
                            @Query(value = "search") search: String?,
                            @Query(value = "studentId") studentId: Int?): Observable<HomeworkListModel>

    /**
     * Student-side announcements under students/{batchCode}, parsed into the same
     * NoticeHistoryModel as getBatchAnnouncements.
     */
    @GET("students/{batchCode}/announcements")
    fun getStudentAnnouncements(@Header("x-access-token") auth: String?,
                                @Path(value = "batchCode") batchCode: String,
                                @Query(value = "limit") limit: Int,
                                @Query(value = "offset") offset: Int,
                                @Query(value = "search") search: String?,
                                @Query(value = "studentId") studentId: Int?): Observable<NoticeHistoryModel>

    /**
     * Both ids are String segments, and the call authenticates with x-cms-access-token.
     */
    @GET("test/{testId}/student/{studentTestId}/solutions")
    fun getTestSolutions(@Header("x-cms-access-token") auth: String?,
                         @Path(value = "testId") testId: String,
                         @Path(value = "studentTestId") studentTestId: String): Observable<TestSolutionResponse>

    /**
     * The path order is studentId then batchCode, matching the parameter order here.
     */
    @GET("students/{studentId}/batches/{batchCode}/details")
    fun getStudentBatchDetails(@Header("x-access-token") auth: String?,
                               @Path(value = "studentId") studentId: Int,
                               @Path(value = "batchCode") batchCode: String): Observable<StudentDetailsModel>

    /**
     * selectedCourses is sent unencoded, so a comma list stays literal. Every query is optional.
     */
    @GET("v2/courses/list")
    fun getCourseList(@Header("x-access-token") auth: String?,
                      @Query(encoded = true, value = "selectedCourses") selectedCourses: String?,
                      @Query(value = "sortOrder") sortOrder: Int?,
                      @Query(value = "limit") limit: Int?,
                      @Query(value = "offset") offset: Int?,
                      @Query(value = "search") search: String?): Observable<CourseListResponseModel>

    /**
     * A GET despite the name, so each subscription repeats it. submitSurvey posts to
     * /survey/{surveyId}/submit for the same surveyId.
     */
    @GET("/survey/{surveyId}/start")
    fun startSurvey(@Header("x-access-token") auth: String?,
                    @Path(value = "surveyId") surveyId: String): Observable<SurveyResponseModel>

    /**
     * courseId is a String? here, not the Int used by most course calls, and a null one is
     * omitted.
     */
    @GET("v2/course/recommended/courses")
    fun getRecommendedCourses(@Header("x-access-token") auth: String?,
                              @Query(value = "courseId") courseId: String?): Observable<BaseBundleModel>

    /**
     * type and tutorId are optional. The result is FeeTransactionModel, as in getFeeTransactions.
     */
    @GET("/fees/student/{studentId}/transactions")
    fun getStudentFeeTransactions(@Header("x-access-token") auth: String?,
                                  @Path(value = "studentId") studentId: Int,
                                  @Query(value = "type") type: String?,
                                  @Query(value = "tutorId") tutorId: Int?): Observable<FeeTransactionModel>

    /**
     * Token-only read. createEzCredLead posts to /v2/fees/ezCred/lead/create.
     */
    @GET("v2/fees/ezCred/emi/schemes")
    fun getEzCreditSchemes(@Header("x-access-token") auth: String?): Observable<EzCreditSchemesResponse>

    /**
     * hideTestDetail is an Int flag. Both queries drop out when null.
     */
    @GET("wl/v1/{batchCode}/batchTest/students")
    fun getBatchTestStudentList(@Header("x-access-token") auth: String?,
                                @Path(value = "batchCode") batchCode: String,
                                @Query(value = "batchTestId") batchTestId: Int?,
                                @Query(value = "hideTestDetail") hideTestDetail: Int?): Observable<StudentListModel>

    /**
     * Uses sortBy where getBatchTestStats uses sortByName. sortType goes out as true or false, and
     * every query is optional.
     */
    @GET("v3/batch/tests/stats/{batchTestId}")
    @Headers("Content-Type: application/json")
    fun getBatchTestStatsV3(@Header("x-access-token") auth: String?,
                            @Path(value = "batchTestId") batchTestId: Int?,
                            @Query(value = "limit") limit: Int?,
                            @Query(value = "offset") offset: Int?,
                            @Query(value = "sortBy") sortBy: String?,
                            @Query(value = "sortType") sortType: Boolean?): Observable<BatchStatsModel>

    /**
     * Token-only read of v2/course/config/get. A GET has no body, so the Content-Type is a plain
     * header.
     */
    @GET("v2/course/config/get")
    @Headers("Content-Type: application/json")
    fun getCourseConfig(@Header("x-access-token") auth: String?): Observable<TaxGstResponseModel>

    /**
     * A null studentId drops the only query.
     */
    @GET("students/dashboard")
    fun getStudentDashboard(@Header("x-access-token") auth: String?,
                            @Query(value = "studentId") studentId: Int?): Observable<StudentDashboardModel>

    /**
     * Passes both zoom tokens as headers. Unlike getBatchesDetailsModel, the type argument
     * BatchList is non-null.
     */
    @GET("v2/batches/{batchCode}/overview")
    fun getBatchOverviewWithZoom(@Header("x-access-token") auth: String?,
                                 @Header("zAccessToken") zAccessToken: String?,
                                 @Header("zRefreshToken") zRefreshToken: String?,
                                 @Path(value = "batchCode") batchCode: String): Observable<BatchDetailResponseModel<BatchList>>

    /**
     * Every query is optional. batchCode is percent-encoded into the path.
     */
    @GET("v3/batch/tests/{batchCode}")
    @Headers("Content-Type: application/json")
    fun getBatchTests(@Header("x-access-token") auth: String?,
                      @Path(value = "batchCode") batchCode: String,
                      @Query(value = "studentId") studentId: Int?,
                      @Query(value = "search") search: String?,
                      @Query(value = "limit") limit: Int?,
                      @Query(value = "offset") offset: Int?): Observable<BatchTestModel>

    /**
     * Same parameters as getStudentAttendance, with a null batchId failing the path build. It
     * returns the same StudentAttendanceModel.
     */
    @GET("v2/attendance/tab/{batchId}")
    fun getBatchAttendance(@Header("x-access-token") auth: String?,
                           @Path(value = "batchId") batchId: Int?,
                           @Query(value = "studentId") studentId: Int?,
                           @Query(value = "month") month: Int?,
                           @Query(value = "year") year: Int?,
                           @Query(value = "limit") limit: Int,
                           @Query(value = "offset") offset: Int): Observable<StudentAttendanceModel>

    /**
     * Third model for GET /mm/v3/session, parsed as GetLiveSessionV3Response from the same query.
     */
    @GET("/mm/v3/session")
    fun getMmSessionDetails(@Header("x-access-token") auth: String?,
                            @Query(value = "sessionId") sessionId: Int?,
                            @Query(value = "entityType") entityType: String?): Observable<GetLiveSessionV3Response>

    /**
     * URL-driven form of getPaymentGateways. The whole target comes from url, and the token header
     * is still sent.
     */
    @GET
    fun getPaymentGatewaysByUrl(@Header("x-access-token") auth: String?, @Url url: String): Observable<GatewaysPayloadResponse>

    /**
     * sessionId is a non-null path Int. The model is TrialClassDeeplinkResponseModel.
     */
    @GET("v2/live/student/existing/{sessionId}")
    fun getTrialClassSession(@Header("x-access-token") auth: String?,
                             @Path(value = "sessionId") sessionId: Int): Observable<TrialClassDeeplinkResponseModel>

    /**
     * Token-only read. rechargeLiveVideo posts to v2/org/liveVideoRecharge.
     */
    @GET("v2/org/details/liveRecharge")
    fun getLiveRechargeDetails(@Header("x-access-token") auth: String?): Observable<LiveStreamResponseModel>

    /**
     * Suspend Response, so HTTP error statuses come back in the Response rather than as
     * exceptions. liveSessionId is a String here.
     */
    @GET("/v3/live/attendance")
    suspend fun getHybridSessionStudentCount(@Header("x-access-token") auth: String?,
                                             @Query(value = "liveSessionId") liveSessionId: String?): Response<HybridSessionStudentCount>

    /**
     * Token-only; BatchListModel is its model.
     */
    @GET("tutors/batches/details")
    fun getTutorBatchDetails(@Header("x-access-token") auth: String?): Observable<BatchListModel>

    /**
     * Token-only read. getPosters takes a categoryId.
     */
    @GET("v3/posterTemplateCategories")
    fun getPosterFilterTags(@Header("x-access-token") auth: String?): Observable<PosterFilterTagsResponseModel>

    /**
     * Suspend Response, so access can be read from isSuccessful and the body without catching
     * HttpException. Each id is omitted when null.
     */
    @GET("v2/course/tb/subscribed-test/tb-access")
    suspend fun checkTestAccess(@Header("x-access-token") auth: String?,
                                @Query(value = "testId") testId: String?,
                                @Query(value = "courseId") courseId: Int?,
                                @Query(value = "contentId") contentId: Int?): Response<BaseResponseModel>

    /**
     * sessionId is a non-null path Int.
     */
    @GET("v2/course/student/courseDetail/{sessionId}")
    fun getLiveSessionCourseDetails(@Header("x-access-token") auth: String?,
                                    @Path(value = "sessionId") sessionId: Int): Observable<LiveSessionCourseDetails>

    /**
     * URL-driven variant returning CourseListModel, like getCourses and getCoursesByCategory.
     */
    @GET
    fun getCoursesByUrl(@Header("x-access-token") auth: String?, @Url url: String): Observable<CourseListModel>

    /**
     * Token-only read. updateMarksGrading patches /v2/batches/tests/grades/update/stats.
     */
    @GET("/v2/batches/tests/grades/stats")
    fun getGrades(@Header("x-access-token") auth: String?): Observable<GradeResponse>

    /**
     * Base-relative credits with required paging.
     */
    @GET("credits")
    fun getCredits(@Header("x-access-token") auth: String?,
                   @Query(value = "limit") limit: Int,
                   @Query(value = "offset") offset: Int): Observable<CreditsModel>

    /**
     * Parsed into BatchTimingModel, the model getBatchTimings uses. myClasses is a String here,
     * but an Int in getTimetableEvents.
     */
    @GET("v2/attendance/tab/{batchId}")
    @Headers("Content-Type: application/json")
    fun getAttendanceTab(@Header("x-access-token") auth: String?,
                         @Path(value = "batchId") batchId: Int,
                         @Query(value = "attDate") attDate: String?,
                         @Query(value = "myClasses") myClasses: String?,
                         @Query(value = "limit") limit: Int,
                         @Query(value = "offset") offset: Int,
                         @Query(value = "search") search: String?): Observable<BatchTimingModel>

    /**
     * A null event drops the only query.
     */
    @GET("/v3/organisation/webengage")
    fun getWebEngageUserData(@Header("x-access-token") auth: String?,
                             @Query(value = "event") event: String?): Observable<WebEngageUserDataResponseModel>

    /**
     * Same v2/courses path as getCourses, but with named filter queries instead of maps. limit and
     * offset are required.
     */
    @GET("v2/courses")
    fun getCoursesByCategory(@Header("x-access-token") auth: String?,
                             @Query(value = "tabCategoryId") tabCategoryId: String?,
                             @Query(value = "search") search: String?,
                             @Query(value = "sortId") sortId: Int?,
                             @Query(value = "filterId") filterId: String?,
                             @Query(value = "categoryId") categoryId: String?,
                             @Query(value = "limit") limit: Int,
                             @Query(value = "offset") offset: Int): Observable<CourseListModel>

    /**
     * Adds batch, course, date and test-type filters to the profile-data assignment query. Each is
     * dropped when null.
     */
    @GET("/v2/profiles/users/data")
    fun getFilteredAssignmentData(@Header("x-access-token") auth: String?,
                                  @Query(value = "userId") userId: Int,
                                  @Query(value = "tabCategoryId") tabCategoryId: Int,
                                  @Query(value = "batchIdColl") batchIdColl: String?,
                                  @Query(value = "courses") courses: String?,
                                  @Query(value = "startDate") startDate: String?,
                                  @Query(value = "endDate") endDate: String?,
                                  @Query(value = "testType") testType: String?): Observable<TabListResponseDataModel<AssignmentModel>>

    /**
     * A null batchCode drops the only query.
     */
    @GET("v3/resource/video/status/{youtubeKey}")
    fun getVideoStatus(@Header("x-access-token") auth: String?,
                       @Path(value = "youtubeKey") youtubeKey: String,
                       @Query(value = "batchCode") batchCode: String?): Observable<ResourceStatusResponseModel>

    /**
     * Filtered form of getPerformanceData. subTabId stays required.
     */
    @GET("/v2/profiles/users/data")
    fun getFilteredPerformanceData(@Header("x-access-token") auth: String?,
                                   @Query(value = "userId") userId: Int,
                                   @Query(value = "tabCategoryId") tabCategoryId: Int,
                                   @Query(value = "subTabId") subTabId: Int,
                                   @Query(value = "batchIdColl") batchIdColl: String?,
                                   @Query(value = "courses") courses: String?,
                                   @Query(value = "startDate") startDate: String?,
                                   @Query(value = "endDate") endDate: String?,
                                   @Query(value = "testType") testType: String?): Observable<PerformanceResponseModel>

    /**
     * Sends x-wl-access-token and returns TestLinkModel, like appearTest on the x-access-token
     * side.
     */
    @GET("student/api/v2/diy/shared-test/appear/{sharedTestid}")
    fun appearSharedTest(@Header("x-wl-access-token") auth: String?,
                         @Path(value = "sharedTestid") sharedTestId: String,
                         @Query(value = "studentId") studentId: Int?): Observable<TestLinkModel>

    /**
     * orgId and source are both optional.
     */
    @GET("v2/course/payment/gateways")
    fun getPaymentGateways(@Header("x-access-token") auth: String?,
                           @Query(value = "orgId") orgId: Int?,
                           @Query(value = "source") source: String?): Observable<GatewaysPayloadResponse>

    /**
     * status filters the list and is omitted when null, while paging is required.
     */
    @GET("v3/homework/{homeworkId}/students")
    fun getHomeworkStudents(@Header("x-access-token") auth: String?,
                            @Path(value = "homeworkId") homeworkId: Int,
                            @Query(value = "limit") limit: Int,
                            @Query(value = "offset") offset: Int,
                            @Query(value = "search") search: String?,
                            @Query(value = "status") status: String?): Observable<AssignmentStudentModel>

    /**
     * addCourseAnnouncement, updateCourseAnnouncement, deleteAnnouncement and
     * updateAnnouncementReseller act on the same course's announcements.
     */
    @GET("v2/course/announcement/get/{courseId}")
    fun getCourseAnnouncements(@Header("x-access-token") auth: String?,
                               @Path(value = "courseId") courseId: Int,
                               @Query(value = "limit") limit: Int,
                               @Query(value = "offset") offset: Int,
                               @Query(value = "search") search: String?): Observable<GetAnnouncementResponseModel>

    /**
     * batchTestId is a required path Int.
     */
    @GET("students/tests/{batchTestId}/appear")
    fun appearTest(@Header("x-access-token") auth: String?,
                   @Path(value = "batchTestId") batchTestId: Int): Observable<TestLinkModel>

    /**
     * Nullable-token form of getAllBatches, with an optional tutorId.
     */
    @GET("tutors/batches")
    fun getAllBatchesForTutor(@Header("x-access-token") auth: String?,
                              @Query(value = "filter") filter: String?,
                              @Query(value = "batchType") batchType: Int?,
                              @Query(value = "tutorId") tutorId: Int?): Observable<BatchBaseListModel>

    /**
     * subjectId and batchId are required. getTopics drills down by chapter.
     */
    @GET("v2/tests/chapters")
    @Headers("Content-Type: application/json")
    fun getChapters(@Header("x-access-token") auth: String?,
                    @Query(value = "subjectId") subjectId: Int,
                    @Query(value = "batchId") batchId: Int): Observable<NameIdModel>

    /**
     * catFormat=deeplink is fixed in the path, and a non-null tabCategoryId is appended after it.
     */
    @GET("v2/course/category/get?catFormat=deeplink")
    fun getCourseCategories(@Header("x-access-token") auth: String?,
                            @Query(value = "tabCategoryId") tabCategoryId: Int?): Observable<GetCategoryResponseModel>

    /**
     * Both ids are required path Ints. Note the base-relative tests/ prefix without v2.
     */
    @GET("tests/chapters/{chapterId}/batchId/{batchId}")
    @Headers("Content-Type: application/json")
    fun getTopics(@Header("x-access-token") auth: String?,
                  @Path(value = "chapterId") chapterId: Int,
                  @Path(value = "batchId") batchId: Int): Observable<TopicsModel>

    /**
     * Token-only, base-relative conversationContacts.
     */
    @GET("conversationContacts")
    fun getChatContacts(@Header("x-access-token") auth: String?): Observable<ChatContactApiModel>

    /**
     * The Kotlin default for endSession lets callers omit it; it then passes null, which drops the
     * endSession query. storeEvent goes out as true or false.
     */
    @GET("v2/course/{courseId}")
    fun getOnlineBatchOverview(@Header("x-access-token") auth: String?,
                               @Header("zAccessToken") zAccessToken: String?,
                               @Header("zRefreshToken") zRefreshToken: String?,
                               @Path(value = "courseId") courseId: Int?,
                               @Query(value = "storeEvent") storeEvent: Boolean?,
                               @Query(value = "endSession") endSession: Int? = null): Observable<GetOverviewModel>

    //endregion

    //region POST API'S
    @POST("/v2/enquiries/caretaker/multiple")
    fun createEnquiryCaretakers(@Header("x-access-token") auth: String?,
                                @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Same path as addEnquiryCaretakers but parsed into BaseResponseModel. A null json makes
     * Retrofit refuse the body and fail the call.
     */
    @POST("/v2/enquiry/caretakers")
    fun addEnquiryCaretakerSingle(@Header("x-access-token") auth: String?,
                                  @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Root-relative /v2/fees/caretakers, while postFeeCaretakers uses the base-relative form. The
     * two reach the same URL only when the base URL has no path.
     */
    @POST("/v2/fees/caretakers")
    fun addFeeCaretakers(@Header("x-access-token") auth: String?,
                         @Body json: JsonObject?): Observable<AddFacultyContactsModel>

    /**
     * Same request as addEnquiryCaretakerSingle, parsed into AddFacultyContactsModel instead.
     */
    @POST("/v2/enquiry/caretakers")
    fun addEnquiryCaretakers(@Header("x-access-token") auth: String?,
                             @Body json: JsonObject?): Observable<AddFacultyContactsModel>

    /**
     * Base-relative twin of addFeeCaretakers, returning BaseResponseModel.
     */
    @POST("v2/fees/caretakers")
    fun postFeeCaretakers(@Header("x-access-token") auth: String?,
                          @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * A POST with no body; Retrofit sends an empty one. The accept query is a required Int.
     */
    @POST("/v2/course/announcement/reseller/update/{courseId}/{announcementId}")
    fun updateAnnouncementReseller(@Header("x-access-token") auth: String?,
                                   @Path(value = "courseId") courseId: Int,
                                   @Path(value = "announcementId") announcementId: Int,
                                   @Query(value = "accept") accept: Int): Observable<BaseResponseModel>


    /**
     * The JSON body is built by the caller. The model is CallbackRequestResponse.
     */
    @POST("v3/receiveCallBack")
    fun receiveCallback(@Header("x-access-token") auth: String?,
                        @Body json: JsonObject?): Observable<CallbackRequestResponse>

    /**
     * The JsonObject body is named uuid. All three headers are non-null, unlike
     * createZoomSession's nullable zoom headers.
     */
    @POST("v3/zoom/endSession")
    fun endZoomSession(@Header("x-access-token") token: String,
                       @Header("zAccessToken") zAccessToken: String,
                       @Header("zRefreshToken") zRefreshToken: String,
                       @Body uuid: JsonObject?): Observable<ZoomResponse>

    /**
     * The body is named hm. The type argument BaseResponseModel? does not change what RxJava
     * emits.
     */
    @POST("v2/course/content/device/offline")
    fun createOfflineUrl(@Header("x-access-token") auth: String?,
                         @Body hm: JsonObject?): Observable<BaseResponseModel?>

    /**
     * The typed MmSessionRequest is serialized by the converter. updateLiveMm sends the same type
     * as a PATCH to /mm/v3/session.
     */
    @POST("/mm/v3/session")
    fun createLiveGroup(@Header("x-access-token") auth: String?, @Body hm: MmSessionRequest): Observable<CreateLiveSessionResponseModel>

    /**
     * Authenticates with x-session-token instead of x-access-token. getSessionToken is the call
     * here that returns a SessionResponseModel.
     */
    @POST("analytics-api/v1/event/capture")
    suspend fun captureAnalyticsEvent(@Header("x-session-token") sessionToken: String?,
                                      @Body json: JsonObject?): Response<BaseResponseModel>

    /**
     * A suspend function returning the body directly, so a non-2xx status throws HttpException.
     * enqueueYoutubeSubscriberActivity sends the same request as a Call.
     */
    @POST("v2/users/youtube/subscriberActivity")
    suspend fun postYoutubeSubscriberActivity(@Header("x-access-token") auth: String,
                                              @Body json: JSONObject): BaseResponseModel

    /**
     * A Call runs once: executing or enqueuing it again throws IllegalStateException, so a retry
     * needs clone().
     */
    @POST("v2/users/youtube/subscriberActivity")
    fun enqueueYoutubeSubscriberActivity(@Header("x-access-token") auth: String?,
                                         @Body json: JSONObject): Call<BaseResponseModel>

    /**
     * The static Content-Type header takes the place of the converter's media type for the JSON
     * body.
     */
    @Headers("Content-Type: application/json")
    @POST("tutor/broadcast")
    fun postTutorBroadcast(@Header("x-access-token") auth: String?,
                           @Body json: JsonObject): Observable<BaseResponseModel>

    /**
     * End request for the /mm/v3 flow. Its typed body MmSessionEndRequest is also used by
     * endLiveSessionMm.
     */
    @POST("/mm/v3/session/end")
    fun endLiveMm(@Header("x-access-token") auth: String?, @Body json: MmSessionEndRequest): Observable<EndLiveClassResponseModel>

    /**
     * Typed join body, parsed into JoinHmsSessionResponseV3.
     */
    @POST("/mm/v3/session/join")
    fun joinLiveMm(@Header("x-access-token") auth: String?, @Body json: MmSessionJoinRequest): Observable<JoinHmsSessionResponseV3>

    /**
     * The ReportAbusiveChat body is serialized by the converter.
     */
    @POST("v2/chats/report/conversation/new")
    fun reportUser(@Header("x-access-token") authToken: String?, @Body json: ReportAbusiveChat): Observable<BaseResponseModel>

    /**
     * checkExistingChat returns the same CreateConversationResponse for a one-to-one check.
     */
    @POST("/v2/chats/conversations/add")
    fun createConversation(@Header("x-access-token") authToken: String?, @Body json: JsonObject): Observable<CreateConversationResponse>

    /**
     * Root-relative /enquiries. tutorId is appended as a query even though the data travels in the
     * body.
     */
    @POST("/enquiries")
    fun postEnquiry(@Header("x-access-token") authToken: String?,
                    @Body json: JsonObject,
                    @Query(value = "tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * The activity body goes to the enquiry named in the path, with an optional tutorId query.
     */
    @POST("/enquiries/{enquiryId}/activities")
    fun postEnquiryActivity(@Header("x-access-token") authToken: String?,
                            @Path(value = "enquiryId") enquiryId: Int,
                            @Body json: JsonObject,
                            @Query(value = "tutorId") tutorId: Int?): Observable<BaseResponseModel>


    /**
     * Call form of postNotificationsCall. A Call runs once and needs clone() to retry.
     */
    @POST("v2/notifications")
    fun postNotification(@Header("x-access-token") auth: String?,
                         @Body json: JsonObject): Call<BaseResponseModel>

    /**
     * Despite its name, this returns an Observable, not a Call.
     */
    @POST("v2/notifications")
    fun postNotificationsCall(@Header("x-access-token") auth: String?,
                              @Body json: JsonObject): Observable<BaseResponseModel>


    /**
     * Returns a Call parsed into NoticeHistoryModel, the model the announcement lists use.
     */
    @POST("batches/{batchCode}/announcements")
    fun postAnnouncement(@Header("x-access-token") auth: String?,
                         @Path(value = "batchCode") batchCode: String,
                         @Body json: JsonObject): Call<NoticeHistoryModel>


    /**
     * wl/v1 test creation, while createBatchTest posts to v2/batches/tests. Both parse into
     * CreateTestOkModel.
     */
    @POST("wl/v1/batches/tests")
    fun postTest(@Header("x-access-token") auth: String?, @Body json: JsonObject): Observable<CreateTestOkModel>

    /**
     * getMyVideoTemplates lists the results of this call.
     */
    @POST("v3/marketingVideoCollateral/video/create")
    fun createTemplateVideo(@Header("x-access-token") auth: String?,
                            @Body json: JsonObject): Observable<CreateVideoTemplateResponseModel>

    /**
     * Root-relative ezCred path. getEzCreditSchemes is its read side.
     */
    @POST("/v2/fees/ezCred/lead/create")
    fun createEzCredLead(@Header("x-access-token") auth: String?, @Body json: JsonObject): Observable<CreateLeadResponse>

    /**
     * A POST despite the get name, since the text travels in the body.
     */
    @POST("/v3/utilities/sms_length")
    fun getSmsLength(@Header("x-access-token") auth: String?, @Body jsonObject: JsonObject): Observable<SmsCountModel>

    /**
     * Takes no token, so it can run before login. postRetryOtp repeats the flow on v2/otp/retry.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/otp/generate")
    fun postGenerateOtp(@Body json: JsonObject): Observable<GenerateOtp>

    /**
     * Also unauthenticated. postRetryIdentificationOtp is its retry.
     */
    @POST("v2/otp/generate/identification")
    fun postGenerateIdentificationOtp(@Body json: JsonObject): Observable<GenerateOtp>

    /**
     * No token; it returns GenerateOtp like the other OTP calls.
     */
    @POST("v2/otp/retry/identification")
    fun postRetryIdentificationOtp(@Body json: JsonObject): Observable<GenerateOtp>

    /**
     * The JSON body is built by the caller, and the token is sent as usual.
     */
    @POST("v3/users/identityVerify")
    fun postVerifyIdentity(@Header("x-access-token") auth: String?, @Body jsonObject: JsonObject): Observable<BaseResponseModel>

    /**
     * Deletion is expressed as a POST to message/update, not as a DELETE.
     */
    @POST("/v2/chats/message/update")
    fun deleteChatV2(@Header("x-access-token") auth: String?, @Body jsonObject: JsonObject): Observable<BaseResponseModel>

    /**
     * Unauthenticated, with a static JSON Content-Type.
     */
    @Headers("Content-Type: application/json")
    @POST("users/leads")
    fun createUsersLeads(@Body json: JsonObject): Observable<BaseResponseModel>

    /**
     * patchTutorEvents and deleteTutorEvent act on the same tutors/events resource.
     */
    @Headers("Content-Type: application/json")
    @POST("tutors/events")
    fun postTutorEvent(@Header("x-access-token") auth: String?, @Body jsonObject: JsonObject): Observable<BaseResponseModel>

    /**
     * Deletes by POSTing to conversations/update.
     */
    @POST("/v2/chats/conversations/update")
    fun deleteChat(@Header("x-access-token") auth: String?, @Body jsonObject: JsonObject): Observable<BaseResponseModel>

    /**
     * POST body names the conversation to leave.
     */
    @POST("/v2/chats/conversations/leave")
    fun leaveConversation(@Header("x-access-token") auth: String?, @Body jsonObject: JsonObject): Observable<BaseResponseModel>

    /**
     * Body-only permission change.
     */
    @POST("/v2/chats/permissions/update")
    fun updatePermissionsForChats(@Header("x-access-token") auth: String?, @Body jsonObject: JsonObject): Observable<BaseResponseModel>

    /**
     * No token, no body (Retrofit sends an empty one), and no fixed path: the url supplies
     * everything.
     */
    @POST
    fun postContactOnChat(@Url url: String): Observable<BaseResponseModel>

    /**
     * A null body makes Retrofit fail the call before it is sent.
     */
    @POST("/v2/chats/participants/update")
    fun updateChatParticipants(@Header("x-access-token") auth: String?,
                               @Body jsonObject: JsonObject?): Observable<BaseResponseModel>

    /**
     * The result is parsed into YoutubeItemModel.
     */
    @POST("v2/youtubeCheck")
    fun postYoutubeChecker(@Header("x-access-token") auth: String?, @Body jsonObject: JsonObject): Observable<YoutubeItemModel>

    /**
     * A POST with no body; Retrofit sends an empty one.
     */
    @POST("/v2/course/content/updates/accept/{courseId}")
    fun acceptCourseUpdates(@Header("x-access-token") auth: String?,
                            @Path(value = "courseId") courseId: Int): Observable<BaseResponseModel>

    /**
     * type=1 is fixed in the path, and studentId is appended after it when non-null.
     */
    @POST("students/fees/transactions/pay?type=1")
    fun studentPayFeeTransaction(@Header("x-access-token") auth: String?,
                                 @Query(value = "studentId") studentId: Int?,
                                 @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * A GET, despite sitting among the POSTs, with both ids in the path.
     */
    @GET("/fees/record/{recordId}/instalment/{instalmentId}/reminder")
    fun sendInstalmentReminder(@Header("x-access-token") auth: String?, @Path(value = "recordId") recordId: Int, @Path(value = "instalmentId") instalmentId: Int, @Query(value = "tutorId") tutorId: Int?): Observable<SendReminderModel>

    /**
     * Taking JsonElement lets the body be a JSON array as well as an object.
     */
    @POST("/fees/structure")
    fun createFeeStructure(@Header("x-access-token") auth: String?,
                           @Body jsonObject: JsonElement,
                           @Query(value = "tutorId") tutorId: Int?): Observable<FeeStructurePostModel>

    /**
     * Root-relative /fees/record/payment with an optional tutorId.
     */
    @POST("/fees/record/payment")
    fun recordPayment(@Header("x-access-token") auth: String?, @Body json: JsonObject, @Query(value = "tutorId") tutorId: Int? ): Observable<BaseResponseModel>


    /**
     * updateFeeRecord returns the same FeeRecordResponseModel.
     */
    @POST("/fees/record")
    fun createFeeRecord(@Header("x-access-token") auth: String?,
                        @Body jsonObject: JsonObject,
                        @Query(value = "tutorId") tutorId: Int?): Observable<FeeRecordResponseModel>

    /**
     * The batch id is a String here.
     */
    @POST("v2/folders/{batchId}")
    fun postFolder(@Header("x-access-token") auth: String?,
                   @Path(value = "batchId") batchId: String,
                   @Body json: JsonObject): Observable<BaseResponseModel>


    /**
     * Root-relative batch app-download update.
     */
    @POST("/v2/batches/multiple/appDownloads")
    fun updateAppDownload(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * A null parentFolderId fails the path build. postBatchFolderResourcesV2 is the resourcesV2
     * counterpart.
     */
    @POST("v2/students/resources/{batchCode}/{parentFolderId}")
    fun postBatchFolderResources(@Header("x-access-token") token: String,
                                 @Path(value = "batchCode") batchCode: String,
                                 @Path(value = "parentFolderId") parentFolderId: Int?,
                                 @Body json: JsonObject): Observable<FreeResourceV2ApiModel>


    /**
     * Same parameters and model as postBatchFolderResources, on v2/resourcesV2.
     */
    @POST("v2/resourcesV2/{batchCode}/{parentFolderId}")
    fun postBatchFolderResourcesV2(@Header("x-access-token") token: String,
                                   @Path(value = "batchCode") batchCode: String,
                                   @Path(value = "parentFolderId") parentFolderId: Int?,
                                   @Body json: JsonObject): Observable<FreeResourceV2ApiModel>


    /**
     * folderId is a required path Int.
     */
    @POST("v2/folder/{folderId}")
    fun postMultiFolder(@Header("x-access-token") token: String,
                        @Path(value = "folderId") folderId: Int,
                        @Body json: JsonObject?): Observable<MultilevelFolderResponse>


    /**
     * deleteAttachments removes entries from the same v2/attachments path.
     */
    @POST("v2/attachments")
    fun postAttachments(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>


    /**
     * Study material for a batch, sent as a caller-built JSON body.
     */
    @POST("v2/batches/{batchCode}/study-material")
    fun postStudyMaterialOld(@Header("x-access-token") auth: String?,
                             @Path(value = "batchCode") batchCode: String,
                             @Body json: JsonObject): Observable<BaseResponseModel>


    /**
     * deleteBatchResources and updateBatchResourceFolder act under the same v2/resources prefix.
     */
    @POST("v2/resources/{batchCode}")
    fun postBatchResources(@Header("x-access-token") auth: String?,
                           @Path(value = "batchCode") batchCode: String,
                           @Body json: JsonObject): Observable<BaseResponseModel>




    /**
     * A null parentFolderId fails the path build.
     */
    @POST("v2/videos/folder/{parentFolderId}")
    fun postVideoFolder(@Header("x-access-token") auth: String?,
                        @Path(value = "parentFolderId") parentFolderId: Int?,
                        @Body json: JsonObject?): Observable<FreeResourceV2ApiModel>


    /**
     * deleteDocuments removes entries from the same path.
     */
    @POST("v2/documents")
    fun createDocuments(@Header("x-access-token") auth: String?, @Body json: JsonObject): Observable<BaseResponseModel>


    /**
     * getBatchTimings reads the trailing-slash form of this path.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batch/class")
    fun createBatchTiming(@Header("x-access-token") auth: String?, @Body json: JsonObject): Observable<BaseResponseModel>

    
    /**
     * Parsed into CartResponseModel, like addCartCourse.
     */
    @POST("v2/course/order/create")
    fun orderCourseCart(@Header("x-access-token") auth: String?, @Body json: JsonObject): Observable<CartResponseModel>


    /**
     * Attendance feedback body.
     */
    @POST("v2/attendance/feedback")
    fun postFeedBack(@Header("x-access-token") auth: String?, @Body json: JsonObject): Observable<BaseResponseModel>


    /**
     * A POST despite the get name, since the request data travels in the body.
     */
    @POST("v2/course/cart/signedPayload")
    fun getSignedPayload(@Header("x-access-token") auth: String?, @Body json: JsonObject): Observable<SignedPayloadResponse>


    /**
     * Parsed into SubscribeCartResponseModel.
     */
    @POST("v2/course/cart/subscribe")
    fun updateFreeCart(@Header("x-access-token") auth: String?, @Body json: JsonObject): Observable<SubscribeCartResponseModel>


    /**
     * postCartByUrl reaches a caller-chosen URL with the same model.
     */
    @POST("v2/course/cart/addNew")
    fun addCartCourse(@Header("x-access-token") auth: String?, @Body json: JsonObject): Observable<CartResponseModel>



    /**
     * Form-encoded: the Ints go out as text, for example assignmentId=5&selectedStudent=9. The
     * Kotlin studentId is sent as selectedStudent.
     */
    @FormUrlEncoded
    @POST("v3/homework/notifyGenerate")
    fun notifyHomeworkGenerate(@Header("x-access-token") authToken: String?,
                               @Field("assignmentId") assignmentId: Int,
                               @Field("selectedStudent") studentId: Int): Observable<BaseResponseModel>


    /**
     * Root-relative student path.
     */
    @POST("/v3/student/homework/addattachment/{assignmentId}")
    fun updateHomeworkAttachment(@Header("x-access-token") authToken: String?,
                                 @Path(value = "assignmentId") assignmentId: Int,
                                 @Body json: JsonObject): Observable<BaseResponseModel>


    /**
     * Root-relative resubmit path with the same shape as updateHomeworkAttachment.
     */
    @POST("/v3/student/homework/resubmit/{assignmentId}")
    fun reSubmitHomework(@Header("x-access-token") authToken: String?,
                         @Path(value = "assignmentId") assignmentId: Int,
                         @Body json: JsonObject): Observable<BaseResponseModel>


    /**
     * The model is CreateHomeworkResponseModel.
     */
    @POST("v3/{batchId}/homework")
    fun createHomeworkDiscussion(@Header("x-access-token") authToken: String?,
                                 @Path(value = "batchId") batchId: Int,
                                 @Body json: JsonObject): Observable<CreateHomeworkResponseModel>


    /**
     * Deeplink store body.
     */
    @POST("v2/storeDeeplink")
    fun postStoreDeeplink(@Header("x-access-token") auth: String?, @Body json: JsonObject): Observable<BaseResponseModel>


    /********************** Authentication APIs ***********************/
    @Headers("Content-Type: application/json")
    @POST("/v2/users/register")
    fun postUsersRegister(@Body json: JsonObject?): Observable<JsonObject>

    /**
     * Raw JsonObject response. verifyUserCall sends the same request as a Call.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/users/verify")
    fun postUsersVerify(@Body json: JsonObject?): Observable<JsonObject>

    /**
     * Suspend Response on a root-relative v1 path.
     */
    @POST("/v1/100ms/getStreamUrl")
    suspend fun postHmsStreamUrl(@Header("x-access-token") auth: String?,
                                 @Body json: JsonObject?): Response<HmsStreamUrlResponse>

    /**
     * Observable join on the same v1 prefix.
     */
    @POST("/v1/100ms/joinSession")
    fun postHmsJoinSession(@Header("x-access-token") auth: String?,
                           @Body json: JsonObject?): Observable<JoinHMSSessionResponseModel>


    /**
     * Suspend Response. The path is base-relative, unlike the other v1 calls.
     */
    @POST("v1/100ms/updateMetadata")
    suspend fun postUpdateAttendance100Ms(@Header("x-access-token") auth: String?,
                                          @Body json: JsonObject?): Response<BaseResponseModel>


    /**
     * A PATCH despite the post name, on /mm/v3/session/updateMetadata.
     */
    @PATCH("/mm/v3/session/updateMetadata")
    suspend fun postUpdateAttendanceAgora(@Header("x-access-token") auth: String?,
                                          @Body json: JsonObject?): Response<BaseResponseModel>


    /**
     * A POST with no body.
     */
    @POST("/mm/v3/session/forceEnd")
    fun postForceEndSession(@Header("x-access-token") auth: String?): Observable<BaseResponseModel>

    /**
     * The Observable's type argument is nullable.
     */
    @POST("v2/org/smsRecharge")
    fun rechargeSms(@Header("x-access-token") token: String?,
                    @Body json: JsonObject?): Observable<BaseResponseModel?>

    /**
     * Call twin of postUsersVerify.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/users/verify")
    fun verifyUserCall(@Body json: JsonObject?): Call<JsonObject?>

    /**
     * One of many /cams/graph-api POSTs. None of them in this interface takes a header parameter,
     * and the return type alone decides how the response is parsed.
     */
    @POST("/cams/graph-api")
    fun fetchCardsFeedData(@Body json: JsonObject?): Observable<FetchCardsResponseModel>


    /**
     * Authenticated notify for the zalnoRia flow, matching the zalnoRiaId of getRecommendUsers.
     */
    @POST("/v2/course/recommend/notify")
    fun notifyZalnoRia(@Header("x-access-token") authToken: String?,
                              @Body json: JsonObject?): Observable<BaseResponseModel?>

    /**
     * Same endpoint and ApiResponse model as fetchGraphApiData, fetchGraphResponse,
     * postGraphApiQuery and queryGraphApi.
     */
    @POST("/cams/graph-api")
    fun postGraphQuery(@Body json: JsonObject?): Observable<ApiResponse>

    /**
     * graph-api call parsed into CouponValidationResponseModel.
     */
    @POST("/cams/graph-api")
    fun applyRedeemCouponCard(@Body json: JsonObject?): Observable<CouponValidationResponseModel>

    /**
     * Answers questions read by getCustomerFeedbackQuestion.
     */
    @POST("v3/customerFeedback/answer")
    fun answerCustomerFeedbackQuestion(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Base-relative tests/stats, while postBatchTestStats uses v2/batches/tests/stats.
     */
    @Headers("Content-Type: application/json")
    @POST("tests/stats")
    fun postTestStats(@Header("x-access-token") auth: String?,
                      @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Parameter order does not matter to Retrofit: the body comes before the path value here.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batches/create/{batchCode}")
    fun createBatch(@Header("x-access-token") authToken: String?,
                    @Body json: JsonObject?,
                    @Path(value = "batchCode") batchCode: String): Observable<BaseResponseModel>

    /**
     * Unlike postEnquiryMessage, no enquiry id is in the path.
     */
    @POST("v2/enquiries/message")
    fun postMessage(@Header("x-access-token") auth: String?,
                    @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * updateLiveSchedule and startLiveSession return the same CreateOVLiveSessionResponseModel.
     */
    @POST("v2/live/create/new")
    fun createSessionOv(@Header("x-access-token") auth: String?,
                        @Body json: JsonObject?): Observable<CreateOVLiveSessionResponseModel>

    /**
     * cacheKey is a query value; a null one is omitted.
     */
    @POST("/cams/graph-api")
    fun fetchPaymentCardData(@Body body: JsonObject?,
                             @Query("cacheKey") cacheKey: String?): Observable<PaymentCarouselBaseResponseModel>


    /**
     * Same request and model as fetchDynamicStoreTabs.
     */
    @POST("/cams/graph-api")
    fun fetchStoreTabsData(@Body body: JsonObject?): Observable<FetchStoreTabsResponseModel>


    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchCourseFeedbackCardData(@Body body: JsonObject?,
                                    @Query("cacheKey") cacheKey: String?): Observable<CourseFeedbackBaseResponseModel>



    /**
     * testId is a String? path segment, so a null one fails the build. studentId is optional.
     */
    @GET("v2/course/content/testStats/{courseId}/{testId}/{contentId}")
    @Headers("Content-Type: application/json")
    fun getTestStats(@Header("x-access-token") auth: String?,
                     @Path("courseId") courseId: Int,
                     @Path("testId") testId: String?, @Path("contentId") contentId: Int, @Query("studentId") studentId: Int?): Observable<StudentTestStatsModelv2>


    /**
     * conversationType=1 is fixed in the path, and participantUserId is appended after it.
     */
    @GET("/v2/chats/conversations/check?conversationType=1")
    fun checkExistingChat(@Header("x-access-token") auth: String?,
                          @Query("participantUserId") participantUserId: Int): Observable<CreateConversationResponse>

    /**
     * Call form; retrying it needs clone().
     */
    @POST("v2/users/userTrack")
    fun userTrackCall(@Header("x-access-token") authToken: String?, @Body json: JsonObject?): Call<BaseResponseModel?>

    /**
     * batchCode is in the path and the body carries the change.
     */
    @POST("/v3/update/parentToStudent/{batchCode}")
    fun updateUserNotifications(@Header("x-access-token") auth: String?,
                                @Path("batchCode") batchCode: String,
                                @Body json: JsonObject?): Observable<AddStudentErrorModel?>



    /**
     * studentId is a required path Int, declared after the body.
     */
    @Headers("Content-Type: application/json")
    @POST("tutors/students/{studentId}/parents")
    fun postStudentParentData(@Header("x-access-token") auth: String?,
                              @Body json: JsonObject?,
                              @Path("studentId") studentId: Int): Observable<BaseResponseModel?>

    /**
     * A POST despite the get name, going to graph-api.
     */
    @POST("/cams/graph-api")
    fun getGamesData(@Body body: JsonObject?,
                     @Query("cacheKey") cacheKey: String?): Observable<GamesCardResposeModel>

    /**
     * Suspend Response carrying SessionResponseModel.
     */
    @POST("analytics-api/v1/session/token")
    suspend fun getSessionToken(@Header("x-access-token") auth: String?,
                                @Body json: JsonObject?): Response<SessionResponseModel>



    /**
     * updateOneOnOneLiveSession and deleteOneOnOneLiveSession use the same createSession path.
     */
    @POST("/v2/live/classes/createSession")
    fun createOneOnOneLiveSession(@Header("x-access-token") authToken: String?,
                                  @Body json: JsonObject?): Observable<CreateLiveSessionResponseModel?>



    /**
     * Base-relative tutors/update/profile.
     */
    @POST("tutors/update/profile")
    fun updateTutorProfile(@Header("x-access-token") auth: String?,
                           @Body json: JsonObject): Observable<BaseResponseModel>


    /**
     * Suspend Response with a nullable body type. The token is non-null and the typed body is
     * serialized by the converter.
     */
    @POST("v3/verifyDevice")
    suspend fun verifyDevice(@Header("x-access-token") token: String,
                             @Body safetynetData: SafetynetData): Response<DeviceAttestationResponse?>

    /**
     * Here the body is a non-null JsonObject, unlike the other graph-api card calls.
     */
    @POST("/cams/graph-api")
    fun postSafetyNetCard(@Body body: JsonObject,
                          @Query("cacheKey") cacheKey: String?): Observable<SafetyNetBaseResponseModel>


    /**
     * updatePracticeTest patches v3/batches/tests/update with the same model.
     */
    @POST("v3/batches/tests/create")
    fun createPracticeTest(@Header("x-access-token") token: String?,
                           @Body json: JsonObject): Observable<CreatedPracticeTestResponse>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchWebViewCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<WebViewBaseResponseModel>

    /**
     * Unauthenticated, with a raw JsonObject response.
     */
    @POST("v3/guest/login")
    fun guestLogin(@Body json: JsonObject?): Observable<JsonObject>

    /**
     * Retry counterpart of postGenerateOtp, also unauthenticated.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/otp/retry")
    fun postRetryOtp(@Body json: JsonObject): Observable<GenerateOtp>

    /**
     * Token-authenticated, while captureAnalyticsEvent uses x-session-token.
     */
    @POST("analytics-api/v1/event/mobile/add")
    fun postMobileAnalyticsEvent(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchCourseListingCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<CourseListingCardBaseResponseModel>

    /**
     * Root-relative shared-course path.
     */
    @POST("/v2/course/shared/addCourseToLibrary")
    fun addCourseToLibrary(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * updateCourseCoowners PUTs to the same path.
     */
    @POST("v2/course/coowner/{courseId}")
    fun addCourseCoowner(@Header("x-access-token") auth: String?,
                         @Path(value = "courseId") courseId: Int,
                         @Body json: JsonObject?): Observable<FacultyAddedResponseModel>

    /**
     * graph-api coupon list without a cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchCourseCoupons(@Body body: JsonObject?): Observable<CourseCouponsModel>

    /**
     * The v2 form of postTestStats.
     */
    @POST("v2/batches/tests/stats")
    fun postBatchTestStats(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * One of five ApiResponse graph-api methods.
     */
    @POST("/cams/graph-api")
    fun fetchGraphApiData(@Body json: JsonObject?): Observable<ApiResponse>

    /**
     * Call form; retrying it needs clone().
     */
    @POST("/v2/course/announcement/add/{courseId}")
    fun addCourseAnnouncement(@Header("x-access-token") auth: String?,
                              @Path(value = "courseId") courseId: Int,
                              @Body json: JsonObject?): Call<BaseResponseModel>

    /**
     * The model is GetExistingSessionResponseModel, as in getExistingSession.
     */
    @POST("v2/live/create/student")
    fun createStudentLiveSession(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<GetExistingSessionResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchInlineVideoCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<InlineVideoResponseModel>

    /**
     * fetchShareCardFeed and fetchShareCardContent send the same request into the same model.
     */
    @POST("/cams/graph-api")
    fun fetchShareCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<ShareCardBaseResponseModel>

    /**
     * No cacheKey is sent.
     */
    @POST("/cams/graph-api")
    fun fetchYourScheduleItems(@Body body: JsonObject?): Observable<ItemYourScheduleCardResponseModel>

    /**
     * Subjective test submission body.
     */
    @POST("v2/course/content/test/subjective/submit")
    fun submitSubjectiveTest(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<SubmitTestResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchOnboardingCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<OnboardingProcessModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchStatsTilesCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<StatsTilesResponseModel>

    /**
     * Uses x-cms-access-token. evaluateTest scores on test/evaluate.
     */
    @POST("test/start")
    fun startTest(@Header("x-cms-access-token") auth: String?, @Body json: JsonObject?): Observable<TestGetResponse>

    /**
     * Root-relative like update.
     */
    @POST("/v2/course/like/update")
    fun updateCourseLike(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<LikeResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchFeedbackCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<FeedbackBaseResponseModel>

    /**
     * Call form of updateSubscriberActivity.
     */
    @POST("v2/course/content/updateSubscriberActivity")
    fun updateSubscriberActivityCall(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Call<SubscriberUpdateResponse>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchRenleRelNewCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<RenleRelNewResponseModel>

    /**
     * Same request and model as fetchCouponStudentList.
     */
    @POST("/cams/graph-api")
    fun fetchCouponStudents(@Body body: JsonObject?): Observable<CouponStudentBaseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchStaggeredTextCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<StaggeredTextBaseResponseModel>

    /**
     * The zoom headers are nullable here and are omitted when null.
     */
    @POST("v3/zoom/createSession")
    fun createZoomSession(@Header("x-access-token") auth: String?,
                          @Header("zAccessToken") zAccessToken: String?,
                          @Header("zRefreshToken") zRefreshToken: String?,
                          @Body json: JsonObject?): Observable<ZoomResponse>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchCarouselCardNewData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<CarouselCardNewResponse>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchEzCredCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<EzCredCardResposeModel>

    /**
     * Unauthenticated. refreshAccessTokenCall sends the same request as a Call.
     */
    @POST("users/refreshAccessToken")
    fun refreshAccessToken(@Body json: JsonObject?): Observable<AuthTokenModel>

    /**
     * Template export capture body.
     */
    @POST("v3/captureTemplateExport")
    fun captureTemplateExport(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Deletion done by POST.
     */
    @POST("v2/course/installment/delete")
    fun deleteCourseInstallment(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchPurchaseCourseCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<PurchaseCourseResponseModel>

    /**
     * Installment alert body.
     */
    @POST("v2/course/installment/alert")
    fun sendCourseInstallmentAlert(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Returns CourseCouponApplyModel, as applyCourseCoupon does.
     */
    @POST("v2/course/dropcard/redemptionId")
    fun applyDropCardRedemption(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<CourseCouponApplyModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchTextListCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<TextListBaseResponseModel>

    /**
     * Same as fetchShareCardData.
     */
    @POST("/cams/graph-api")
    fun fetchShareCardFeed(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<ShareCardBaseResponseModel>

    /**
     * Parsed into SmsRechargeResponseModel.
     */
    @POST("v3/redeemCoins/smsRecharge")
    fun redeemCoinsForSms(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<SmsRechargeResponseModel>

    /**
     * Typed start body, parsed into GetLiveSessionDetailsResponse.
     */
    @POST("/mm/v3/session/start")
    fun startMmSession(@Header("x-access-token") auth: String?, @Body json: MmSessionStartRequest): Observable<GetLiveSessionDetailsResponse>

    /**
     * Static JSON Content-Type.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/videos")
    fun addVideos(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<AddBatchVideoResponseModel>

    /**
     * A POST search with the filters in the body.
     */
    @Headers("Content-Type: application/json")
    @POST("parents/students/search")
    fun searchStudents(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<SearchStudentModel>

    /**
     * Follows the verify step that verifyEmail starts.
     */
    @POST("v3/users/verifyemail/update")
    fun verifyEmailOtp(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<VerifyOtpEmailResponseModel>

    /**
     * x-cms-access-token, like startTest.
     */
    @POST("test/evaluate")
    fun evaluateTest(@Header("x-cms-access-token") auth: String?, @Body json: JsonObject?): Observable<SubmitTestResponse>

    /**
     * ApiResponse graph-api call.
     */
    @POST("/cams/graph-api")
    fun postGraphApiQuery(@Body json: JsonObject?): Observable<ApiResponse>

    /**
     * deleteDevices and deleteDevicesCall remove devices on the same path.
     */
    @Headers("Content-Type: application/json")
    @POST("users/devices")
    fun registerDevice(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * getBsGraphQuery returns the same model.
     */
    @POST("/cams/graph-api")
    fun fetchDynamicCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<DynamicCardCommonResponseModel>

    /**
     * Returns NameIdModel.
     */
    @POST("/v2/course/subcategory")
    fun createCourseSubcategory(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<NameIdModel>

    /**
     * updateAttendance PATCHes the same path.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batches/markAttendance/{batchId}")
    fun markAttendance(@Header("x-access-token") auth: String?,
                       @Path(value = "batchId") batchId: Int,
                       @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchCarouselEventsCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<CarouselEventsBaseResponseModel>

    /**
     * graph-api call without a cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchMaxDiscountCoupon(@Body body: JsonObject?): Observable<CourseMaxDiscountCouponModel>

    /**
     * graph-api call without a cacheKey.
     */
    @POST("/cams/graph-api")
    fun applyCourseCoupon(@Body body: JsonObject?): Observable<CourseCouponApplyModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchContinueCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<ContinueBaseResponseModel>

    /**
     * A null attachmentId fails the path build.
     */
    @POST("/v2/folder/file/{attachmentId}")
    fun postFolderFile(@Header("x-access-token") auth: String?,
                       @Path(value = "attachmentId") attachmentId: Int?,
                       @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchScheduleCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<DynamicScheduleCardResponseModel>

    /**
     * Enquiry id in the path and tutorId optional.
     */
    @POST("v2/enquiry/{enquiryId}/message")
    fun postEnquiryMessage(@Header("x-access-token") auth: String?,
                           @Path(value = "enquiryId") enquiryId: Int,
                           @Query(value = "tutorId") tutorId: Int?,
                           @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Static JSON Content-Type, with the model AddCoownerResponseV2.
     */
    @Headers("Content-Type: application/json")
    @POST("batches/{batchCode}/coowners")
    fun addBatchCoowners(@Header("x-access-token") auth: String?,
                         @Path(value = "batchCode") batchCode: String,
                         @Body json: JsonObject?): Observable<AddCoownerResponseV2>

    /**
     * Returns CategoryPostResponseModel.
     */
    @POST("/v2/orgCat/map")
    fun mapOrgCategories(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<CategoryPostResponseModel>

    /**
     * Unauthenticated Call.
     */
    @POST("v2/users/getS3SignedProfileUrl")
    fun getS3SignedProfileUrl(@Body json: JsonObject?): Call<UploadResponseModelProfile>

    /**
     * Root-relative bulk approve.
     */
    @POST("/v3/homework/bulkapprove/{assignmentId}")
    fun bulkApproveHomework(@Header("x-access-token") auth: String?,
                            @Path(value = "assignmentId") assignmentId: Int,
                            @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * ApiResponse graph-api call.
     */
    @POST("/cams/graph-api")
    fun fetchGraphResponse(@Body json: JsonObject?): Observable<ApiResponse>

    /**
     * Returns NewAddedTagModel.
     */
    @POST("v2/tags")
    fun addTag(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<NewAddedTagModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchInfoCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<InfoBaseResponseModel>

    /**
     * Same as fetchShareCardData.
     */
    @POST("/cams/graph-api")
    fun fetchShareCardContent(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<ShareCardBaseResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchListingWithoutFilterCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<ListingWithoutFilterBaseResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchCarouselCardsWithTextData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<CarouselCardsWithTextBaseResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchContentCarouselCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<ContentCarouselBaseResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchCarouselFeaturedCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<CarouselFeaturedCardBaseResponseModel>

    /**
     * ApiResponse graph-api call.
     */
    @POST("/cams/graph-api")
    fun queryGraphApi(@Body json: JsonObject?): Observable<ApiResponse>

    /**
     * Call form; retrying it needs clone().
     */
    @POST("v2/batches/announcements/multiple")
    fun postMultipleAnnouncements(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Call<BaseResponseModel>

    /**
     * A POST with no body, and studentId is optional.
     */
    @Headers("Content-Type: application/json")
    @POST("students/batches/{batchCode}/requests")
    fun requestJoinBatch(@Header("x-access-token") auth: String?,
                         @Path(value = "batchCode") batchCode: String,
                         @Query(value = "studentId") studentId: Int?): Observable<BaseResponseModel>

    /**
     * The v2 counterpart of postTest.
     */
    @POST("v2/batches/tests")
    fun createBatchTest(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<CreateTestOkModel>

    /**
     * Call form; retrying it needs clone().
     */
    @POST("v2/folders")
    fun createFolderCall(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Call<BaseResponseModel>

    /**
     * Call twin of refreshAccessToken.
     */
    @POST("users/refreshAccessToken")
    fun refreshAccessTokenCall(@Body json: JsonObject?): Call<AuthTokenModel>

    /**
     * Parsed into GraphApiResponse.
     */
    @POST("/cams/graph-api")
    fun fetchGraphApiResponse(@Body json: JsonObject?): Observable<GraphApiResponse>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchRenleRelCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<RenleRelMainResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchEmptyResourceCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<EmptyResourceBaseResponseModel>

    /**
     * Root-relative, paired with startSurvey.
     */
    @POST("/survey/{surveyId}/submit")
    fun submitSurvey(@Header("x-access-token") auth: String?,
                     @Path(value = "surveyId") surveyId: String,
                     @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * A null courseId fails the path build.
     */
    @POST("v2/event/{courseId}")
    fun createCourseEvent(@Header("x-access-token") auth: String?,
                          @Path(value = "courseId") courseId: Int?,
                          @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * deleteFolderContent removes entries from this path.
     */
    @POST("v2/videos/folders")
    fun createVideoFolders(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Typed AddShipmentAddressModel body.
     */
    @POST("v2/course/student/address")
    fun addStudentAddress(@Header("x-access-token") auth: String?, @Body json: AddShipmentAddressModel): Observable<ShipmentAddressResponse>

    /**
     * Returns NameIdModel.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batch/subject")
    fun createBatchSubject(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<NameIdModel>

    /**
     * Same as fetchStoreTabsData.
     */
    @POST("/cams/graph-api")
    fun fetchDynamicStoreTabs(@Body body: JsonObject?): Observable<FetchStoreTabsResponseModel>

    /**
     * Call form with the model OfflineActivityResponse.
     */
    @POST("/v2/course/content/activity/offline")
    fun postOfflineActivity(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Call<OfflineActivityResponse>

    /**
     * graph-api call without a cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchCouponListing(@Body body: JsonObject?): Observable<CouponListingBaseModel>

    /**
     * Same as fetchCouponStudents.
     */
    @POST("/cams/graph-api")
    fun fetchCouponStudentList(@Body body: JsonObject?): Observable<CouponStudentBaseModel>

    /**
     * Static JSON Content-Type.
     */
    @Headers("Content-Type: application/json")
    @POST("batches/{batchCode}/resources")
    fun addBatchResources(@Header("x-access-token") auth: String?,
                          @Path(value = "batchCode") batchCode: String,
                          @Body json: JsonObject?): Observable<AddBatchVideoResponseModel>

    /**
     * Returns AddFacultyContactsModel.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batches/coowners/{batchCode}")
    fun addBatchFacultyContacts(@Header("x-access-token") auth: String?,
                                @Path(value = "batchCode") batchCode: String,
                                @Body json: JsonObject?): Observable<AddFacultyContactsModel>

    /**
     * Static JSON Content-Type.
     */
    @Headers("Content-Type: application/json")
    @POST("parents/students")
    fun addParentStudents(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Parsed into CouponResponse.
     */
    @POST("/cams/graph-api")
    fun fetchCouponData(@Body body: JsonObject?): Observable<CouponResponse>

    /**
     * Uses x-wl-access-token.
     */
    @POST("tutor/api/v2/diy/shared-test/multi/move")
    fun moveSharedTests(@Header("x-wl-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * graph-api call without a cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchCouponRedemptions(@Body body: JsonObject?): Observable<CouponRedemptionBaseModel>

    /**
     * Parsed into AddStudentErrorModel.
     */
    @POST("batches/{batchCode}/students")
    fun addBatchStudents(@Header("x-access-token") auth: String?,
                         @Path(value = "batchCode") batchCode: String,
                         @Body json: JsonObject?): Observable<AddStudentErrorModel>

    /**
     * Paired with getLiveRechargeDetails.
     */
    @POST("v2/org/liveVideoRecharge")
    fun rechargeLiveVideo(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Same as fetchCouponDetails.
     */
    @POST("/cams/graph-api")
    fun fetchCoupon(@Body body: JsonObject?): Observable<CouponBaseModel>

    /**
     * Call form for offline downloads.
     */
    @POST("v2/course/content/download/activity/offline")
    fun postOfflineDownloadActivity(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Call<OfflineActivityResponse>

    /**
     * graph-api call without a cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchCouponHistory(@Body body: JsonObject?): Observable<CouponHistoryBaseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchActionCarouselCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<ActionCarouselBaseResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchKycVideoCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<KycVideoCardResposeModel>

    /**
     * Observable form of updateSubscriberActivityCall.
     */
    @POST("v2/course/content/updateSubscriberActivity")
    fun updateSubscriberActivity(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<SubscriberUpdateResponse>

    /**
     * Same as fetchCoupon.
     */
    @POST("/cams/graph-api")
    fun fetchCouponDetails(@Body body: JsonObject?): Observable<CouponBaseModel>

    /**
     * URL-driven, with a token and a body.
     */
    @POST
    fun postCartByUrl(@Header("x-access-token") auth: String?, @Url url: String, @Body json: JsonObject?): Observable<CartResponseModel>

    /**
     * Registration body.
     */
    @POST("v2/tutors/register")
    fun registerTutor(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchFixedCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<FixedBaseResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchFocusContentCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<FocusContentBaseResponseModel>

    /**
     * Call form that returns UploadResponseModel.
     */
    @POST("v2/users/getS3SignedUrl")
    fun getS3SignedUrl(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Call<UploadResponseModel>

    /**
     * graph-api card call with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchStatsCardData(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<StatsCardBaseResponseModel>

    /**
     * The body names the students and batches.
     */
    @POST("batches/students/multiple")
    fun addStudentsToMultipleBatches(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Root-relative zoom profile update.
     */
    @POST("/v3/zoom/profile")
    fun updateZoomProfile(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    //endregion

    //region DELETE API'S
    @DELETE("tutors/events/{id}")
    fun deleteTutorEvent(@Header("x-access-token") auth: String?,
                         @Path(value = "id") id: Int): Observable<BaseResponseModel>



    @HTTP(method = "DELETE", path = "v2/videos", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteBatchContent(@Header("x-access-token") auth: String?,
                           @Body json: JsonObject): Observable<BaseResponseModel?>

    /**
     * The caretaker id is a required path Int.
     */
    @DELETE("v2/fees/caretakers/{caretakerTutorId}")
    fun deleteFeeCaretakers(@Header("x-access-token") auth: String?,
                            @Path(value = "caretakerTutorId") caretakerTutorId: Int): Observable<BaseResponseModel>

    /**
     * Root-relative counterpart of deleteFeeCaretakers.
     */
    @DELETE("/v2/enquiry/caretakers/{caretakerTutorId}")
    fun deleteEnquiryCaretakers(@Header("x-access-token") auth: String?,
                                @Path(value = "caretakerTutorId") caretakerTutorId: Int): Observable<BaseResponseModel>

    @HTTP(method = "DELETE", path = "v2/attachments", hasBody = true)
    fun deleteAttachments(@Header("x-access-token") auth: String?, @Body json: JsonObject): Observable<BaseResponseModel>


    @HTTP(method = "DELETE", path = "v2/folders", hasBody = true)
    fun deleteFolders(@Header("x-access-token") auth: String?, @Body json: JsonObject): Observable<BaseResponseModel>


    /**
     * Body DELETE matching createDocuments.
     */
    @HTTP(method = "DELETE", path = "v2/documents", hasBody = true)
    fun deleteDocuments(@Header("x-access-token") auth: String?, @Body json: JsonObject): Observable<BaseResponseModel>

    /**
     * Body DELETE with a static JSON Content-Type.
     */
    @HTTP(method = "DELETE", path = "v2/videos/folders", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteFolderContent(@Header("x-access-token") auth: String?, @Body json: JsonObject): Observable<BaseResponseModel?>

    /**
     * batchTestId is in the path and extra data is in the body.
     */
    @HTTP(method = "DELETE", path = "tests/{batchTestId}", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteTest(@Header("x-access-token") auth: String?, @Path("batchTestId") batchTestId: Int, @Body json: JsonObject): Observable<BaseResponseModel?>

    /**
     * Removes one class by id.
     */
    @DELETE("v2/batch/class/{classId}")
    @Headers("Content-Type: application/json")
    fun deleteBatchTimings(@Header("x-access-token") auth: String?, @Path(value = "classId") classId: Int): Observable<BaseResponseModel>

    /**
     * Both ids are in the path.
     */
    @DELETE("v2/course/announcement/delete/{courseId}/{announcementId}")
    fun deleteAnnouncement(@Header("x-access-token") auth: String?, @Path(value = "courseId") courseId: Int, @Path(value = "announcementId") announcementId: Int): Observable<BaseResponseModel>

    /**
     * A null batchTestId fails the path build.
     */
    @HTTP(method = "DELETE", path = "wl/v1/batches/tests/{batchTestId}", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteBatchTest(@Header("x-access-token") auth: String?, @Path(value = "batchTestId") batchTestId: Int?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Both ids are required.
     */
    @DELETE("v2/tutors/remove/parent/{studentId}/{parentId}")
    fun deleteStudentParent(@Header("x-access-token") auth: String?, @Path(value = "studentId") studentId: Int, @Path(value = "parentId") parentId: Int): Observable<BaseResponseModel>

    /**
     * Root-relative, with an optional tutorId.
     */
    @DELETE("/enquiries/{enquiryId}")
    fun deleteEnquiry(@Header("x-access-token") auth: String?,
                      @Path(value = "enquiryId") enquiryId: Int,
                      @Query(value = "tutorId") tutorId: Int?): Observable<BaseResponseModel>


    /**
     * The token is non-null here, unlike in deleteDevicesCall.
     */
    @HTTP(method = "DELETE", path = "users/devices", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteDevices(@Header("x-access-token") token: String, @Body json: JsonObject): Observable<BaseResponseModel>


    @HTTP(method = "DELETE", path = "v2/users")
    fun deleteUsers(@Header("x-access-token") auth: String?, @Query(value = "userIds") userIds: String): Observable<BaseResponseModel>

    /**
     * Removes one live class by id.
     */
    @DELETE("v2/live/classes/{id}")
    fun deleteLiveClass(@Header("x-access-token") auth: String?, @Path(value = "id") id: Int): Observable<BaseResponseModel>

    /**
     * GET-style body-less delete of a batch.
     */
    @DELETE("batches/{batchCode}")
    @Headers("Content-Type: application/json")
    fun deleteBatch(@Header("x-access-token") auth: String?, @Path(value = "batchCode") batchCode: String): Observable<BaseResponseModel>

    /**
     * Removes one video by path ids, while deleteBatchResources deletes by body.
     */
    @DELETE("batches/{batchCode}/resources/{videoId}")
    fun deleteBatchResource(@Header("x-access-token") auth: String?,
                            @Path(value = "batchCode") batchCode: String,
                            @Path(value = "videoId") videoId: Int): Observable<BaseResponseModel>

    /**
     * The notification id is a String.
     */
    @DELETE("v2/notifications/{notificationId}")
    fun deleteNotification(@Header("x-access-token") auth: String?,
                           @Path(value = "notificationId") notificationId: String): Observable<BaseResponseModel>

    /**
     * Unauthenticated, URL-driven delete.
     */
    @DELETE
    fun deleteUrl(@Url url: String): Observable<BaseResponseModel>

    /**
     * Call twin of deleteDevices.
     */
    @HTTP(method = "DELETE", path = "users/devices", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteDevicesCall(@Header("x-access-token") token: String?, @Body json: JsonObject?): Call<BaseResponseModel>

    /**
     * The video id is a String.
     */
    @DELETE("v3/marketingVideoCollateral/video/delete/{videoId}")
    fun deleteTemplateVideo(@Header("x-access-token") auth: String?,
                            @Path(value = "videoId") videoId: String): Observable<BaseResponseModel>

    /**
     * Body DELETE on the live video path.
     */
    @HTTP(method = "DELETE", path = "v2/live/video/delete/{id}", hasBody = true)
    fun deleteLiveVideo(@Header("x-access-token") auth: String?,
                        @Path(value = "id") id: Int,
                        @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Body DELETE using x-wl-access-token.
     */
    @HTTP(method = "DELETE", path = "tutor/api/v2/diy/folder", hasBody = true)
    fun deleteDiyFolders(@Header("x-wl-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Body DELETE with a static JSON Content-Type.
     */
    @HTTP(method = "DELETE", path = "v2/resources/{batchCode}", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteBatchResources(@Header("x-access-token") auth: String?,
                             @Path(value = "batchCode") batchCode: String,
                             @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Both ids are in the path.
     */
    @DELETE("batches/{batchCode}/announcements/{announcementId}")
    fun deleteBatchAnnouncement(@Header("x-access-token") auth: String?,
                                @Path(value = "batchCode") batchCode: String,
                                @Path(value = "announcementId") announcementId: Int): Observable<BaseResponseModel>

    /**
     * Root-relative, with an optional tutorId.
     */
    @DELETE("/fees/structure/{structureId}")
    fun deleteFeeStructure(@Header("x-access-token") auth: String?,
                           @Path(value = "structureId") structureId: Int,
                           @Query(value = "tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * Token-only delete.
     */
    @DELETE("v2/course/buynowsticky/remove")
    fun removeBuyNowSticky(@Header("x-access-token") auth: String?): Observable<BaseResponseModel>

    /**
     * A null id fails the path build.
     */
    @DELETE("v2/course/student/address/{id}")
    fun deleteStudentAddress(@Header("x-access-token") auth: String?, @Path(value = "id") id: Int?): Observable<BaseResponseModel>

    /**
     * courseId is required.
     */
    @DELETE("v2/course/delete/{courseId}")
    fun deleteCourse(@Header("x-access-token") auth: String?, @Path(value = "courseId") courseId: Int): Observable<BaseResponseModel>

    /**
     * Parameter order differs from path order; Retrofit maps by name, not position.
     */
    @DELETE("students/batches/{batchCode}/{studentId}")
    fun removeStudentFromBatch(@Header("x-access-token") auth: String?,
                               @Path(value = "studentId") studentId: Int,
                               @Path(value = "batchCode") batchCode: String): Observable<BaseResponseModel>

    /**
     * Root-relative, with an optional tutorId.
     */
    @DELETE("/fees/record/{recordId}")
    fun deleteFeeRecord(@Header("x-access-token") auth: String?,
                        @Path(value = "recordId") recordId: Int,
                        @Query(value = "tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * Base-relative mm path, unlike the root-relative /mm calls.
     */
    @DELETE("mm/v3/video")
    fun deleteMmVideo(@Header("x-access-token") auth: String?, @Query(value = "sessionId") sessionId: Int): Observable<BaseResponseModel>

    /**
     * A null sessionId fails the path build.
     */
    @DELETE("/v2/live/classes/createSession/{sessionId}")
    fun deleteOneOnOneLiveSession(@Header("x-access-token") auth: String?,
                                  @Path(value = "sessionId") sessionId: Int?): Observable<BaseResponseModel>

    /**
     * URL-driven delete with a token.
     */
    @DELETE
    fun deleteUrlWithToken(@Header("x-access-token") auth: String?, @Url url: String): Observable<BaseResponseModel>

    /**
     * homeworkId is required.
     */
    @DELETE("v3/homework/delete/{homeworkId}")
    fun deleteHomework(@Header("x-access-token") auth: String?, @Path(value = "homeworkId") homeworkId: Int): Observable<BaseResponseModel>

    /**
     * Takes a batch id, not a batch code, as addBatchCoowners does.
     */
    @HTTP(method = "DELETE", path = "v2/batches/coowner/{batchId}", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteBatchCoowner(@Header("x-access-token") auth: String?,
                           @Path(value = "batchId") batchId: Int,
                           @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * A null sessionId fails the path build.
     */
    @HTTP(method = "DELETE", path = "v2/live/delete/{sessionId}", hasBody = true)
    fun deleteLiveSession(@Header("x-access-token") auth: String?,
                          @Path(value = "sessionId") sessionId: Int?,
                          @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * A PATCH, despite the DELETE region, to /mm/v3/session.
     */
    @PATCH("/mm/v3/session")
    fun updateLiveMm(@Header("x-access-token") auth: String?,
                     @Body hm: MmSessionRequest): Observable<CreateLiveSessionResponseModel>


    /**
     * Unauthenticated PUT, with an empty body sent by Retrofit.
     */
    @PUT
    fun putUrl(@Url url: String): Observable<BaseResponseModel>

    /**
     * The Content-Type header replaces the RequestBody's media type, and no token is sent, so any
     * authorisation must be in the URL.
     */
    @PUT
    fun uploadFile(@Url url: String, @Body body: RequestBody, @Header("Content-Type") contentType: String): Call<ResponseBody>

    /**
     * PUT on the path addCourseCoowner posts to.
     */
    @PUT("v2/course/coowner/{courseId}")
    fun updateCourseCoowners(@Header("x-access-token") auth: String?,
                             @Path(value = "courseId") courseId: Int,
                             @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Returns the same model as createSessionOv.
     */
    @PUT("v2/live/schedule/update")
    fun updateLiveSchedule(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<CreateOVLiveSessionResponseModel>

    /**
     * sessionId is required. endLiveSession ends the session on the v2/live/end path.
     */
    @PUT("v2/live/start/{sessionId}")
    fun startLiveSession(@Header("x-access-token") auth: String?,
                         @Path(value = "sessionId") sessionId: Int,
                         @Body json: JsonObject?): Observable<CreateOVLiveSessionResponseModel>

    /**
     * A PUT with no body.
     */
    @PUT("v2/notifications")
    fun putNotifications(@Header("x-access-token") auth: String?): Observable<BaseResponseModel>

    /**
     * courseId is required.
     */
    @PUT("v2/course/shared/permissions/{courseId}")
    fun updateCourseSharedPermissions(@Header("x-access-token") auth: String?,
                                      @Path(value = "courseId") courseId: Int,
                                      @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Returns PublishUnpublishResponseModel.
     */
    @PUT("v2/course/status")
    fun updateCourseStatus(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<PublishUnpublishResponseModel>

    /**
     * A PUT with no body, using a String id.
     */
    @PUT("v2/notifications/{notificationId}")
    fun putNotification(@Header("x-access-token") auth: String?,
                        @Path(value = "notificationId") notificationId: String): Observable<BaseResponseModel>

    /**
     * URL-driven PUT with a token and a body.
     */
    @PUT
    fun putUrlWithBody(@Header("x-access-token") auth: String?, @Url url: String, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Root-relative course edit.
     */
    @PUT("/v2/course/edit")
    fun editCourse(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Retrofit trims the text after the colon, so Content-Type:application/json without a space
     * still sends application/json.
     */
    @Headers("Content-Type:application/json")
    @PUT("v2/live/end/{sessionId}")
    fun endLiveSession(@Header("x-access-token") auth: String?,
                       @Path(value = "sessionId") sessionId: Int,
                       @Query(value = "tutorOffline") tutorOffline: Int?,
                       @Body json: JsonObject?): Observable<EndLiveClassResponseModel>
    //endregion

    //region PATCH API'S
    @Headers("Content-Type: application/json")
    @PATCH("v2/batches/{batchCode}/edit")
    fun updateBatches(@Header("x-access-token") auth: String?,
                      @Path("batchCode") batchCode: String,
                      @Body json: JsonObject): Observable<BaseResponseModel>

    /**
     * Same path as patchFeeSettings, but the body is non-null here.
     */
    @PATCH("/fees/settings")
    fun updateFeesSettings(@Header("x-access-token") auth: String?,
                           @Body jsonObject: JsonObject,
                           @Query(value = "tutorId") tutorId: Int?): Observable<BaseResponseModel>


    /**
     * Taking JsonElement allows a JSON array body.
     */
    @PATCH("/fees/structure")
    fun updateFeeStructure(@Header("x-access-token") auth: String?,
                           @Body jsonObject: JsonElement,
                           @Query(value = "tutorId") tutorId: Int?): Observable<BaseResponseModel>


    /**
     * A POST despite sitting in the PATCH region.
     */
    @Headers("Content-Type: application/json")
    @POST("tutors/courses")
    fun postNewCourse(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<NameIdModelV1>

    /**
     * patchUserProfileUser adds a required userId.
     */
    @Headers("Content-Type: application/json")
    @PATCH("profiles")
    fun patchUserProfile(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * The userId query is required.
     */
    @Headers("Content-Type: application/json")
    @PATCH("profiles")
    fun patchUserProfileUser(@Header("x-access-token") auth: String?, @Body json: JsonObject, @Query("userId") userId: Int): Observable<BaseResponseModel>


    /**
     * A POST; userId is appended as a query.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/profiles/users/details/update")
    fun updateUserDetails(@Header("x-access-token") auth: String?,
                          @Query("userId") userId: Int,
                          @Body json: JsonObject): Observable<BaseResponseModel>

    /**
     * PATCH on v2/batch/class.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batch/class")
    fun updateTelneNor(@Header("x-access-token") auth: String?,
                         @Body json: JsonObject): Observable<BaseResponseModel>

    /**
     * Static JSON Content-Type.
     */
    @Headers("Content-Type: application/json")
    @PATCH("users/settings")
    fun updateUserSettings(@Header("x-access-token") auth: String?, @Body jsonObject: JsonObject?): Observable<BaseResponseModel>

    /**
     * Same resource as postTutorEvent.
     */
    @PATCH("tutors/events")
    fun patchTutorEvents(@Header("x-access-token") auth: String?, @Body json: JsonObject): Observable<BaseResponseModel>

    /**
     * A POST despite its placement.
     */
    @POST("/v2/resource/{resourceID}")
    fun updateResource(@Header("x-access-token") auth: String?,
                       @Path(value = "resourceID") resourceId: Int?,
                       @Body json: JsonObject): Observable<BaseResponseModel>?

    @PATCH("wl/v1/batches/tests/stats/assignMarks")
    fun assignTestMarksNew(@Header("x-access-token") token: String?, @Body json: JsonObject): Observable<BaseResponseModel>

    /**
     * Same path as patchUpdateEnquiry, with a non-null body.
     */
    @PATCH("/enquiries/{enquiryId}")
    fun changeEnquiryTutor(@Header("x-access-token") auth: String?,
                           @Path(value = "enquiryId") enquiryId: Int,
                           @Body json: JsonObject,
                           @Query(value = "tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * Both ids are in the path and tutorId is in the query.
     */
    @PATCH("/enquiries/{enquiryId}/activities/{activityId}")
    fun updateEnquiryActivity(@Header("x-access-token") auth: String?,
                              @Path(value = "enquiryId") enquiryId: Int,
                              @Path(value = "activityId") activityId: Int,
                              @Body json: JsonObject?,
                              @Query(value = "tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * Same path as changeEnquiryTutor.
     */
    @PATCH("/enquiries/{enquiryId}")
    fun patchUpdateEnquiry(@Header("x-access-token") auth: String?,
                           @Path(value = "enquiryId") enquiryId: Int,
                           @Body json: JsonObject?,
                           @Query(value = "tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * A PUT; the token is a non-null String.
     */
    @PUT("v2/course/student/address/{id}")
    fun updateStudentAddress(@Header("x-access-token") token: String, @Path("id") id: Int?, @Body json: AddShipmentAddressModel): Observable<ShipmentAddressResponse>


    /**
     * Observable form of updateNotificationCall.
     */
    @PATCH("v2/notifications/{notificationId}")
    fun updateNotification(@Header("x-access-token") auth: String?, @Path("notificationId") path: String, @Body json: JsonObject): Observable<BaseResponseModel>

    /**
     * Call form; retrying it needs clone().
     */
    @PATCH("v2/notifications/{notificationId}")
    fun updateNotificationCall(@Header("x-access-token") auth: String?, @Path("notificationId") path: String, @Body json: JsonObject): Call<BaseResponseModel>


    /**
     * Acts on the requests requestJoinBatch creates.
     */
    @Headers("Content-Type: application/json")
    @PATCH("batches/{batchCode}/requests")
    fun patchBatchRequest(@Header("x-access-token") auth: String?,
                          @Path("batchCode") batchCode: String,
                          @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Static JSON Content-Type.
     */
    @Headers("Content-Type: application/json")
    @PATCH("tests/stats/update")
    fun updateUserMarks(@Header("x-access-token") auth: String?,
                        @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Root-relative grading update.
     */
    @PATCH("/v2/batches/tests/grades/update/stats")
    fun updateMarksGrading(@Header("x-access-token") auth: String?,
                           @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * batchTestId is required.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batches/tests/{batchTestId}")
    fun updateMarks(@Header("x-access-token") auth: String?,
                    @Path(value = "batchTestId") batchTestId: Int,
                    @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Body DELETE to /mm/v3/session.
     */
    @HTTP(method = "DELETE", path = "/mm/v3/session", hasBody = true)
    fun endLiveSessionMm(@Header("x-access-token") auth: String?,
                         @Body hm: MmSessionEndRequest): Observable<BaseResponseModel>



    /**
     * folderId is required.
     */
    @PATCH("v2/folders/{folderId}")
    fun updateFolder(@Header("x-access-token") auth: String?, @Path("folderId") folderId: Int, @Body json: JsonObject): Observable<BaseResponseModel>



    /**
     * Video folder update.
     */
    @PATCH("v2/videos/folders/{folderId}")
    fun updateVideoFolder(@Header("x-access-token") auth: String?,
                          @Path(value = "folderId") folderId: Int,
                          @Body json: JsonObject): Observable<BaseResponseModel>


    /**
     * Returns CreatedPracticeTestResponse.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v3/batches/tests/update/{batchTestId}")
    fun updatePracticeTest(@Header("x-access-token") auth: String?,
                           @Path(value = "batchTestId") batchTestId: Int,
                           @Body json: JsonObject?): Observable<CreatedPracticeTestResponse>


    /**
     * The body comes before the path value; order does not matter to Retrofit.
     */
    @PATCH("v2/batch/tabs/{batchCode}")
    fun updateBatchTabOrderSettings(@Header("x-access-token") auth: String?,
                                    @Body json: JsonObject?,
                                    @Path(value = "batchCode") batchCode: String
    ): Observable<BaseResponseModel>


    /**
     * Call form; retrying it needs clone().
     */
    @PATCH("v2/homeworks/edit")
    fun patchHomework(@Header("x-access-token") authToken: String?,
                      @Body json: JsonObject?): Call<BaseResponseModel>

    /**
     * homeworkId is required.
     */
    @PATCH("v2/homeworks/complete/{homeworkId}")
    fun patchCompletedHomework(@Header("x-access-token") authToken: String?,
                               @Path(value = "homeworkId") homeworkId: Int,
                               @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * A null resourceId fails the path build.
     */
    @PATCH("/v2/videos/{resourceID}")
    fun patchResource(@Header("x-access-token") auth: String?,
                      @Path(value = "resourceID") resourceId: Int?,
                      @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * homeworkId is required.
     */
    @PATCH("v3/homework/edit/{homeworkId}")
    fun updateHomework(@Header("x-access-token") authToken: String?,
                       @Path(value = "homeworkId") homeworkId: Int,
                       @Body json: JsonObject?): Observable<BaseResponseModel>



    /**
     * A POST despite sitting in the PATCH region.
     */
    @POST("/v2/course/feature/status/update")
    fun postUpdatedShareStatus(@Header("x-access-token") auth: String?,
                               @Body json: JsonObject): Observable<BaseResponseModel>

    /**
     * Static JSON Content-Type.
     */
    @Headers("Content-Type: application/json")
    @PATCH("batches/{batchCode}/permissions")
    fun sharePermission(@Header("x-access-token") auth: String?,
                        @Path(value = "batchCode") batchCode: String,
                        @Body json: JsonObject): Observable<BaseResponseModel>

    /**
     * Uses x-wl-access-token.
     */
    @PATCH("tutor/api/v2/diy/folder")
    fun patchDiyFolders(@Header("x-wl-access-token") auth: String?,
                        @Body json: JsonObject): Observable<BaseResponseModel>



    /**
     * Root-relative, with an optional tutorId.
     */
    @PATCH("/fees/record")
    fun updateFeeRecord(@Header("x-access-token") auth: String?, @Body json: JsonObject, @Query(value = "tutorId") tutorId: Int?): Observable<FeeRecordResponseModel>


    /**
     * A PUT on the wl/v1 tests path.
     */
    @PUT("wl/v1/batches/tests")
    fun updateBatchTests(@Header("x-access-token") token: String?,
                         @Body json: JsonObject): Observable<BaseResponseModel>



    /**
     * Both ids are in the path.
     */
    @PATCH("batches/{batchCode}/resources/{videoId}")
    fun updateBatchResources(@Header("x-access-token") auth: String?,
                             @Path(value = "batchCode") batchCode: String,
                             @Path(value = "videoId") videoId: Int,
                             @Body json: JsonObject): Observable<BaseResponseModel>


    /**
     * Both ids are in the path.
     */
    @PATCH("v3/homework/updateStatus/{homeworkId}/{studentId}")
    fun updateStudentHWStatus(@Header("x-access-token") auth: String?,
                              @Path(value = "homeworkId") homeworkId: Int,
                              @Path(value = "studentId") studentId: Int,
                              @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Same path as markAttendance.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batches/markAttendance/{batchId}")
    fun updateAttendance(@Header("x-access-token") auth: String?,
                         @Path(value = "batchId") batchId: Int,
                         @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Same path as updateSharedTestDetails.
     */
    @PATCH("tutor/api/v2/diy/shared-test/update/{testId}")
    fun updateSharedTest(@Header("x-wl-access-token") auth: String?,
                         @Path(value = "testId") testId: String,
                         @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Same request as updateSharedTest.
     */
    @PATCH("tutor/api/v2/diy/shared-test/update/{testId}")
    fun updateSharedTestDetails(@Header("x-wl-access-token") auth: String?,
                                @Path(value = "testId") testId: String,
                                @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * PATCH on the createSession path.
     */
    @PATCH("/v2/live/classes/createSession")
    fun updateOneOnOneLiveSession(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<CreateLiveSessionResponseModel>

    /**
     * Both ids are in the path.
     */
    @PATCH("v2/resources/{batchCode}/{folderId}")
    fun updateBatchResourceFolder(@Header("x-access-token") auth: String?,
                                  @Path(value = "batchCode") batchCode: String,
                                  @Path(value = "folderId") folderId: Int,
                                  @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Static JSON Content-Type.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batches/attendance/remarks")
    fun updateAttendanceRemarks(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Body-only status change.
     */
    @PATCH("v2/batches/student/changeStatus")
    fun changeStudentBatchStatus(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * The nullable-body twin of updateFeesSettings.
     */
    @PATCH("/fees/settings")
    fun patchFeeSettings(@Header("x-access-token") auth: String?,
                         @Body json: JsonObject?,
                         @Query(value = "tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * Returns ArchiveBatchesResponse.
     */
    @PATCH("v2/batches/archive")
    fun archiveBatches(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<ArchiveBatchesResponse>

    /**
     * The non-v2 path, unlike editAnnouncement.
     */
    @PATCH("batches/{batchCode}/announcements/{announcementId}")
    fun updateBatchAnnouncement(@Header("x-access-token") auth: String?,
                                @Path(value = "batchCode") batchCode: String,
                                @Path(value = "announcementId") announcementId: Int,
                                @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * The v2 path as a Call; a null announcementId fails the path build.
     */
    @PATCH("v2/batches/{batchCode}/announcements/{announcementId}")
    fun editAnnouncement(@Header("x-access-token") auth: String?,
                         @Path(value = "batchCode") batchCode: String,
                         @Path(value = "announcementId") announcementId: Int?,
                         @Body json: JsonObject?): Call<NoticeHistoryEditModel>

    /**
     * The v3 stats update.
     */
    @PATCH("v3/batches/tests/stats/update")
    fun updateTestStatsV3(@Header("x-access-token") auth: String?, @Body json: JsonObject?): Observable<BaseResponseModel>

    /**
     * Both ids are in the path.
     */
    @PATCH("v2/course/announcement/update/{courseId}/{announcementId}")
    fun updateCourseAnnouncement(@Header("x-access-token") auth: String?,
                                 @Path(value = "courseId") courseId: Int,
                                 @Path(value = "announcementId") announcementId: Int,
                                 @Body json: JsonObject?): Observable<BaseResponseModel>
    //endregion

    @GET("v2/batches/{batchCode}/overview")
    fun getBatchOverviewForOrg(@Header("x-access-token") authToken: String?,
                               @Path(value = "batchCode") batchCode: String,
                               @Query(value = "orgId") orgId: Int?): Observable<BatchDetailResponseModel<BatchList>>

    // live-session server: a session's room (participants, shared state, poll)
    @GET("v3/live/session/{sessionId}/room")
    fun getLiveRoom(@Header("x-access-token") auth: String?,
                    @Path(value = "sessionId") sessionId: Int): Observable<co.valmera.app.data.model.antmedia.LiveRoomModel>

    /**
     * Returns the room model, so the caller can replace its room state with the response.
     */
    @POST("v3/live/session/{sessionId}/poll/answer")
    fun submitPollAnswer(@Header("x-access-token") auth: String?,
                         @Path(value = "sessionId") sessionId: Int,
                         @Body json: JsonObject): Observable<co.valmera.app.data.model.antmedia.LiveRoomModel>

    /**
     * Returns the room model too.
     */
    @PATCH("v3/live/session/{sessionId}/blocked")
    fun updateBlockedParticipant(@Header("x-access-token") auth: String?,
                                 @Path(value = "sessionId") sessionId: Int,
                                 @Body json: JsonObject): Observable<co.valmera.app.data.model.antmedia.LiveRoomModel>

    /**
     * storeEvent is a non-null Boolean, and ocvmId is optional.
     */
    @GET("v2/course/{courseId}")
    fun getCourseOverviewData(@Header("x-access-token") auth: String?,
                              @Path(value = "courseId") courseId: Int,
                              @Query(value = "userId") userId: Int,
                              @Query(value = "orgId") orgId: Int,
                              @Query(value = "storeEvent") storeEvent: Boolean,
                              @Query(value = "ocvmId") ocvmId: Int?): Observable<GetOverviewModel>

    /**
     * A POST with no body.
     */
    @POST("v2/live/agora/join/{sessionId}")
    fun joinAgoraStream(@Header("x-access-token") auth: String?,
                        @Path(value = "sessionId") sessionId: Int): Observable<BaseResponseModel>

    /**
     * The body is optional in type, but Retrofit fails the call on null.
     */
    @POST("v2/live/join/{sessionId}")
    fun joinLiveStream(@Header("x-access-token") auth: String?,
                       @Path(value = "sessionId") sessionId: Int,
                       @Body json: JsonObject?): Observable<BaseResponseModel>

    // Home: joining the batch a deep link names, its code, the user's requests and payment updates
    @POST("v2/batches/join")
    fun joinBatchByDeeplink(@Header("x-access-token") auth: String?,
                            @Query(value = "batchId") batchId: Int?,
                            @Query(value = "batchCode") batchCode: String?): Observable<BaseResponseModel>

    /**
     * All three queries are optional.
     */
    @GET("v2/batches/code")
    fun getBatchCode(@Header("x-access-token") auth: String?,
                     @Query(value = "batchId") batchId: Int?,
                     @Query(value = "batchCode") batchCode: String?,
                     @Query(value = "batchName") batchName: String?): Observable<BatchDetailResponseModel<BatchList>>

    /**
     * A POST with query-only input.
     */
    @POST("v2/batches/code/refresh")
    fun refreshBatchCode(@Header("x-access-token") auth: String?,
                         @Query(value = "batchName") batchName: String?,
                         @Query(value = "studentId") studentId: Int?): Observable<BatchDetailResponseModel<BatchList>>

    /**
     * Token-only read.
     */
    @GET("v2/org/base")
    fun getBaseData(@Header("x-access-token") auth: String?): Observable<BaseResponseModel>

    /**
     * A null paymentId is omitted.
     */
    @POST("v2/course/payment/update")
    fun submitPaymentUpdate(@Header("x-access-token") auth: String?,
                            @Query(value = "paymentId") paymentId: String?): Observable<BaseResponseModel>

    /**
     * Both queries are optional.
     */
    @POST("v2/users/requests")
    fun submitUserRequest(@Header("x-access-token") auth: String?,
                          @Query(value = "type") type: String?,
                          @Query(value = "studentId") studentId: Int?): Observable<BaseResponseModel>

    // Communication: the tutor's students (all batches), searched and paged, for pickers
    @GET("v2/tutors/students")
    fun getTutorStudents(@Header("x-access-token") auth: String?,
                         @Query(value = "search") search: String?,
                         @Query(value = "offset") offset: Int?,
                         @Query(value = "studentPermission") studentPermission: Int): Observable<co.valmera.app.data.model.studentlist.StudentListModel>
}
