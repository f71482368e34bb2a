/*
 * Declares the requests the online course overview makes of its presenter; each call starts a
 * server request and answers through the view type V, so callers get results only by callback.
 */
package app.callatra

import app.base.mvp.MvpPresenter2
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel

/** The online course overview's presenter contract (tutor and student). */
interface OnlineOverviewPresenter<V : OnlineOverviewView> : MvpPresenter2<V> {

    fun fetchBatchTab(courseId: Int)

    fun deleteCourse(courseId: Int)

    /**
     * Only prices the cart: unlike placeOrder, it sends no orderId or paymentType.
     */
    fun applyCoupon(
        courseId: Int, redemptionId: String?, currentAmount: Long?, couponCode: String?,
        isCouponApplied: Int, deliveryAddressId: Int?, installmentId: Int?
    )

    /**
     * state is sent under "state" even when it is null.
     */
    fun checkoutOrder(
        gatewayCode: String?, courseId: Int, redemptionId: String?, currentAmount: Long?,
        couponCode: String?, isCouponApplied: Int, deliveryAddressId: Int?, state: String?,
        installmentId: Int?, installmentNumbers: ArrayList<Int>?
    )

    fun fetchGateways(deliveryAddressId: Int?, state: String?)

    fun placeOrder(
        courseId: Int, redemptionId: String?, currentAmount: Long?, couponCode: String?,
        isCouponApplied: Int, orderId: String?, deliveryAddressId: Int?, installmentId: Int?,
        installmentNumbers: ArrayList<Int>?
    )

    /**
     * The installment arguments default to null and are sent only when both are present.
     */
    fun subscribeCourse(
        orderId: String, razorpayTransactionId: String, totalAmount: Long, setDefaultState: Boolean,
        selectedState: String, selectedStateKey: String?, isCouponApplied: Int, redemptionId: String?,
        couponCode: String?, installmentId: Int? = null, installmentNumbers: ArrayList<Int>? = null
    )

    fun updateCourseStatus(courseId: Int, status: Int)

    fun markFeatured(courseId: Int, status: Int)

    /**
     * Each permission is sent as its key mapped to its status; a repeated key keeps the last.
     */
    fun updateSharedPermissions(courseId: Int, sharedPermissions: ArrayList<ResellPermissionModel>)

    fun fetchActiveInstallment(courseId: Int, activeInstallmentId: Int)
}
