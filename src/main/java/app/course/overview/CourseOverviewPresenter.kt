/*
 * Presents a course overview screen. Most public methods build a request body, either GraphQL text
 * plus variables as Gson JsonObjects or a plain JSON object, and send it through DataManager on
 * the io scheduler. Each result is handled on the main thread by a private success/error pair, and
 * most of those return early when no view is attached. Coupon paging and upcoming-live paging
 * share hasMore, loading, mPageSize and mPageOffset, so paging one list moves the offset the other
 * sees unless resetPagination runs in between. Failed overview and add-to-library calls are packed
 * into a Bundle with a tag for constructFailedCall, and retryFailedCall reads the same keys back
 * to repeat them.
 */
package app.course.overview

import android.os.Build
import android.os.Bundle

import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.LikeResponseModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import data.DataManager
import scheduler.SchedulerProvider
import utils.ViewUtils
import app.util.Logger
import app.download.DownloadItem
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import javax.inject.Inject

/**
 * The constructor parameters are not declared as properties, so the dataManager, schedulerProvider
 * and compositeDisposable used in the methods are inherited members. Every subscription made here
 * is added to that compositeDisposable.
 */
class CourseOverviewPresenter<V : CourseOverviewView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CourseOverviewPresenter2<V> {

    // GraphQL requests; the part after "mapper<safejs-" is a JS mapper applied to the response
    private var overviewQuery = "query (\$token: String!, \$limit: Int, \$offset: Int ,\$courseId:String!, \$ocvmId: Int, \$bundlingId: Int) {\n withAuth(token:\$token) {\nuser {\n   region\n   language\n  coursePrice(courseIds : [\$courseId], primaryCourseId:\"\", isBundlingCourse: false, ocvmId: \$ocvmId, bundlingId: \$bundlingId){\n   name\n   id\n   ifFeeHandledByTutor\n   handlingFactor\n   redeemableAmount\n   discount\n   price\n   taxGSTValue\n   igst\n   isTaxEnabled\n   bundlingCourseMeta\n  }\n  tutor {\n   id\n   hashCoupons : coupons(limit:1, offset:0){\n    id \n   }\n   coupons(limit:\$limit, offset:\$offset, courseIds:[\$courseId]) {\n     id\n     code\n     name\n     amount\n     discountType\n     couponType\n     maxAmount\n     totalLimit\n     userLimit\n     startDateTime\n     endDateTime\n     courseIds\n     isApplicableToAllCourses\n      totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)\n      redeemCount(notInState: REVERSED,isTotalCount: false)\n}}}}}\nmapper<safejs-  \nif (data) {\nconst hashCoupon = data.withAuth.user.tutor.hashCoupons.length > 0;\nconst totalCount = data[\"tutor_\"+data.withAuth.user.tutor.id+\"_coupons_total\"]\ndata = courseOverview(data.withAuth.user.tutor.coupons, data.withAuth.user.coursePrice, totalCount, false, hashCoupon,\"primaryCourseId\", 0, data.withAuth.user.region, data.withAuth.user.language,'','',0,0,0,null,data.withAuth.user.coursePrice[0].bundlingCourseMeta);\nif (data) {\ndata.totalCount = totalCount; }}\n-js>\n"
    /**
     * Pages the student's coupons for one course, along with the student's invisible coupon count
     * and the first CLAIMED redemption. Its mapper adds totalCount and inVisibleCouponCount to the
     * mapped data. buildCouponsRequest sends it when hasOverviewQuery() is false and
     * hasStudentQuery() is true.
     */
    private var studentCouponsQuery = "query (\$token: String!, \$limit: Int, \$offset: Int ,\$courseId:String) {\n withAuth(token:\$token) {\nuser {\n   region\n   language\n  id\n  student {\n   id\n   inVisibleCouponCount(courseId: \$courseId)\n   coupons(limit:\$limit, offset:\$offset, courseIds:[\$courseId]) {\n     id\n     code\n     name\n     amount\n     discountType\n     couponType\n     maxAmount\n     totalLimit\n     startDateTime\n     endDateTime\n     courseIds\n     isApplicableToAllCourses\n}}\n  redeems(courseIds:[\$courseId], state: CLAIMED){ \n   id\n   coupon{\n     id\n     code\n     name\n     amount\n     discountType\n     couponType\n     maxAmount\n     totalLimit\n     startDateTime\n     endDateTime\n     courseIds\n     isApplicableToAllCourses\n    }\n}}}}\nmapper<safejs-  \nconst inVisibleCouponCount = data.withAuth.user.student.inVisibleCouponCount;\nconst redeems = data.withAuth.user.redeems &&  data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0] : {coupon: null, id: null};\nconst totalCount = data[\"student_\"+data.withAuth.user.student.id+\"_coupons_total\"];\ndata = couponApplyAndRemove(data.withAuth.user.student.coupons, redeems.coupon, redeems.id, totalCount, data.withAuth.user.region, 0, data.withAuth.user.language);\nif (data) {\ndata.totalCount = totalCount;data.inVisibleCouponCount = inVisibleCouponCount; }\n-js>\n"
    /**
     * Fetches the price of a single course, probes with limit 1 whether the student has any
     * coupon, and reads the first CLAIMED redemption. When that redemption exists, its id is
     * copied onto both data.label and the first coupon entry. loadCoupons uses this query.
     */
    private var coursePriceQuery = "query (\$token: String!, \$courseId:String!, \$primaryCourseId: String, \$isBundlingCourse: Boolean) {\n withAuth(token:\$token) {\nuser {\n   region\n   language\n  coursePrice(courseIds: [\$courseId], primaryCourseId: \$primaryCourseId, isBundlingCourse: \$isBundlingCourse){\n   id\n   handlingFactor\n   ifFeeHandledByTutor\n   redeemableAmount\n   discount\n   price\n   name\n   taxGSTValue\n   igst\n   isTaxEnabled\n  }\n  student{\n     hashCoupons : coupons(limit:1,offset: 0){\n       id\n      }\n      inVisibleCouponCount(courseId: \$courseId)\n   }\n  redeems(courseIds: [\$courseId], state: CLAIMED){ \n    id\n   coupon{\n     id\n     code\n     name\n     amount\n     discountType\n     couponType\n     maxAmount\n     totalLimit\n     userLimit\n     startDateTime\n     endDateTime\n     courseIds\n      totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)\n      redeemCount(notInState: REVERSED,isTotalCount: false)\n     isApplicableToAllCourses\n    }\n   }\n }}}\nmapper<safejs-  \nconst hashCoupon = data.withAuth.user.student.hashCoupons.length > 0;\nconst inVisibleCouponCount = data.withAuth.user.student.inVisibleCouponCount;\nconst coupon = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? [data.withAuth.user.redeems[0].coupon] : null;\nconst redeemId = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0].id : null;\ndata = courseOverview(coupon, data.withAuth.user.coursePrice, 0, true, hashCoupon, null, inVisibleCouponCount, data.withAuth.user.region, data.withAuth.user.language);\nif (redeemId) {\ndata.label.redeemId = redeemId ;\ndata.coupons[0].coupon.redeemId = redeemId }\n-js>\n"
    /**
     * Applies a code to one course and passes the redeemId variable as redemptionId. The mapper
     * yields the redeem result (its id), or null when the coupon field is absent.
     */
    private var redeemMutation = "mutation(\$token: String!,\$code: String!, \$courseId: String, \$redeemId: String){\n  mutationWithAuth(token:\$token){\n    update{\n      coupon(code:\$code){\n        redeem(courseIds:[\$courseId],redemptionId: \$redeemId, isBundlingCourse: false){\n        id\n      }\n    }\n  }\n}}\nmapper<safejs-\ndata = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.redeem : null  ;\n-js>"
    /**
     * Reverses one redemption of the code by redemptionId with a fixed reason text and returns its
     * id and state. redeemCoupon sends it.
     */
    private var reverseMutation = "mutation(\$token: String!,\$code: String!,\$redemptionId: String){\n  mutationWithAuth(token:\$token){\n    update {\n      coupon(code:\$code){\n        reverse(reason: \"Reverse by Android user\", redemptionId :\$redemptionId) {\n        id\n        state\n      }\n    }\n  }\n}}\nmapper<safejs-\ndata = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.reverse : null  ;\n-js>"
    /**
     * Asks for the student's best coupon across the given course ids. If any level down to
     * optimumCoupon is missing, the mapper returns data null; otherwise it lifts optimumCoupon to
     * the top and deletes withAuth.
     */
    private var optimumCouponQuery = "query (\$token: String!, \$courseIds: [String]!) {\n  withAuth(token: \$token) {\n    user {\n      id\n      student {\n        id\n        coupons(courseIds: \$courseIds) {\n          name\n          code\n        }\n        optimumCoupon(courseIds: \$courseIds) {\n          coupon {\n            code\n            name\n          }\n          maxDiscount\n          hasCoupon\n        }\n      }\n    }\n  }\n}\nmapper<safejs-\nif(!(data && data.withAuth && data.withAuth.user && data.withAuth.user.student\n&& data.withAuth.user.student.optimumCoupon)){\n  return {data:null};\n}\ndata.optimumCoupon = data.withAuth.user.student.optimumCoupon;\ndelete data.withAuth\n-js>"

    /**
     * Tells whether another page may exist. The page handlers and resetPagination write it, and
     * the view reads it through getHasMore.
     */
    private var hasMore = true
    /**
     * Set to true when a coupon or upcoming-live page request starts; only setLoading sets it
     * back.
     */
    private var loading = false
    /**
     * Sent as limit. A page with fewer items ends paging; a full page advances the offset.
     * Example: 20 items move the offset from 0 to 20 and keep hasMore true; a following page of 7
     * sets hasMore false and leaves the offset at 20.
     */
    private var mPageSize = 20
    /**
     * Offset of the next page. It is shared by the coupon and upcoming-live lists, and
     * resetPagination puts it back to 0.
     */
    private var mPageOffset = 0
    /**
     * Stays -1 until setLiveClassType runs. joinLiveClass compares it to pick the join endpoint
     * and also sends it as a variable.
     */
    private var liveClassType = -1

    /**
     * Hides the loader and hands the overview model, together with the coupon codes held by
     * dataManager, to the web view.
     */
    private fun onOverviewLoaded(success: GetOverviewModel) {
        if (!isViewAttached) return

        mvpView.hideLoading()

        val states = dataManager.couponCodes
        mvpView.setDataOnWebView(success.overviewModel,states)
    }

    /**
     * A 406 response shows the server's not-acceptable message. Any other failure is packed for
     * retry under API_GET_OVERVIEW, including a non-Retrofit one where re is null.
     */
    private fun onOverviewError(courseId: Int, isOffline: Boolean, ocvmId: Int?, error: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()

        val re = error as? RetrofitException
        if (re?.responseCode == 406)
            mvpView.showNotAcceptableError((error as RetrofitException).errorMessage)
        else {
            // These keys must match what retryFailedCall reads. PARAM_TO_STORE_EVENT carries the
            // isOffline flag.
            val failedPackage = Bundle()
            failedPackage.putInt("PARAM_COURSE_ID", courseId)
            failedPackage.putBoolean("PARAM_TO_STORE_EVENT", isOffline)
            // The key is written only for a non-null ocvmId, so a retry can tell null apart from a
            // stored id.
            ocvmId?.let { failedPackage.putInt("PARAM_OCVM_ID", it) }
            constructFailedCall(re, failedPackage, "API_GET_OVERVIEW")
        }
    }

    /**
     * Handles a coupon page from either the overview query or the student query. When errors is
     * non-null, the run block is skipped, so no pagination or view update happens and at most one
     * toast is shown.
     */
    private fun onCouponsPageLoaded(ocvmId : Int, loadNext: Boolean, visibleMenu: Boolean, success: CourseCouponsModel?){
        if (!isViewAttached) return
        success?.errors?.let {
            // A null message becomes the text null, and any message equal to null ignoring case is
            // suppressed.
            val message = it[0].message ?: "null"
            if (!message.equals("null", true))
                mvpView.showToast(message)
        } ?: run {
            // Without couponsList the pagination state is left unchanged, but the view is still
            // notified below.
            success?.data?.couponsList?.let {list->
                if (list.size < mPageSize) {
                    setHasMore(false)
                } else {
                    setHasMore(true)
                    mPageOffset += mPageSize
                }
            }

            // -1 means no ocvm id: such pages refresh the coupon list, and other pages report a
            // visibility change for that ocvm id. loadNext is the request's showLoader flag.
            if(ocvmId != -1)
                mvpView.notifyCouponsVisibilityChange(loadNext, success, ocvmId)
            else
                mvpView.updateCouponList(loadNext, success, visibleMenu)
        }
    }

    private fun onCouponsPageError(e: Throwable) {
        if (!isViewAttached) return
        // The throwable is not inspected; a fixed localized message is shown instead.
        mvpView.showError(ValmeraApplication.context.getString(R.string.something_went_wrong))
    }

    /**
     * Result of loadCoupons. It follows the same error rule as onCouponsPageLoaded but leaves
     * pagination alone.
     */
    private fun onCouponsListLoaded(success: CourseCouponsModel?) {
        if (!isViewAttached) return
        success?.errors?.let {
            val message = it[0].message ?: "null"
            if (!message.equals("null", true))
                mvpView.showToast(message)
        } ?: run {
            mvpView.onCouponsList(success)
        }
    }

    private fun onCouponsListError(e: Throwable) {
        if (!isViewAttached) return

        // Only Retrofit errors that carry a message reach the user; all others are silent.
        val re = e as? RetrofitException
        re?.errorMessage?.let {
            mvpView.showToast(it)
        }
    }

    /**
     * Applies the coupon page-size rule to upcoming live classes. A response without
     * upcomingDataModel or its list changes neither pagination nor the view.
     */
    private fun onUpcomingLivesLoaded(loadNewList: Boolean, response: UpcomingListResponseModel?) {
        if (!isViewAttached) return

        response?.upcomingDataModel?.let {
            it.upcomingLiveModelList?.let {
                if (it.size < mPageSize) {
                    setHasMore(false)
                } else {
                    setHasMore(true)
                    mPageOffset += mPageSize
                }
                // loadNewList is the same flag that made loadUpcomingLives reset pagination.
                mvpView.updateUpcomingRenleRel(loadNewList, it)
            }
        }
    }

    private fun onUpcomingLivesError(e: Throwable) {
        if (!isViewAttached) return

        val re = e as? RetrofitException
        // Non-Retrofit errors, and errors without a message, show an empty string.
        mvpView.showError(re?.errorMessage ?: "")
    }

    /**
     * Result of setCourseStatus. The message is always toasted, and the new status is forwarded
     * only when data is present.
     */
    private fun onLikeResponse(response: LikeResponseModel) {
        if (!isViewAttached) return
        mvpView.showToast(response.message)
        response.data?.let { mvpView.onStatusChanges(it.status) }
    }

    /**
     * Failures of setCourseStatus give no feedback beyond the attach check.
     */
    private fun onLikeError(e: Throwable) {
        if (!isViewAttached) return
    }

    /**
     * Result of the reverse mutation sent by redeemCoupon. When there are no errors, or the first
     * error has no message, wishRedeem receives the code and the returned id, which may be null.
     */
    private fun onRedeemCouponResponse(code : String, response: CourseCouponApplyModel?){
        if (!isViewAttached) return

        mvpView.hideLoading()
        response?.errors?.get(0)?.message?.let {
            mvpView.showToast(it)
        } ?: run {
            mvpView.wishRedeem(code, response?.data?.id)
        }
    }

    /**
     * Hides the loader and toasts only a Retrofit error message; other throwables leave no trace.
     */
    private fun onRedeemCouponError(error: Throwable){
        if (!isViewAttached) return
        mvpView.hideLoading()
        (error as? RetrofitException)?.let {
            it.errorMessage?.let {message->
                mvpView.showToast(message)
            }
        }
    }

    /**
     * Receives errors from loadMaxDiscountCoupon and does nothing with them.
     */
    private fun onIgnoredError(e: Throwable?) {
    }

    /**
     * courseId here is the type value that loadCourseIds passed along.
     */
    private fun onCoursesLoaded(courseId: Int, courseResponse: CourseListModel) {
        if (!isViewAttached) return
        mvpView.setDataOnCourseOverview(courseId, courseResponse.courseList)
    }

    private fun onCoursesError(e: Throwable) {
        if (!isViewAttached) return
    }

    private fun onAddCourseSuccess( response: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.onAddCourseToLibrarySuccess()
    }

    /**
     * Stores the course id under the API_ADD_COURSE_TO_LIBRARY tag so retryFailedCall can repeat
     * the call.
     */
    private fun onAddCourseError(courseId: Int, error: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()

        val re = error as? RetrofitException
        val failedPackage = Bundle().apply {
            putInt("PARAM_COURSE_ID", courseId)
        }

        constructFailedCall(re, failedPackage, "API_ADD_COURSE_TO_LIBRARY")
    }

    /**
     * Watched-log results from logContentPlay are dropped whether they succeed or fail.
     */
    private fun onLogSuccess(response: BaseResponseModel) {
    }

    private fun onLogError(error: Throwable) {
    }

    /**
     * Forwards the optimum coupon result, which may be null, to the view.
     */
    private fun onMaxDiscountLoaded(response: CourseMaxDiscountCouponModel?){
        mvpView.couponWithMaxDiscount(response)
    }

    /**
     * Result of redeemMutation from applyCoupon. It uses the same rule as onRedeemCouponResponse
     * but calls wish instead of wishRedeem.
     */
    private fun onApplyCouponResponse(code : String, response: CourseCouponApplyModel?){
        if (!isViewAttached) return

        mvpView.hideLoading()
        response?.errors?.get(0)?.message?.let {
            mvpView.showToast(it)
        } ?: run {
            mvpView.wish(code,response?.data?.id)
        }
    }

    private fun onApplyCouponError(error: Throwable){
        if (!isViewAttached) return
        mvpView.hideLoading()
        (error as? RetrofitException)?.let {
            it.errorMessage?.let {message->
                mvpView.showToast(message)
            }
        }
    }

    /**
     * Must run before joinLiveClass for the chosen endpoint to differ from the -1 default.
     */
    override fun setLiveClassType(type: Int) {
        liveClassType = type
    }

    /**
     * Ids stored here are what getStoredStatus later looks up through dataManager.
     */
    override fun persistId(id: String) {
        dataManager.addIdToList(id)
    }

    /**
     * Sends the course id and status with the current token. onLikeResponse toasts the reply and
     * forwards any new status.
     */
    override fun setCourseStatus(courseId:Int, status:Int){
        if(!isViewAttached) return

        compositeDisposable.add(dataManager.setCourseStatus(dataManager.currentToken,buildStatusVariables(courseId,status))
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread()).subscribe(
            { onLikeResponse(it) },
            { onLikeError(it) }))
    }

    /**
     * The request carries optimumCouponQuery only when hasStudentQuery() is true (see
     * buildMaxDiscountRequest). Errors are swallowed.
     */
    override fun loadMaxDiscountCoupon(courseId: Int) {
        if(!isViewAttached) return

        compositeDisposable.add(dataManager.getMaxDiscountCoupon(buildMaxDiscountRequest(courseId))
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread()).subscribe(
            { onMaxDiscountLoaded(it) },{ onIgnoredError(it) }))
    }

    /**
     * Fetches the price and any claimed coupon through coursePriceQuery. It uses the same
     * getCoupons call as paging but does not touch pagination state.
     */
    override fun loadCoupons(courseId: Int) {
        if (!isViewAttached) return
        compositeDisposable.add(dataManager.getCoupons(buildCoursePriceRequest(courseId))
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread()).subscribe(
            { onCouponsListLoaded(it) },{ onCouponsListError(it) }))
    }

    /**
     * Has no attach check of its own; onCoursesLoaded does that. The type argument reaches the
     * view as the course id.
     */
    override fun loadCourseIds(type: Int, urlName: String) {
        compositeDisposable.add(dataManager.loadCoursesByUrl(dataManager.getCurrentToken(), urlName)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread())
            .subscribe({
                onCoursesLoaded(type, it)
            }, {
                onCoursesError(it)
            }))
    }

    /**
     * showLoader also marks a first page: when true, the offset is reset before the request reads
     * it. The loading flag is raised either way.
     */
    override fun loadCouponPage(showLoader: Boolean, courseId: Int,
                                visibleMenu: Boolean, ocvmId: Int, bundlingId: Int?) {
        if (!isViewAttached) return
        loading = true

        // This must run before buildCouponsRequest, because that call copies mPageOffset into the
        // variables.
        if (showLoader)
            resetPagination()

        compositeDisposable.add(dataManager.getCoupons(buildCouponsRequest(courseId,ocvmId,bundlingId))
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread()).subscribe(
            { onCouponsPageLoaded(ocvmId, showLoader, visibleMenu, it) },{ onCouponsPageError(it) }))
    }

    /**
     * Works like loadCouponPage but for upcoming live classes. A null isPublishedThroughMeeting is
     * sent as false, and the shared page size and offset are passed directly.
     */
    override fun loadUpcomingLives(loadNewList: Boolean, nativeCourseId: Int, isPublishedThroughMeeting: Boolean?) {
        if (!isViewAttached) return
        loading = true
        if (loadNewList)
            resetPagination()

        compositeDisposable.add(dataManager.getUpcomingLives( dataManager.currentToken,
            nativeCourseId, ViewUtils.orFalse(isPublishedThroughMeeting),mPageSize,mPageOffset)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread()).subscribe(
            { onUpcomingLivesLoaded(loadNewList, it) },{ onUpcomingLivesError(it) }))
    }

    /**
     * Logs a content play with the device model name. There is no attach check, and the result is
     * ignored.
     */
    override fun logContentPlay(courseId: Int, contentId: Int, contentType: Int) {
        val requestParams = JsonObject()
        requestParams.addProperty("courseId", courseId)
        requestParams.addProperty("contentId", contentId)
        requestParams.addProperty("deviceName", Build.MODEL)
        requestParams.addProperty("contentType", contentType)

        compositeDisposable.add(dataManager.addToWatchedLog(dataManager.currentToken, requestParams)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread()).subscribe(
            { onLogSuccess(it) },{ onLogError(it) }))
    }

    /**
     * Shows the loader, which onOverviewLoaded or onOverviewError hides. retryFailedCall calls
     * this method again with the stored arguments.
     */
    override fun loadOverview(courseId: Int, isOffline: Boolean, ocvmId: Int?) {
        if (!isViewAttached) return
        mvpView.showLoading()

        compositeDisposable.add(dataManager.getCourseOverviewData(dataManager.currentToken,dataManager.currentUserId,dataManager.currentOrgId,courseId,isOffline,ocvmId)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread()).subscribe(
            { onOverviewLoaded(it) },{ onOverviewError(courseId, isOffline, ocvmId, it) }))
    }

    override fun saveContentToDownloads(download: ContentBaseModel, courseId: Int, hostUrl: String?) {
        dataManager.saveDownload(toDownloadEntity(download, courseId, hostUrl))
    }

    /**
     * Has no attach check and no loader. Failures go to the retry path through onAddCourseError.
     */
    override fun addCourseToLibrary(courseId: Int) {
        compositeDisposable.add(dataManager.addCourseToLibrary(dataManager.getCurrentToken(), buildAddToLibraryRequest(courseId))
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread()).subscribe(
            { onAddCourseSuccess(it) },{ onAddCourseError(courseId, it) }))
    }

    override fun getStoredStatus(id: String): Int {
        return dataManager.getStoredStatus(id)
    }

    /**
     * Sends redeemMutation for this course and code. A blank or null redeemId is left out of the
     * variables.
     */
    override fun applyCoupon(code: String, id: Int, redeemId: String?){
        if(!isViewAttached) return
        mvpView.showLoading()

        compositeDisposable.add(dataManager.mutateCourseCoupon(buildRedeemRequest(id,code,redeemId))
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread()).subscribe(
            { onApplyCouponResponse(code,it) },{ onApplyCouponError(it) }))
    }

    /**
     * Sends reverseMutation for the given redemption id and code. The outcome reaches the view
     * through wishRedeem.
     */
    override fun redeemCoupon(code: String, redeemId: String) {
        if(!isViewAttached) return
        mvpView.showLoading()

        compositeDisposable.add(dataManager.mutateCourseCoupon(buildReverseRequest(redeemId,code))
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread()).subscribe(
            { onRedeemCouponResponse(code,it) },{ onRedeemCouponError(it) }))
    }

    /**
     * If liveClassType equals the AGORA constant, the call goes to apiJoinAgoraStream with only
     * the stream id. Any other value uses apiJoinLiveStream and sends the type as a variable.
     */
    override fun joinLiveClass(streamId: Int) {
        mvpView.showLoading()

        val call = if (liveClassType == AppConstants.LiveClassType.AGORA.liveClassType) {
            dataManager.apiJoinAgoraStream(dataManager.currentToken, streamId)
        } else {
            dataManager.apiJoinLiveStream(dataManager.currentToken, streamId, buildLiveTypeVariables(liveClassType))
        }

        compositeDisposable.add(call.subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(Consumer { response: BaseResponseModel ->
                if (!isViewAttached) return@Consumer
                mvpView.hideLoading()
                mvpView.joinStream()
                // The server message is toasted only when it is non-empty, and only after
                // joinStream.
                if (ViewUtils.isNotEmpty(response.message)) mvpView.showToast(response.message)
            }, Consumer { throwable: Throwable ->
                if (!isViewAttached) return@Consumer
                mvpView.hideLoading()
                (throwable as? RetrofitException)?.let {
                    it.errorMessage?.let {message->
                        mvpView.showToast(message)
                    }
                }
            }))
    }

    /**
     * Maps content to a DownloadItem with the VIDEO type. A non-null hostUrl changes it to
     * DOCUMENT and adds the host URL and the outside-app PDF flag.
     */
    private fun toDownloadEntity(download: ContentBaseModel, courseId: Int, hostUrl: String?): DownloadItem {
        // A duration text that Logger cannot parse falls back to the stored millisecond value.
        val mDuration = try {
            Logger.durationToMillis(download.duration)
        } catch (e: Exception) {
            download.durationInMiliSecond
        }

        // A null status becomes -1.
        return DownloadItem(download.id.toString(),
            download.name,
            download.description,
            download.status?.toInt() ?: -1,
            AppConstants.ContentType.VIDEO.value.toString(),
            download.url, courseId,
            download.vidKey,
            mDuration,
            download.courseName,
            download.expiryDate,
            0,
            0, download.originalCourseId).apply {

            setHost(download.host)
            setLastSeek(download.lastSeek)
            // A null available count becomes -1.
            setVideoCountAvailable(download.videoCountAvailable ?: -1)
            setVideoDurationAvailable(download.videoDurationAvailable)
            setVideoMaxDuration(download.videoMaxDuration)
            setVideoMaxCount(download.videoMaxCount)
            // 1 unless the limit is -1 (no limit)
            setCountLimitEnabled(if (download.videoMaxCount == -1) 0 else 1)
            setDurationLimitEnabled(if (download.videoMaxDuration == -1L) 0 else 1)
            setSecuredDownloads(download.securedDownloads)
            // Download state, id, local path, key and both timestamps start as -1 or the text -1.
            setDownloadState(-1)
            setDownloadId(-1)
            setLocalPath("-1")
            setLocalKey("-1")
            setDownloadStartTime("-1")
            setDownloadEndTime("-1")
            // Overrides the VIDEO content type passed to the constructor.
            hostUrl?.let {
                setHostUrl(hostUrl)
                setContentType(AppConstants.ContentType.DOCUMENT.value.toString())
                setAllowOutsideAppPdfDownload(download.isAllowOutSideAppPdfDownload)
            }
        }
    }

    /**
     * Picks overviewQuery when hasOverviewQuery() is true, otherwise studentCouponsQuery when
     * hasStudentQuery() is true. If both are false, the body carries only variables.
     */
    private fun buildCouponsRequest(courseId: Int, ocvmId: Int, bundlingId: Int?): JsonObject {
        val jsonObject = JsonObject()
        if(hasOverviewQuery()){
            jsonObject.addProperty("query", overviewQuery)
        }else if(hasStudentQuery()){
            jsonObject.addProperty("query", studentCouponsQuery)
        }
        jsonObject.add("variables", buildCouponsVariables(courseId,ocvmId,bundlingId))
        return jsonObject
    }

    /**
     * limit and offset take the shared pagination values at the moment of the call. The course id
     * is sent as a string to match String!.
     */
    private fun buildCouponsVariables(courseId: Int, ocvmId: Int, bundlingId: Int?): JsonObject {
        val jsonObject = JsonObject()

        jsonObject.addProperty("token", dataManager.currentToken)
        jsonObject.addProperty("limit", mPageSize)
        jsonObject.addProperty("offset", mPageOffset)
        jsonObject.addProperty("courseId",courseId.toString())
        // -1 means absent for both ids. A null bundlingId is not -1, so Gson's addProperty writes
        // it as JSON null.
        if (ocvmId != -1)
            jsonObject.addProperty("ocvmId",ocvmId)
        if (bundlingId != -1)
            jsonObject.addProperty("bundlingId",bundlingId)
        return jsonObject
    }

    private fun buildRedeemRequest(id:Int, code: String, redeemId: String?): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("query", redeemMutation)
        jsonObject.add("variables", buildCouponApplyVariables(id,code,redeemId))
        return jsonObject
    }

    private fun buildReverseRequest(redeemId: String, code: String): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("query", reverseMutation)
        jsonObject.add("variables", buildReverseVariables(redeemId,code))
        return jsonObject
    }

    /**
     * The course id is sent as a string to match the String type in redeemMutation.
     */
    private fun buildCouponApplyVariables(id:Int, code: String, redeemId: String?): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("token", dataManager.currentToken)
        jsonObject.addProperty("courseId",id.toString())
        jsonObject.addProperty("code",code)
        // A null, empty or whitespace-only redeemId leaves the variable out entirely.
        redeemId?.let {
            if(it.trim().isNotBlank())
                jsonObject.addProperty("redeemId",it)
        }
        return jsonObject
    }

    private fun buildReverseVariables(redeemId: String,code: String): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("token", dataManager.currentToken)
        jsonObject.addProperty("redemptionId",redeemId)
        jsonObject.addProperty("code", code)
        return jsonObject
    }

    /**
     * Requests coursePriceQuery for one course, naming it as its own primary course and marking it
     * as not bundled.
     */
    private fun buildCoursePriceRequest(id: Int): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("query", coursePriceQuery)
        jsonObject.add("variables", buildCoursePriceVariables(id))
        return jsonObject
    }

    private fun buildCoursePriceVariables(id: Int): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("token", dataManager.currentToken)
        jsonObject.addProperty("courseId",id.toString())
        jsonObject.addProperty("primaryCourseId",id.toString())
        jsonObject.addProperty("isBundlingCourse",false)
        return jsonObject
    }

    /**
     * Without hasStudentQuery() the body has no query key.
     */
    private fun buildMaxDiscountRequest(courseId: Int): JsonObject{
        val jsonObject = JsonObject()
        if(hasStudentQuery()){
            jsonObject.addProperty("query", optimumCouponQuery)
        }
        jsonObject.add("variables", buildMaxDiscountVariables(courseId))
        return jsonObject
    }

    private fun buildMaxDiscountVariables(courseId: Int): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("token", dataManager.currentToken)

        // courseIds is a one-element array of the id as a string, matching the [String]! type.
        val courseIds = JsonArray()
        courseIds.add(courseId.toString())
        jsonObject.add("courseIds",courseIds)

        return jsonObject
    }

    /**
     * type is the liveClassType value sent under the isAgora key as a number; a null type would
     * become JSON null.
     */
    private fun buildLiveTypeVariables(type: Int?): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("isAgora", type)
        return jsonObject
    }

    /**
     * Body for setCourseStatus. Both values are sent as numbers.
     */
    private fun buildStatusVariables(courseId: Int,status:Int): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("courseId",courseId)
        jsonObject.addProperty("status",status)
        return jsonObject
    }

    /**
     * Sends the course id with the PermissionValue YES value as its status.
     */
    private fun buildAddToLibraryRequest(courseId: Int): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("courseId", courseId)
        jsonObject.addProperty("status", AppConstants.PermissionValue.YES.value)
        return jsonObject
    }

    override fun setLoading(status: Boolean) {
        loading = status
    }

    override fun getLoading() = loading

    fun setHasMore(status: Boolean) {
        hasMore = status
    }

    override fun getHasMore() = hasMore

    /**
     * Runs for a first page: it restores offset 0 and hasMore true and leaves loading untouched.
     */
    fun resetPagination() {
        mPageOffset = 0
        setHasMore(true)
    }

    /**
     * Tags other than the two handled below do nothing.
     */
    override fun retryFailedCall(bundle: Bundle?, tag: String?) {
        when(tag){
            "API_GET_OVERVIEW" -> {
                // isOffline and ocvmId come back as onOverviewError stored them. A missing bundle
                // throws.
                loadOverview(bundle!!.getInt("PARAM_COURSE_ID"), bundle.getBoolean("PARAM_TO_STORE_EVENT",false),
                    if (bundle.containsKey("PARAM_OCVM_ID")) bundle.getInt("PARAM_OCVM_ID") else null)
            }
            "API_ADD_COURSE_TO_LIBRARY" -> {
                // This tag stores only the course id, so that is all a retry passes.
                addCourseToLibrary(bundle!!.getInt("PARAM_COURSE_ID"))
            }
        }
    }

    companion object

}
