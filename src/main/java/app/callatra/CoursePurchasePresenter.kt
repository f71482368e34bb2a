/*
 * Runs the course purchase flow: it loads the price and coupon overview, the payment gateways and
 * the course overview, creates a cart or order, requests a signed payload and confirms the
 * subscription after payment. Each request runs on the io scheduler, is observed on the ui
 * scheduler and is added to compositeDisposable. Each callback checks isViewAttached again before
 * it touches mvpView, then pairs the earlier showLoading with hideLoading. Private builders create
 * the Gson request bodies and share buildCourseList. When subscribeCourse fails, it stores its
 * arguments in a Bundle for handleApiError, and onApiResult reads that Bundle back to retry, so
 * both sides must use the same keys.
 */
package app.callatra

import android.os.Bundle
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import scheduler.SchedulerProvider
import utils.ViewUtils
import java.util.ArrayList
import javax.inject.Inject

/**
 * V is bounded by CoursePurchaseView, so mvpView exposes every callback used below; the three
 * constructor dependencies are passed straight to BasePresenter.
 */
class CoursePurchasePresenter<V : CoursePurchaseView> @Inject constructor ( dataManager: DataManager,
                                                                            schedulerProvider: SchedulerProvider,
                                                                            compositeDisposable: DisposableBag
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ResourcesAdapter<V> {
    /**
     * Posts overviewQuery with its variables through fetchCourseCoupons. The response goes to
     * showCoupons when it carries no errors list; otherwise only the first error's text can be
     * shown, and a network failure only raises a generic toast.
     */
    override fun fetchCoupons(courseId: Int) {
       if (!isViewAttached ) return
        mvpView.showLoading()
        compositeDisposable.add(dataManager.fetchCourseCoupons(buildCouponRequest(courseId))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                model ->
                if ( !isViewAttached ) return@subscribe
                mvpView.hideLoading()
                if (model?.errors != null) {
                    // A missing message is turned into the text "null" so that the next check
                    // hides it. A server message that literally reads "null" or "NULL" is hidden
                    // the same way.
                    val errorMessage = model.errors[0].errorMessage ?: "null"
                    if (!errorMessage.equals("null", true)) {
                        mvpView.showError(errorMessage)
                    }
                } else
                    mvpView.showCoupons(model)
            }, {
                // The throwable is not inspected, so every failure shows the same
                // something_went_wrong text.
                throwable: Throwable? ->
                if ( !isViewAttached ) return@subscribe
                mvpView.hideLoading()
                mvpView.showToast(ValmeraApplication.context.getString(R.string.something_went_wrong))
            }))
    }
    // GraphQL query for the course price and the claimed coupon, followed by its mapper script
    private var overviewQuery: String = "query (\$token: String!, \$courseId:String!, \$primaryCourseId: String, \$isBundlingCourse: Boolean) {\n" +
            " withAuth(token:\$token) {\n" +
            "user {\n" +
            "  region\n" +
            "  language\n" +
            "  coursePrice(courseIds: [\$courseId], primaryCourseId: \$primaryCourseId, isBundlingCourse: \$isBundlingCourse){\n" +
            "   id\n" +
            "   handlingFactor\n" +
            "   ifFeeHandledByTutor\n" +
            "   redeemableAmount\n" +
            "   discount\n" +
            "   price\n" +
            "   name\n" +
            "  }\n" +
            "  student{\n" +
            "     hashCoupons : coupons(limit:1,offset: 0){\n" +
            "       id\n" +
            "      }\n" +
            "   }\n" +
            "  redeems(courseIds: [\$courseId], state: CLAIMED){ \n" +
            "    id\n" +
            "   coupon{\n" +
            "     id\n" +
            "     code\n" +
            "     name\n" +
            "     amount\n" +
            "     discountType\n" +
            "     couponType\n" +
            "     maxAmount\n" +
            "     totalLimit\n" +
            "     userLimit\n" +
            "     startDateTime\n" +
            "     endDateTime\n" +
            "     courseIds\n" +
            "      totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)\n" +
            "      redeemCount(notInState: REVERSED,isTotalCount: false)\n" +
            "     isApplicableToAllCourses\n" +
            "    }\n" +
            "   }\n" +
            " }}}\n" +
            "mapper<safejs-  \n" +
            "const hashCoupon = data.withAuth.user.student.hashCoupons.length > 0;\n" +
            "const coupon = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? [data.withAuth.user.redeems[0].coupon] : null;\n" +
            "const redeemId = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0].id : null;\n" +
            "data = courseOverview(coupon, data.withAuth.user.coursePrice, 0, true, hashCoupon, null, 0, data.withAuth.user.region, data.withAuth.user.language);\n" +
            "if (redeemId) {\n" +
            "data.label.redeemId = redeemId ;\n" +
            "data.coupons[0].coupon.redeemId = redeemId }\n" +
            "-js>\n"

    /**
     * Wraps the query in the usual GraphQL POST shape, {"query": ..., "variables": {...}}.
     */
    private fun buildCouponRequest(courseId: Int) : JsonObject {
        val jsonPost = JsonObject()
        jsonPost.addProperty("query", overviewQuery)
        jsonPost.add("variables", buildCouponVariables(courseId))
        return jsonPost
    }
    /**
     * The token is read from dataManager when the request is built, not when the presenter is
     * created.
     */
    private fun buildCouponVariables(courseId: Int) : JsonObject {
        val variables = JsonObject()
        variables.addProperty("token", dataManager.accessToken )
        // The query declares courseId as String!, so the id is sent as text: 42 becomes "42". The
        // same text is also sent as primaryCourseId, and bundling stays false.
        variables.addProperty("courseId", "" + courseId)
        variables.addProperty("primaryCourseId", "" + courseId)
        variables.addProperty("isBundlingCourse", false)
        return variables
    }

    /**
     * Creates a cart through addNewCartCourse. buildCartRequest runs in non-order mode with
     * installmentNumbers null, so neither orderId nor installmentNumbers is sent. On success the
     * new order and gateway ids reach showPaymentDetails.
     */
    override fun applyCoupon(courseId: Int, redemptionId: String?, currentAmount: Long?, couponCode: String?, isCouponApplied: Int, deliveryAddressId: Int?, installmentId: Int?) {
        if ( !isViewAttached ) return
        mvpView.showLoading()
        compositeDisposable.add(dataManager.addNewCartCourse(dataManager.accessToken, buildCartRequest(false, courseId, redemptionId, currentAmount, couponCode, isCouponApplied, null, deliveryAddressId, installmentId, null))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { model ->
                    if ( !isViewAttached ) return@subscribe
                    mvpView.hideLoading()
                    mvpView.showPaymentDetails(model.data.orderId, model.data.gatewayOrderId, model.data.gatewayTimeout)
                },
                { e ->
                    if ( !isViewAttached ) return@subscribe
                    mvpView.hideLoading()
                    // Only a RetrofitException that carries a message is shown; any other failure
                    // just hides the loading indicator.
                    if (e is RetrofitException && e.errorMessage != null) {
                        mvpView.showError(e.errorMessage)
                    }
                }
            ))
    }

    /**
     * Retry entry for a failed purchase. The keys and types must match the bundle written in
     * subscribeCourse's error handler.
     */
    override fun onApiResult(bundle: Bundle?, apiType: String?) {
        // Kotlin's equals on a nullable String returns false for a null apiType. Only the purchase
        // retry is handled here, so the "API_GET_OVERVIEW" bundle from fetchCourseOverview is
        // ignored.
        if (apiType.equals("API_PURCHASE_COURSE") && bundle != null) {
            // The String getters fall back to "" when a key is missing. getLong, getInt and
            // getBoolean give 0, 0 and false.
            val orderId = bundle.getString("PARAM_ORDER_ID", "")
            val razorpayTransactionId = bundle.getString("PARAM_TRANSACTION_ID", "")
            val amount = bundle.getLong("PARAM_AMOUNT")
            val setDefault = bundle.getBoolean("PARAM_SET_DEF")
            val selectedStateName = bundle.getString("PARAM_SELECTED_STATE_NAME", "")
            val selectedStateKey = bundle.getString("PARAM_SELECTED_STATE_KEY")
            val couponApplied = bundle.getInt("PARAM_IS_COUPON_APPLIED")
            val redemptionId = bundle.getString("PARAM_REDEMPTION_ID")
            val couponCode = bundle.getString("PARAM_COUPON_CODE")
            val installmentNumbers = bundle.getIntegerArrayList("PARAM_INSTALLMENT_NUMBERS")
            // getInt alone would turn an absent id into 0, so containsKey keeps it null. This
            // matches subscribeCourse, which stores the key only when the id is non-null.
            val installmentId = if (bundle.containsKey("PARAM_INSTALLMENT_ID")) bundle.getInt("PARAM_INSTALLMENT_ID") else null
            subscribeCourse(orderId, razorpayTransactionId, amount, setDefault, selectedStateName, selectedStateKey, couponApplied, redemptionId, couponCode, installmentNumbers, installmentId)
        }
    }

    /**
     * Builds the subscription body from the payment results. The installment fields are sent only
     * as a pair: if installmentId or installmentNumbers is null, both are left out.
     */
    private fun buildSubscribeRequest(orderId: String, razorpayTransactionId: String,
                                      amount: Long, selectedStateName: String,
                                      couponApplied: Int, redemptionId: String?, couponCode: String?, installmentNumbers : ArrayList<Int>?, installmentId : Int?): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("orderId", orderId)
        jsonObject.addProperty("paymentTransactionId", razorpayTransactionId)
        jsonObject.addProperty("totalAmount", amount)
        jsonObject.addProperty("state", selectedStateName)
        jsonObject.addProperty("isCouponApplied", couponApplied)
        jsonObject.addProperty("redemptionId", redemptionId)
        jsonObject.addProperty("couponCode", couponCode)
        if (installmentId != null && installmentNumbers != null) {
            jsonObject.addProperty("installmentId", installmentId)
            val array = JsonArray()
            for (installmentNo in installmentNumbers) {
                array.add(installmentNo)
            }
            jsonObject.add("installmentNumbers", array)
        }
        return jsonObject
    }

    /**
     * Confirms the purchase with the gateway transaction id. On success it may save the chosen
     * state, then shows either a server message or onSubscribed. On failure it hands a retry
     * Bundle to handleApiError.
     */
    override fun subscribeCourse(orderId: String, razorpayTransactionId: String,
                                 amount: Long, setDefault: Boolean, selectedStateName: String,
                                 selectedStateKey: String?, couponApplied: Int, redemptionId: String?,
                                 couponCode: String?, installmentNumbers : ArrayList<Int>? , installmentId : Int?) {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.subscribeCourseCart(dataManager.accessToken, buildSubscribeRequest(orderId, razorpayTransactionId, amount, selectedStateName, couponApplied, redemptionId, couponCode, installmentNumbers, installmentId))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if ( !isViewAttached ) return@subscribe
                mvpView.hideLoading()
                // The selected state is saved only after the server accepts the subscription, so a
                // failed payment leaves the stored default unchanged.
                if (setDefault) dataManager.setSelectedState(selectedStateKey, selectedStateName)
                // When showMessage passes ViewUtils.isShown but the message text is null, neither
                // showError nor onSubscribed is called.
                if (ViewUtils.isShown(response?.getSubscribeCartDataModel()?.showMessage)) {
                    response.getSubscribeCartDataModel()?.getMessageText()?.let { mvpView.showError(it) }
                } else mvpView.onSubscribed()
            }, { throwable ->
                if ( !isViewAttached ) return@subscribe
                mvpView.hideLoading()
                // Each argument is stored under the key that onApiResult reads, so a retry calls
                // subscribeCourse again with the same values.
                val bundle = Bundle()
                bundle.putString("PARAM_ORDER_ID", orderId)
                bundle.putString("PARAM_TRANSACTION_ID", razorpayTransactionId)
                bundle.putLong("PARAM_AMOUNT", amount)
                bundle.putBoolean("PARAM_SET_DEF", setDefault)
                bundle.putString("PARAM_SELECTED_STATE_NAME", selectedStateName)
                bundle.putString("PARAM_SELECTED_STATE_KEY", selectedStateKey)
                bundle.putInt("PARAM_IS_COUPON_APPLIED", couponApplied)
                bundle.putString("PARAM_REDEMPTION_ID", redemptionId)
                bundle.putString("PARAM_COUPON_CODE", couponCode)
                bundle.putIntegerArrayList("PARAM_INSTALLMENT_NUMBERS", installmentNumbers)
                // Putting the key only for a non-null id lets onApiResult tell "no installment"
                // apart from id 0.
                installmentId?.let { bundle.putInt("PARAM_INSTALLMENT_ID", it) }
                // The safe cast passes null for a throwable that is not a RetrofitException, and
                // the apiType string is the one onApiResult matches.
                handleApiError(throwable as? RetrofitException, bundle, "API_PURCHASE_COURSE")
            }
            ))
    }

    /**
     * Creates an order for the chosen gateway through createCourseOrder and passes the returned
     * cart data to showCart.
     */
    override fun checkoutWithGateway(gatewayCode: String?, courseId: Int, redemptionId: String?, currentAmount: Long?, couponCode: String?, isCouponApplied: Int, deliveryAddressId: Int?, state: String?, installmentId: Int?, installmentNumbers: ArrayList<Int>?) {
        if ( !isViewAttached ) return
        mvpView.showLoading()
        compositeDisposable.add(dataManager.createCourseOrder(dataManager.accessToken, buildCheckoutRequest(courseId, redemptionId, currentAmount, couponCode, isCouponApplied, deliveryAddressId, installmentId, installmentNumbers, gatewayCode, state))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { model ->
                    if ( !isViewAttached ) return@subscribe
                    mvpView.hideLoading()
                    mvpView.showCart(model.data)
                },
                { e ->
                    if ( !isViewAttached ) return@subscribe
                    mvpView.hideLoading()
                    if (e is RetrofitException && e.errorMessage != null) {
                        mvpView.showError(e.errorMessage)
                    }
                }
            ))    }

    /**
     * Sends the cart request in order mode, which adds orderId and paymentType. A response without
     * data falls back to the some_error string, which is itself null when the view has no context.
     */
    override fun requestSignedPayload(courseId: Int, redemptionId: String?, currentAmount: Long?, couponCode: String?, isCouponApplied: Int, orderId: String?, deliveryAddressId: Int?, installmentId: Int?, installmentNumbers: ArrayList<Int>?) {
        if ( !isViewAttached ) return
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getSignedCartPayload(dataManager.accessToken, buildCartRequest(true, courseId, redemptionId, currentAmount, couponCode, isCouponApplied, orderId, deliveryAddressId, installmentId, installmentNumbers))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { response ->
                    if ( !isViewAttached ) return@subscribe
                    mvpView.hideLoading()
                    response.data?.let {
                        mvpView.showSignedPayload(it)
                    } ?: mvpView.showErrorMessage(mvpView.getContext()?.getString(R.string.some_error))
                },
                { e ->
                    if ( !isViewAttached ) return@subscribe
                    mvpView.hideLoading()
                    // A failure that is not a RetrofitException passes null to showErrorMessage.
                    mvpView.showErrorMessage((e as? RetrofitException)?.errorMessage)
                }
            ))
    }

    /**
     * Passes id and type to getPaymentGateways unchanged and gives the whole response to
     * showGateways.
     */
    override fun fetchGateways(id: Int?, type: String?) {
        if ( !isViewAttached ) return
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getPaymentGateways(dataManager.accessToken, id, type)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { response ->
                    if ( !isViewAttached ) return@subscribe
                    mvpView.hideLoading()
                    mvpView.showGateways(response)
                },
                { e ->
                    if ( !isViewAttached ) return@subscribe
                    mvpView.hideLoading()
                    if (e is RetrofitException && e.errorMessage != null) {
                        mvpView.showError(e.errorMessage)
                    }
                }
            ))
    }

    /**
     * Loads the course overview for the stored org and user. On success it pairs the overview with
     * the states read from dataManager at that moment.
     */
    override fun fetchCourseOverview(courseId: Int, shouldUpdateSubOverview: Boolean) {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getCourseOverview(dataManager.accessToken,
            dataManager.orgId, dataManager.userId, courseId,shouldUpdateSubOverview)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { model ->
                    if ( !isViewAttached ) return@subscribe
                    mvpView.hideLoading()
                    val states = dataManager.getOverviewStates()
                    mvpView.showOverview(model.overviewModel, states)
                },
                {
                        t ->
                    if ( !isViewAttached ) return@subscribe
                    mvpView.hideLoading()
                    val error = t as? RetrofitException
                    // A 406 response skips the generic error handling
                    if (error?.statusCode == 406)
                        return@subscribe
                    // Only the course id is bundled with the "API_GET_OVERVIEW" tag for
                    // handleApiError.
                    val bundle = Bundle()
                    bundle.putInt("PARAM_COURSE_ID", courseId)
                    handleApiError(error, bundle, "API_GET_OVERVIEW")
                }
            ))
    }

    /**
     * Shared by applyCoupon (isOrder false) and requestSignedPayload (isOrder true). The optional
     * ids are added only when ViewUtils.hasValue accepts them. A non-null installment list is
     * always sent, so an empty list becomes [].
     */
    private fun buildCartRequest(isOrder: Boolean, courseId: Int, redemptionId: String?,
                                 currentAmount: Long?, couponCode: String?, isCouponApplied: Int, orderId: String?, deliveryAddressId : Int?, installmentId : Int?, installmentNumbers: ArrayList<Int>?): JsonObject {
        val request = JsonObject()
        request.add("courseList", buildCourseList(courseId))
        request.addProperty("redemptionId", redemptionId)
        request.addProperty("currentAmount", currentAmount)
        request.addProperty("couponCode", couponCode)
        request.addProperty("isCouponApplied", isCouponApplied)
        if (ViewUtils.hasValue(deliveryAddressId)) request.addProperty("deliveryAddressId", deliveryAddressId)
        if (ViewUtils.hasValue(installmentId)) request.addProperty("installmentId", installmentId)
        if (installmentNumbers != null) {
            val array = JsonArray()
            for (installmentNo in installmentNumbers) {
                array.add(installmentNo)
            }
            request.add("installmentNumbers", array)
        }
        // Only order mode adds orderId and the fixed paymentType "orderId".
        if (isOrder) {
            request.addProperty("orderId", orderId)
            request.addProperty("paymentType", "orderId")
        }
        return request
    }

    /**
     * Holds the same core fields as buildCartRequest. It adds gatewayCode only when
     * ViewUtils.hasText accepts it, and always adds the state and a checkoutPayload of 1. It never
     * adds orderId.
     */
    private fun buildCheckoutRequest(courseId: Int, redemptionId: String?,
                                 currentAmount: Long?, couponCode: String?, isCouponApplied: Int,
                                 deliveryAddressId : Int?, installmentId : Int?, installmentNumbers: ArrayList<Int>?,
                             gatewayCode: String?, state: String?): JsonObject {
        val request = JsonObject()
        request.add("courseList", buildCourseList(courseId))
        request.addProperty("redemptionId", redemptionId)
        request.addProperty("currentAmount", currentAmount)
        request.addProperty("couponCode", couponCode)
        request.addProperty("isCouponApplied", isCouponApplied)
        if (ViewUtils.hasText(gatewayCode)) request.addProperty("gatewayCode", gatewayCode)
        if (ViewUtils.hasValue(deliveryAddressId)) request.addProperty("deliveryAddressId", deliveryAddressId)
        if (ViewUtils.hasValue(installmentId)) request.addProperty("installmentId", installmentId)
        if (installmentNumbers != null) {
            val array = JsonArray()
            for (installmentNo in installmentNumbers) {
                array.add(installmentNo)
            }
            request.add("installmentNumbers", array)
        }
        request.addProperty("checkoutPayload", 1)
        request.addProperty("state", state)
        return request
    }

    /**
     * Each request carries exactly one course, so 42 becomes [42].
     */
    private fun buildCourseList(courseId: Int): JsonArray {
        val array = JsonArray()
        array.add(courseId)
        return array
    }

}
