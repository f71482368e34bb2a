/*
 * Drives the course overview screen. Each call builds a Gson request, runs it on the io scheduler,
 * handles the result on the ui scheduler and adds the subscription to the shared
 * compositeDisposable. Results go to the view only while it is still attached. Failures of
 * fetchBundle, fetchCourseCoupons and purchaseCourse pass their arguments in a Bundle, with a tag,
 * to handleApiError. onRetry later maps that tag back to the same call with the same arguments. A
 * failed subscribeCart shows only the error message and keeps nothing for a retry.
 */
package app.videostore.overview

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import scheduler.SchedulerProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import java.util.HashSet
import javax.inject.Inject

class OverviewPresenterImpl<V : OverviewView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), OverviewPresenter<V> {
    /**
     * Query text sent by fetchCourseCoupons. It asks for the user's region, language, course
     * prices, whether the student has any coupon, and CLAIMED redeems for the courses. The script
     * block after it takes only the first redeem's coupon and id, passes them to courseOverview
     * and copies redeemId onto the label and the first coupon. The token, course ids and primary
     * course id come from buildBundleVariables under matching variable names.
     */
    var overviewQuery = """
        query (${'$'}token: String!, ${'$'}courseIds:[String], ${'$'}primaryCourseId: String, ${'$'}isBundlingCourse: Boolean) {
         withAuth(token:${'$'}token) {
        user {
          region
          language
          coursePrice(courseIds: ${'$'}courseIds , primaryCourseId:${'$'}primaryCourseId, isBundlingCourse: ${'$'}isBundlingCourse){
           id
           handlingFactor
           ifFeeHandledByTutor
           redeemableAmount
           discount
           price
           name
          }
          student{
             hashCoupons : coupons(limit:1,offset: 0){
               id
              }
           }
          redeems(courseIds: ${'$'}courseIds, state: CLAIMED){ 
            id
           coupon{
             id
             code
             name
             amount
             discountType
             couponType
             maxAmount
             totalLimit
             userLimit
             startDateTime
             endDateTime
             courseIds
             totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)
             redeemCount(notInState: REVERSED,isTotalCount: false)
             isApplicableToAllCourses
            }
           }
         }}}
        mapper<safejs-  
        const hashCoupon = data.withAuth.user.student.hashCoupons.length > 0;
        const coupon = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? [data.withAuth.user.redeems[0].coupon] : null;
        const redeemId = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0].id : null;
        data = courseOverview(coupon, data.withAuth.user.coursePrice, 0, true, hashCoupon, null, 0, data.withAuth.user.region, data.withAuth.user.language);
        if (redeemId) {
        data.label.redeemId = redeemId ;
        data.coupons[0].coupon.redeemId = redeemId }
        -js>
        
        """.trimIndent()

    /**
     * Sends the cart and passes the returned order id and status to showPaymentResult.
     */
    override fun subscribeCart(
        courseId: HashSet<Int>,
        orderId: String?,
        redemptionId: String?,
        currentAmount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
    ) {
        // When no view is attached, no loader is shown and no request is made.
        if (!isViewAttached) {
            return
        }
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.subscribeCart(
                dataManager.accessToken,
                buildSubscribeCartBody(
                    courseId, orderId, redemptionId, currentAmount, couponCode, isCouponApplied
                )
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ model ->
                    if (!isViewAttached) return@subscribe
                    // The loader is hidden only after the attach check, so a view that has
                    // detached gets no calls at all.
                    mvpView.hideLoading()
                    mvpView.showPaymentResult(model.data.orderId, model.status)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    // Only a RetrofitException that has a non-null errorMessage is shown. Any
                    // other failure just hides the loader.
                    if (error is RetrofitException) {
                        error.errorMessage?.let {
                            mvpView.showError(it)
                        }
                    }

                })
        )
    }

    /**
     * Unlike the other calls, this one shows the loader without checking the attach state first.
     */
    override fun fetchBundle(courseId: String?) {
        mvpView.showLoading()
        compositeDisposable.add(dataManager
            .getBundle(dataManager.accessToken, courseId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (!isViewAttached) {
                    return@subscribe
                }
                mvpView.hideLoading()
                // Only the first error's message is used, and an error ends the handling before
                // any data is checked.
                val error = response?.errors?.let { it[0].message }
                // Stops only when the error could be shown on an attached view
                error?.let {
                    mvpView?.showError(it)
                }?.let {
                    return@subscribe
                }

                // A null response, null data or data with no keys all lead to the empty state
                // instead of showBundle.
                val data = response?.data?.keys
                if (data.isNullOrEmpty()) {
                    mvpView.hideLoading()
                    mvpView.showEmptyState()
                } else {
                   response?.let { it1 -> mvpView.showBundle(it1) }
                }
            }, { e ->
                mvpView.hideLoading()
                // The course id, which may be null, is stored under the same key as the tag, and
                // onRetry reads it back as a String.
                val args = Bundle()
                args.putSerializable("FETCH_BUNDLE_COURSE", courseId)
                handleApiError(e as? RetrofitException, args, "FETCH_BUNDLE_COURSE")
            })
        )
    }

    /**
     * Posts the query built from overviewQuery and passes the response to showCoupons unless it
     * carries errors.
     */
    override fun fetchCourseCoupons(courseId: String, courseIds: HashSet<Int>?) {
        if (!isViewAttached) {
            return
        }
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.fetchCourseCoupons(buildBundleRequest(courseId, courseIds))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) {
                        return@subscribe
                    }
                    mvpView.hideLoading()
                    // An error in the response stops handling here, so showCoupons never gets a
                    // response that has errors.
                    val error = response?.errors?.let { it[0].message }
                    error?.let {
                        mvpView.showError(it)
                        return@subscribe
                    }
                    mvpView.showCoupons(response)
                }, { e ->
                    if (!isViewAttached) {
                        return@subscribe
                    }
                    mvpView.hideLoading()
                    val args = Bundle()
                    // These keys must match the ones onRetry reads. The set is stored as
                    // Serializable and cast back to HashSet<Int>.
                    args.putString("PARAM_COURSE_ID", courseId)
                    args.putSerializable("PARAM_COURSE_IDS", courseIds)
                    handleApiError(e as? RetrofitException, args, "FETCH_COURSE_COUPONS")
                })
        )
    }

    /**
     * The tags here must match the strings passed to handleApiError. An unknown or null tag does
     * nothing beyond the base handling.
     */
    override fun onRetry(bundle: Bundle?, tag: String?) {
        super.onRetry(bundle, tag)
        when (tag) {
            "FETCH_BUNDLE_COURSE" -> {
                val courseId = bundle?.getSerializable("FETCH_BUNDLE_COURSE") as String?
                fetchBundle(courseId)
            }

            "API_PURCHASE_COURSE" -> {
                bundle?.apply {
                    // The nullable values come back as stored, so the retry sends what the
                    // purchase first sent.
                    purchaseCourse(
                        orderId = getString("PARAM_ORDER_ID"),
                        razorpayTransactionId = getString("PARAM_TRANSACTION_ID", ""),
                        amount = getLong("PARAM_AMOUNT"),
                        state = getString("PARAM_SELECTED_STATE_NAME"),
                        isCouponApplied = getInt("PARAM_IS_COUPON_APPLIED"),
                        redemptionId = getString("PARAM_REDEMPTION_ID"),
                        couponCode = getString("PARAM_COUPON_CODE")
                    )
                }
            }
            "FETCH_COURSE_COUPONS" -> {
                bundle?.apply {
                    // A missing course id returns from onRetry entirely, so no coupon request is
                    // retried.
                    val courseId = getString("PARAM_COURSE_ID") ?: return
                    @Suppress("UNCHECKED_CAST")
                    fetchCourseCoupons(courseId, getSerializable("PARAM_COURSE_IDS") as HashSet<Int>?)
                }
            }
            else -> {}
        }
    }

    /**
     * Reads the states that dataManager already holds and hands them to the view. No request is
     * made and no loader is shown.
     */
    override fun loadOverview() {
        mvpView.showStates(dataManager.overviewStates)
    }

    /**
     * Records a completed payment with the transaction id. On success it shows only the
     * subscribe-success state, and the response body is not read.
     */
    override fun purchaseCourse(
        orderId: String?,
        razorpayTransactionId: String,
        amount: Long,
        state: String?,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?,
    ) {
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.purchaseCourse(
                dataManager.accessToken,
                buildPaymentBody(orderId, razorpayTransactionId, amount, state, isCouponApplied, redemptionId, couponCode)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) {
                        return@subscribe
                    }
                    mvpView.hideLoading()
                    mvpView.showSubscribeSuccess()

                }, { e ->
                    if (!isViewAttached) {
                        return@subscribe
                    }
                    mvpView.hideLoading()
                    // All seven arguments are kept so that a retry can rebuild the same payment
                    // body. The key names here and in onRetry must stay the same.
                    val args = Bundle()
                    args.putString("PARAM_ORDER_ID", orderId)
                    args.putString("PARAM_TRANSACTION_ID", razorpayTransactionId)
                    args.putLong("PARAM_AMOUNT", amount)
                    args.putString("PARAM_SELECTED_STATE_NAME", state)
                    args.putInt("PARAM_IS_COUPON_APPLIED", isCouponApplied)
                    args.putString("PARAM_REDEMPTION_ID", redemptionId)
                    args.putString("PARAM_COUPON_CODE", couponCode)
                    handleApiError((e as? RetrofitException), args, "API_PURCHASE_COURSE")
                })
        )
    }

    /**
     * Wraps the query and its variables into one object with "query" and "variables" keys.
     */
    fun buildBundleRequest(courseId: String, courseIds: HashSet<Int>?): JsonObject {
        return JsonObject().apply {
            addProperty("query", overviewQuery)
            add("variables", buildBundleVariables(courseId, courseIds))
        }
    }

    /**
     * courseId always comes first in the courseIds array, followed by each set entry as a string,
     * in the set's iteration order. For example, "12" with {5, 7} gives ["12","5","7"], and "5"
     * with {5} gives ["5","5"]. A null set gives just ["12"].
     */
    fun buildBundleVariables(courseId: String, courseIds: HashSet<Int>?): JsonObject {
        return JsonObject().apply {
            addProperty("token", dataManager.accessToken)
            addProperty("primaryCourseId", courseId)
            addProperty("isBundlingCourse", true)
            val courseIdsArray = JsonArray().also {
                it.add(courseId)
                if (courseIds != null) {
                    for (ids in courseIds) {
                        ids?.let { id -> it.add(id.toString()) }
                    }
                }
            }
            add("courseIds", courseIdsArray)
        }
    }

    /**
     * Gson's addProperty writes a null String or Long as JSON null, so null fields are sent rather
     * than left out.
     */
    fun buildSubscribeCartBody(
        courseIds: HashSet<Int>,
        orderId: String?,
        redemptionId: String?,
        currentAmount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
    ): JsonObject {
        return JsonObject().apply {
            add("courseList", buildCourseList(courseIds))
            addProperty("redemptionId", redemptionId)
            addProperty("currentAmount", currentAmount)
            addProperty("couponCode", couponCode)
            addProperty("isCouponApplied", isCouponApplied)
            addProperty("orderId", orderId)
        }
    }

    /**
     * Unlike buildBundleVariables, the ids are added as JSON numbers, so {3, 9} gives [3, 9] in
     * set order.
     */
    fun buildCourseList(courseIds: HashSet<Int>): JsonArray {
        return JsonArray().also {
            for (ids in courseIds) {
                ids?.let { id -> it.add(id) }
            }
        }
    }

    /**
     * The parameter names map to the keys paymentTransactionId and totalAmount. Null orderId,
     * state, redemptionId and couponCode are written as JSON null.
     */
    fun buildPaymentBody(
        orderId: String?,
        paymentTransactionId: String,
        totalAmount: Long,
        state: String?,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?,
    ): JsonObject {
        return JsonObject().apply {
            addProperty("orderId", orderId)
            addProperty("state", state)
            addProperty("paymentTransactionId", paymentTransactionId)
            addProperty("totalAmount", totalAmount)
            addProperty("isCouponApplied", isCouponApplied)
            addProperty("redemptionId", redemptionId)
            addProperty("couponCode", couponCode)
        }
    }
}
