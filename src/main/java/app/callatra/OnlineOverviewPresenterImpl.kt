/*
 * Connects an online course overview screen to DataManager requests for batch tabs, course status,
 * featuring, sharing permissions, installments, deletion, coupons, checkout, payment gateways,
 * signed payloads and cart enrollment. Each request method builds a Gson JsonObject body with the
 * helper builders, runs the call on the io scheduler and delivers it on the ui scheduler. It adds
 * the subscription to the shared compositeDisposable. Each callback first checks isViewAttached,
 * then hides the loader that was shown and forwards the result to the view. Several error
 * callbacks save their arguments in a Bundle under an API tag for handleError, and retryApiCall
 * reads the same keys back to run the request again.
 */
package app.callatra

import android.os.Bundle
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadResponse
import co.valmera.app.data.model.videostore.overview.PublishUnpublishResponseModel
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider
import utils.ViewUtils

/**
 * Generic over the view type V so that a subclass of OnlineOverviewView can be used. All
 * collaborators come from the BasePresenter constructor, and every request's subscription goes
 * into the one compositeDisposable passed in here.
 */
class OnlineOverviewPresenterImpl<V : OnlineOverviewView>
@Inject constructor(
    dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), OnlineOverviewPresenter<V> {

    /**
     * Shows loading before the request, so both callbacks hide it. The batchCode is captured in
     * the error lambda so that a failed call can be replayed with the same code.
     */
    fun fetchBatchTabOrder(batchCode: String) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.getBatchTabsOrder(dataManager.getAccessToken(), batchCode).subscribeOn(
                schedulerProvider.io()
            ).observeOn(
                schedulerProvider.ui()
            ).subscribe(
                { onBatchTabsOrderSuccess(it) },
                { onBatchTabsOrderError(batchCode, it) }
            )
        )
    }

    private fun onBatchTabsOrderSuccess(batchTabsOrderSettings: BatchTabsOrderSettings) {
        // The response can arrive after the view has detached, so the callback returns early and
        // makes no view calls.
        if (!isViewAttached) return
        view.hideLoading()
        view.onBatchTabsOrderFetched(batchTabsOrderSettings)
    }

    private fun onBatchTabsOrderError(batchCode: String, throwable: Throwable?) {
        if (!isViewAttached) return
        view.hideLoading()
        (throwable as? RetrofitException)?.let {
            // A RetrofitException with code 406 ends handling right after the loader is hidden. No
            // retry bundle is built and handleError is not called. An error that is not a
            // RetrofitException passes null to handleError.
            if (it.getCode() == 406) {
                return
            }
        }
        // PARAM_BATCH_CODE under the tag API_GET_BATCH_TAB_ORDER is the pair that retryApiCall
        // reads in its matching branch.
        val bundle = Bundle()
        bundle.putString("PARAM_BATCH_CODE", batchCode)
        handleError(
            (throwable as? RetrofitException), bundle, "API_GET_BATCH_TAB_ORDER"
        )
    }

    /**
     * Builds the order body with order = false, so orderId and paymentType are left out. The
     * response goes to onOrderCreated, and errors only show the server message and save no retry
     * state.
     */
    override fun applyCoupon(
        courseId: Int,
        redemptionId: String?,
        currentAmount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
        deliveryAddressId: Int?,
        installmentId: Int?
    ) {
        if (!isViewAttached) return
        view.showProgressDialog()
        compositeDisposable.add(
            dataManager.createOrder(
                dataManager.getAccessToken(),
                buildOrderParams(
                    false,
                    courseId,
                    redemptionId,
                    currentAmount,
                    couponCode,
                    isCouponApplied,
                    deliveryAddressId = deliveryAddressId,
                    installmentId = installmentId
                )
            ).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe(
                { onOrderCreated(it) },
                { onOrderCreateError(it) },
            )
        )
    }

    /**
     * Returns the same BatchTabsOrderSettings type as fetchBatchTabOrder but keyed by courseId,
     * and the result goes to a different view callback, onCourseBatchTabsFetched.
     */
    override fun fetchBatchTab(courseId: Int) {
        if (!isViewAttached) return
        compositeDisposable.add(
            dataManager.getCourseBatchTabs(dataManager.getAccessToken(), courseId).subscribeOn(
                schedulerProvider.io()
            ).observeOn(
                schedulerProvider.ui()
            ).subscribe(
                { onBatchTabSuccess(it) },
                { onBatchTabError(courseId, it) }
            )
        )
    }

    /**
     * Deletion result: success shows the server message and then calls onCourseDeleted. Failure
     * saves courseId under API_DEL_COURSE for a retry.
     */
    override fun deleteCourse(courseId: Int) {
        if (!isViewAttached) return
        view.showLoading()
        compositeDisposable.add(
            dataManager.deleteCourse(
                dataManager.getAccessToken(),
                courseId
            ).subscribeOn(
                schedulerProvider.io()
            ).observeOn(
                schedulerProvider.ui()
            ).subscribe(
                { onDeleteCourseSuccess(it) },
                { onDeleteCourseError(courseId, it) },
            )
        )
    }

    // Re-runs the request named by apiTag with the arguments saved in the bundle.
    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        // A null bundle or null tag makes the whole retry a no-op, and a tag that matches no
        // branch also does nothing.
        bundle ?: return
        apiTag ?: return
        when (apiTag) {
            "API_DEL_COURSE" -> {
                // Bundle.getInt returns 0 when the key is absent, so a bundle without
                // PARAM_COURSE_ID retries with courseId 0.
                val courseId =
                    bundle.getInt("PARAM_COURSE_ID")

                deleteCourse(courseId)
            }
            "API_GET_BATCH_TAB" -> {
                val courseId =
                    bundle.getInt("PARAM_COURSE_ID")

                fetchBatchTab(courseId)
            }
            "API_SET_ACTIVE_INSTALLMENT" -> {
                val courseId = bundle.getInt("PARAM_COURSE_ID")
                val activeInstallmentId = bundle.getInt("PARAM_ACTIVE_INSTALLMENT_ID")
                fetchActiveInstallment(courseId, activeInstallmentId)
            }
            "API_GET_BATCH_TAB_ORDER" -> {
                // The two-argument getString returns the default when the key is missing or null,
                // which fits the non-null String parameter of fetchBatchTabOrder.
                val batchCode = bundle.getString("PARAM_BATCH_CODE", "")
                fetchBatchTabOrder(batchCode)
            }
            "API_PURCHASE_COURSE" -> {
                val orderId = bundle.getString("PARAM_ORDER_ID", "")
                val transactionId = bundle.getString("PARAM_TRANSACTION_ID", "")
                val amount = bundle.getLong("PARAM_AMOUNT")
                val isSelectedDef = bundle.getBoolean("PARAM_SET_DEF")

                val selectedStateName = bundle.getString("PARAM_SELECTED_STATE_NAME", "")
                // Read without a default, so a null key saved by onPurchaseCourseError comes back
                // as null, matching the nullable parameter.
                val selectedStateKey = bundle.getString("PARAM_SELECTED_STATE_KEY")
                val isCouponApplied = bundle.getInt("PARAM_IS_COUPON_APPLIED")
                val redemptionId = bundle.getString("PARAM_REDEMPTION_ID")
                val couponCode = bundle.getString("PARAM_COUPON_CODE")

                // installmentId is read only when the key exists, because onPurchaseCourseError
                // writes it only when it is non-null. This way null comes back as null instead of
                // getInt's 0.
                subscribeCourse(
                    orderId,
                    transactionId,
                    amount,
                    isSelectedDef,
                    selectedStateName,
                    selectedStateKey,
                    isCouponApplied,
                    redemptionId,
                    couponCode,
                    if (bundle.containsKey("PARAM_INSTALLMENT_ID")) bundle.getInt("PARAM_INSTALLMENT_ID") else null,
                    bundle.getIntegerArrayList("PARAM_INSTALLMENT_NUMBERS")
                )

            }
            "API_UPDATE_COURSE_STATUS" -> {
                val courseId =
                    bundle.getInt("PARAM_COURSE_ID")
                val status =
                    bundle.getInt("PARAM_STATUS")
                updateCourseStatus(courseId, status)
            }
            "API_UPDATE_SHARED_PERM" -> {
                val courseId =
                    bundle.getInt("PARAM_COURSE_ID")

                // Needs PARAM_SHARED_PERM to be present, as onSharedPermissionsError writes it. If
                // the key is missing, the nullable result fails the cast to ArrayList.
                val sharedPermissions = bundle.getParcelableArrayList<ResellPermissionModel>("PARAM_SHARED_PERM") as ArrayList<ResellPermissionModel>
                updateSharedPermissions(courseId, sharedPermissions)
            }
            "API_MARK_FEATURED" -> {
                val courseId = bundle.getInt("PARAM_COURSE_ID")
                val status = bundle.getInt("PARAM_STATUS")
                markFeatured(courseId, status)
            }
        }
    }

    /**
     * Shared body builder for createOrder and getSignedPayload. For example, courseId 42,
     * redemptionId "r1", currentAmount 1500 and isCouponApplied 1 with no address, installment or
     * order give
     * {"courseList":[42],"redemptionId":"r1","currentAmount":1500,"couponCode":null,"isCouponApplied":1}.
     * Gson's addProperty stores null values as JSON null.
     */
    fun buildOrderParams(
        order: Boolean,
        courseId: Int,
        redemptionId: String?,
        currentAmount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
        orderId: String? = null,
        deliveryAddressId: Int?,
        installmentId: Int?,
        installmentNumbers:ArrayList<Int>?=null
    ): JsonObject {
        return JsonObject().apply {
            add("courseList", buildCourseList(courseId))
            addProperty("redemptionId", redemptionId)
            addProperty("currentAmount", currentAmount)
            addProperty("couponCode", couponCode)
            addProperty("isCouponApplied", isCouponApplied)
            // These ids are added only when ViewUtils.isValidInt accepts them. Otherwise the key
            // is left out of the body entirely.
            if (ViewUtils.isValidInt(deliveryAddressId)) addProperty("deliveryAddressId", deliveryAddressId)
            if (ViewUtils.isValidInt(installmentId)) addProperty("installmentId", installmentId)
            // A null list leaves out installmentNumbers, while an empty list sends an empty array.
            // The numbers keep their list order, so [1,2] becomes [1,2].
            installmentNumbers?.let {
                val jsonArray=JsonArray()
                it.forEach { number->
                    jsonArray.add(number)
                }
                add("installmentNumbers",jsonArray)
            }
            // Only placeOrder sets order = true. That adds orderId, which may be null, together
            // with the fixed paymentType value.
            if (order) {
                addProperty("orderId", orderId)
                addProperty("paymentType", "orderId")
            }
        }
    }

    /**
     * Checkout variant of buildOrderParams. It adds gatewayCode only when ViewUtils.isValidString
     * accepts it, and it always writes checkoutPayload and the state key, even when
     * selectedStateKey is null.
     */
    fun buildCheckoutParams(
        courseId: Int,
        redemptionId: String?,
        currentAmount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
        deliveryAddressId: Int?,
        installmentId: Int?,
        installmentNumbers:ArrayList<Int>?=null,
        gatewayCode: String?,
        selectedStateKey: String?
    ): JsonObject {
        return JsonObject().apply {
            add("courseList", buildCourseList(courseId))
            addProperty("redemptionId", redemptionId)
            addProperty("currentAmount", currentAmount)
            addProperty("couponCode", couponCode)
            addProperty("isCouponApplied", isCouponApplied)
            if (ViewUtils.isValidString(gatewayCode)) {
                addProperty("gatewayCode", gatewayCode)
            }
            if (ViewUtils.isValidInt(deliveryAddressId)) addProperty("deliveryAddressId", deliveryAddressId)
            if (ViewUtils.isValidInt(installmentId)) addProperty("installmentId", installmentId)
            installmentNumbers?.let {
                val jsonArray=JsonArray()
                it.forEach { number->
                    jsonArray.add(number)
                }
                add("installmentNumbers",jsonArray)
            }
            addProperty("checkoutPayload", 1)
            addProperty("state", selectedStateKey)
        }
    }

    /**
     * Wraps the single course id in an array, so 42 becomes [42]. Both order builders send
     * courseList in this form.
     */
    fun buildCourseList(courseId: Int): JsonArray {
        return JsonArray().apply {
            add(courseId)
        }
    }

    /**
     * Turns each permission into one key-to-status property. An empty list gives {}, and when two
     * models share a key the later one replaces the earlier value.
     */
    fun buildSharedPermissionParams(sharedPermissions: ArrayList<ResellPermissionModel>): JsonObject {
        return JsonObject().apply {
            sharedPermissions.forEach {
                addProperty(it.key, it.status)
            }
        }
    }

    /**
     * Body for subscribeCart after payment. It always sends the order, transaction, amount, state
     * and coupon fields, with nulls as JSON null.
     */
    fun buildEnrollCartParams(orderId: String?, paymentTransactionId: String?, totalAmount: Long, stateKey: String?, isCouponApplied: Int, redemptionId: String?, couponCode: String?,installmentId: Int?=null,
                                      installmentNumbers: ArrayList<Int>? = null): JsonObject {
        return JsonObject().apply {
            addProperty("orderId", orderId)
            addProperty("paymentTransactionId", paymentTransactionId)
            addProperty("totalAmount", totalAmount)
            addProperty("state", stateKey)
            addProperty("isCouponApplied", isCouponApplied)
            addProperty("redemptionId", redemptionId)
            addProperty("couponCode", couponCode)
            // Installment data is sent only when both parts are present. For example,
            // installmentId 3 with numbers [1,2] adds both fields, but installmentId 3 with null
            // numbers adds neither.
            if(installmentId!=null&&installmentNumbers!=null){
                addProperty("installmentId",installmentId)
                val jsonArray=JsonArray()
                installmentNumbers.forEach { jsonArray.add(it) }
                add("installmentNumbers",jsonArray)
            }
        }
    }

    /**
     * Hides loading even though fetchBatchTab shows none, then passes the settings to the view.
     */
    private fun onBatchTabSuccess(batchTabsOrderSettings: BatchTabsOrderSettings) {
        if (!isViewAttached) return
        view.hideLoading()
        view.onCourseBatchTabsFetched(batchTabsOrderSettings)
    }

    /**
     * Uses the same 406 rule as the other retryable errors. The bundle holds courseId under
     * API_GET_BATCH_TAB for retryApiCall.
     */
    private fun onBatchTabError(courseId: Int, throwable: Throwable?) {
        if (!isViewAttached) return
        view.hideLoading()
        (throwable as? RetrofitException)?.let {
            if (it.getCode() == 406) {
                return
            }
        }
        val bundle = Bundle()
        bundle.putInt("PARAM_COURSE_ID", courseId)
        handleError(
            (throwable as? RetrofitException), bundle, "API_GET_BATCH_TAB"
        )
    }

    /**
     * The state argument becomes the "state" field of the checkout body, and the response data
     * goes to onCheckoutResponse.
     */
    override fun checkoutOrder(
        gatewayCode: String?,
        courseId: Int,
        redemptionId: String?,
        currentAmount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
        deliveryAddressId: Int?,
        state: String?,
        installmentId: Int?,
        installmentNumbers:ArrayList<Int>?
    ) {
        if (!isViewAttached) return
        view.showProgressDialog()
        compositeDisposable.add(
            dataManager.checkoutCart(
                dataManager.getAccessToken(), buildCheckoutParams(
                    courseId,
                    redemptionId,
                    currentAmount,
                    couponCode,
                    isCouponApplied,
                    deliveryAddressId,
                    installmentId,
                    installmentNumbers,
                    gatewayCode,
                    state
                )
            ).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe(
                { onCartSubmitSuccess(it) },
                { onCartSubmitError(it) },
            )
        )
    }

    private  fun onCartSubmitSuccess(it: CartResponseModel) {
        if (!isViewAttached) return
        view.hideProgressDialog()
        view.onCheckoutResponse(it.data)
    }

    /**
     * Not retryable: no bundle is built and handleError is not called. If the error is not a
     * RetrofitException, or it carries no message, the only effect is hiding the dialog.
     */
    private fun onCartSubmitError(e: Throwable?) {
        if (!isViewAttached) return
        view.hideProgressDialog()
        val retrofitException = e as? RetrofitException
        retrofitException?.let {
            it.getErrorMessage()?.let { msg ->
                view.showMessage(msg)
            }
        }
    }

    /**
     * Passes the delivery address and state straight to getPaymentGateways, with nulls allowed.
     * Errors follow the same message-only path as checkout.
     */
    override fun fetchGateways(deliveryAddressId: Int?, state: String?) {
        if (!isViewAttached) return
        view.showProgressDialog()
        compositeDisposable.add(
            dataManager.getPaymentGateways(dataManager.getAccessToken(), deliveryAddressId, state
            ).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe(
                { onGatewaysSuccess(it) },
                { onGatewaysError(it) }
            )
        )
    }

    private fun onGatewaysSuccess(response: GatewaysPayloadResponse) {
        if (!isViewAttached) return
        view.hideProgressDialog()
        view.onGatewaysFetched(response)
    }

    private  fun onGatewaysError(e: Throwable?) {
        if (!isViewAttached) return
        view.hideProgressDialog()
        val retrofitException = e as? RetrofitException
        retrofitException?.let {
            it.getErrorMessage()?.let { msg ->
                view.showMessage(msg)
            }
        }
    }

    /**
     * Forwards the created order's orderId, gatewayOrderId and gatewayTimeout to the view. The
     * view can then use them to call placeOrder.
     */
    private fun onOrderCreated(it: CartResponseModel) {
        if (!isViewAttached) return
        view.hideProgressDialog()
        it.data.let { data ->
            view.onOrderIdFetched(data.orderId, data.gatewayOrderId, data.gatewayTimeout)
        }
    }

    /**
     * Shows the server message when there is one. Otherwise it hides the dialog without telling
     * the user.
     */
    private fun onOrderCreateError(e: Throwable?) {
        if (!isViewAttached) return
        view.hideProgressDialog()
        (e as? RetrofitException)?.getErrorMessage()?.let {
            view.showMessage(it)
        }
    }


    /**
     * Sends statusParams to updateCourseStatus. Success goes to onPublishUnpublishSuccess, and
     * failure saves courseId and status for API_UPDATE_COURSE_STATUS.
     */
    override fun updateCourseStatus(courseId: Int, status: Int) {
        if (!isViewAttached) return
        view.showLoading()
        compositeDisposable.add(
            dataManager.updateCourseStatus(
                dataManager.getAccessToken(), statusParams(courseId, status)
            ).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe(
                { onPublishUnpublishSuccess(it) },
                { onUpdateCourseStatusError(courseId, status, it) }
            )
        )
    }

    /**
     * Calls buildOrderParams with order = true, so orderId and paymentType are included. The
     * arguments after the named one are positional, so they must keep the declared order, with
     * orderId before deliveryAddressId.
     */
    override fun placeOrder(
        courseId: Int,
        redemptionId: String?,
        currentAmount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
        orderId: String?,
        deliveryAddressId: Int?,
        installmentId: Int?,
        installmentNumbers:ArrayList<Int>?
    ) {
        if (!isViewAttached) return
        view.showProgressDialog()
        compositeDisposable.add(
            dataManager.getSignedPayload(
                dataManager.getAccessToken(), buildOrderParams(
                    order = true,
                    courseId,
                    redemptionId,
                    currentAmount,
                    couponCode,
                    isCouponApplied,
                    orderId,
                    deliveryAddressId,
                    installmentId,
                    installmentNumbers
                )
            ).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe(
                { onSignedPayloadSuccess(it) },
                { onSignedPayloadError(it) }
            )
        )
    }

    /**
     * A response with null data shows the generic some_error string. If getViewContext returns
     * null, showError gets null.
     */
    private fun onSignedPayloadSuccess(response: SignedPayloadResponse) {
        if (!isViewAttached) return
        view.hideProgressDialog()
        response.data?.let {
            view.onSignedPayloadFetched(it)
        } ?: run {
            view.showError(view.getViewContext()?.getString(R.string.some_error))
        }
    }

    /**
     * Unlike the other payment errors, it always calls showError, passing null when there is no
     * RetrofitException or no message.
     */
    private fun onSignedPayloadError(e: Throwable?) {
        if (!isViewAttached) return
        view.hideProgressDialog()
        val retrofitException = e as? RetrofitException
        view.showError(retrofitException?.getErrorMessage())
    }

    /**
     * Shows the server message before notifying the view of the deletion, so the message is shown
     * even if the view closes the screen.
     */
    private fun onDeleteCourseSuccess(it: BaseResponseModel) {
        if (!isViewAttached) return
        view.hideLoading()
        view.showMessage(it.message)
        view.onCourseDeleted()
    }

    /**
     * Saves courseId under API_DEL_COURSE, unless the error is a 406.
     */
    private fun onDeleteCourseError(courseId: Int, throwable: Throwable?) {
        if (!isViewAttached) return
        view.hideLoading()
        (throwable as? RetrofitException)?.let {
            if (it.getCode() == 406) {
                return
            }
        }
        val bundle = Bundle()
        bundle.putInt("PARAM_COURSE_ID", courseId)
        handleError(
            (throwable as? RetrofitException), bundle, "API_DEL_COURSE"
        )
    }

    /**
     * Sends courseId and activeInstallmentId as the body built by the companion's
     * activeInstallmentParams.
     */
    override fun fetchActiveInstallment(courseId: Int, activeInstallmentId: Int) {
        if (!isViewAttached) return
        view.showLoading()
        compositeDisposable.add(
            dataManager.setActiveInstallment(
                dataManager.getAccessToken(), activeInstallmentParams(courseId, activeInstallmentId)
            ).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe(
                { onActiveInstallmentSuccess(it) },
                { onActiveInstallmentError(courseId, activeInstallmentId, it) }
            )
        )
    }

    /**
     * Ignores the response body and always reports true to onInstallmentUpdated.
     */
    private fun onActiveInstallmentSuccess(it: BaseResponseModel) {
        if (!isViewAttached) return
        view.hideLoading()
        view.onInstallmentUpdated(true)

    }

    /**
     * Saves both ids under API_SET_ACTIVE_INSTALLMENT, which retryApiCall passes back to
     * fetchActiveInstallment.
     */
    private fun onActiveInstallmentError(courseId: Int, activeInstallmentId: Int, throwable: Throwable?) {
        if (!isViewAttached) return
        view.hideLoading()
        (throwable as? RetrofitException)?.let {
            if (it.getCode() == 406) {
                return
            }
        }
        val bundle = Bundle()
        bundle.putInt("PARAM_COURSE_ID", courseId)
        bundle.putInt("PARAM_ACTIVE_INSTALLMENT_ID", activeInstallmentId)
        handleError(
            (throwable as? RetrofitException), bundle, "API_SET_ACTIVE_INSTALLMENT"
        )
    }

    /**
     * Hides loading and hands the server message to onMarkedFeatured rather than to showMessage.
     */
    private fun onMarkFeaturedSuccess(it: BaseResponseModel) {
        if (!isViewAttached) return
        view.hideLoading()
        view.onMarkedFeatured(it.message)
    }

    /**
     * Saves courseId and status under API_MARK_FEATURED so that a retry calls markFeatured with
     * the same values.
     */
    private fun onMarkFeaturedError(courseId: Int, status: Int, throwable: Throwable?) {
        if (!isViewAttached) return
        view.hideLoading()
        (throwable as? RetrofitException)?.let {
            if (it.getCode() == 406) {
                return
            }
        }
        val bundle = Bundle()
        bundle.putInt("PARAM_COURSE_ID", courseId)
        bundle.putInt("PARAM_STATUS", status)
        handleError(
            (throwable as? RetrofitException), bundle, "API_MARK_FEATURED"
        )
    }

    /**
     * Uses the same statusParams body as updateCourseStatus but sends it to markCourseFeatured.
     * The request starts without an isViewAttached check or showLoading call.
     */
    override fun markFeatured(courseId: Int, status: Int) {
        compositeDisposable.add(
            dataManager.markCourseFeatured(
                dataManager.getAccessToken(), statusParams(courseId, status)
            ).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe(
                { onMarkFeaturedSuccess(it) },
                { onMarkFeaturedError(courseId, status, it) }
            )
        )
    }

    /**
     * Shows the message first. A non-null publishUnpublishModel sends isOpenModal to
     * onCourseStatusUpdated, and a null one refreshes the course details instead.
     */
    private fun onPublishUnpublishSuccess(it: PublishUnpublishResponseModel) {
        if (!isViewAttached) return
        view.hideLoading()
        view.showMessage(it.message)
        val publishUnpublishModel = it.publishUnpublishModel
        if(publishUnpublishModel!=null){
            view.onCourseStatusUpdated(publishUnpublishModel.isOpenModal)
        }else{
            view.refreshCourseDetails()
        }
    }

    /**
     * Saves courseId and status under API_UPDATE_COURSE_STATUS for retryApiCall.
     */
    private fun onUpdateCourseStatusError(courseId: Int, status: Int, throwable: Throwable?) {
        if (!isViewAttached) return
        view.hideLoading()
        (throwable as? RetrofitException)?.let {
            if (it.getCode() == 406) {
                return
            }
        }
        val bundle = Bundle()
        bundle.putInt("PARAM_COURSE_ID", courseId)
        bundle.putInt("PARAM_STATUS", status)
        handleError(
            (throwable as? RetrofitException), bundle, "API_UPDATE_COURSE_STATUS"
        )
    }

    /**
     * The permission list is turned into the key-to-status body, and the original list is kept in
     * the error lambda so that a failed call can be replayed.
     */
    override fun updateSharedPermissions(
        courseId: Int,
        sharedPermissions: ArrayList<ResellPermissionModel>
    ) {
        if (!isViewAttached) return
        view.showLoading()
        compositeDisposable.add(
            dataManager.updateSharedPermissions(
                dataManager.getAccessToken(), courseId, buildSharedPermissionParams(sharedPermissions)
            ).subscribeOn(
                schedulerProvider.io()
            ).observeOn(
                schedulerProvider.ui()
            ).subscribe(
                { onSharedPermissionsSuccess(it) },
                { onSharedPermissionsError(courseId, sharedPermissions, it) }
            )
        )
    }

    /**
     * After success the course details are reloaded, so the screen shows the permissions the
     * server now holds.
     */
    private fun onSharedPermissionsSuccess(it: BaseResponseModel) {
        if (!isViewAttached) return
        view.hideLoading()
        view.showMessage(it.message)
        view.refreshCourseDetails()
    }

    private fun onSharedPermissionsError(
        courseId: Int,
        sharedPermissions: ArrayList<ResellPermissionModel>,
        throwable: Throwable?
    ) {
        if (!isViewAttached) return
        view.hideLoading()
        (throwable as? RetrofitException)?.let {
            if (it.getCode() == 406) {
                return
            }
        }
        val bundle = Bundle()
        bundle.putInt("PARAM_COURSE_ID", courseId)
        // Stored as a parcelable list because retryApiCall reads it back with
        // getParcelableArrayList under the same key.
        bundle.putParcelableArrayList("PARAM_SHARED_PERM", sharedPermissions)
        handleError(
            (throwable as? RetrofitException), bundle, "API_UPDATE_SHARED_PERM"
        )
    }

    /**
     * Finishes a paid purchase by sending the enroll body to subscribeCart. Every argument is
     * captured so that success can save the chosen state and failure can build the full retry
     * bundle.
     */
    override fun subscribeCourse(
        orderId: String,
        razorpayTransactionId: String,
        totalAmount: Long,
        setDefaultState: Boolean,
        selectedState: String,
        selectedStateKey: String?,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?,
        installmentId: Int?,
        installmentNumbers:ArrayList<Int>?

    ) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.subscribeCart(
                dataManager.getAccessToken(),
                buildEnrollCartParams(
                    orderId,
                    razorpayTransactionId,
                    totalAmount,
                    selectedStateKey,
                    isCouponApplied,
                    redemptionId,
                    couponCode,
                    installmentId,
                    installmentNumbers
                )
            ).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe(
                { onSubscribeCartSuccess(setDefaultState, selectedStateKey, selectedState, it) },
                {
                    onPurchaseCourseError(
                        orderId,
                        razorpayTransactionId,
                        totalAmount,
                        setDefaultState,
                        selectedState,
                        selectedStateKey,
                        isCouponApplied,
                        redemptionId,
                        couponCode,
                        installmentId,
                        installmentNumbers,
                        it
                    )
                }
            )
        )
    }

    /**
     * The state name and key are used only to save the chosen default state. The response decides
     * what the user sees.
     */
    private fun onSubscribeCartSuccess(
        setDefaultState: Boolean,
        selectedStateKey: String?,
        selectedStateName: String,
        it: SubscribeCartResponseModel
    ) {
        if (!isViewAttached) return
        view.hideLoading()
        // The selected state is saved through dataManager only when the caller asked for it to
        // become the default.
        if (setDefaultState) {
            dataManager.saveSelectedState(selectedStateKey, selectedStateName)
        }

        // When ViewUtils.isTrue accepts showMessage, the server text is shown and
        // onCourseSubscribed is not called. If that text is null, nothing is shown.
        if (ViewUtils.isTrue(it.subscribeCartDataModel?.showMessage)) {
            it.subscribeCartDataModel?.messageText?.let { msg ->
                view.showMessage(msg)
            }
        } else {
            view.onCourseSubscribed()
        }
    }

    /**
     * Has no 406 shortcut, so every failure goes to handleError with the full purchase bundle
     * under API_PURCHASE_COURSE.
     */
    private fun onPurchaseCourseError(
        orderId: String,
        paymentTransactionId: String,
        amount: Long,
        setDefaultState: Boolean,
        selectedStateName: String,
        selectedStateKey: String?,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?,
        installmentId: Int?,
        installmentNumbers: ArrayList<Int>?,
        throwable: Throwable?
    ) {
        if (!isViewAttached) return
        view.hideLoading()

        val bundle = Bundle().apply {
            putString("PARAM_ORDER_ID", orderId)
            putString("PARAM_TRANSACTION_ID", paymentTransactionId)
            putLong("PARAM_AMOUNT", amount)
            putBoolean("PARAM_SET_DEF", setDefaultState)
            putString("PARAM_SELECTED_STATE_NAME", selectedStateName)
            putString("PARAM_SELECTED_STATE_KEY", selectedStateKey)
            putInt("PARAM_IS_COUPON_APPLIED", isCouponApplied)
            putString("PARAM_REDEMPTION_ID", redemptionId)
            putString("PARAM_COUPON_CODE", couponCode)
            // The key is written only for a non-null id, which is what retryApiCall checks with
            // containsKey.
            installmentId?.let { putInt("PARAM_INSTALLMENT_ID", it) }
            // A null list is stored as null and read back as null. A retry then leaves out the
            // installment fields from the enroll body.
            putIntegerArrayList("PARAM_INSTALLMENT_NUMBERS", installmentNumbers)
        }

        handleError(
            (throwable as? RetrofitException), bundle, "API_PURCHASE_COURSE"
        )
    }

    /**
     * Body builders that use no presenter state, so they can be called without an instance.
     */
    companion object {
        /**
         * For example, courseId 42 and activeInstallmentId 7 give
         * {"courseId":42,"activeInstallmentId":7}.
         */
        fun activeInstallmentParams(
            courseId: Int,
            activeInstallmentId: Int
        ) =
            JsonObject().apply {
                addProperty("courseId", courseId)
                addProperty("activeInstallmentId", activeInstallmentId)
            }

        /**
         * Shared by updateCourseStatus and markFeatured. For example, courseId 42 and status 1
         * give {"courseId":42,"status":1}.
         */
        fun statusParams(
            courseId: Int,
            status: Int
        ) =
            JsonObject().apply {
                addProperty("courseId", courseId)
                addProperty("status", status)
            }

    }
}
