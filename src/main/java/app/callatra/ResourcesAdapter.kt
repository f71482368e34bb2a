/*
 * Declares the course checkout operations that a presenter bound to a CoursePurchaseView must
 * provide. Through MvpPresenter2 it fixes the attached view type to V. The coupon, gateway
 * checkout and signed-payload methods share most of their pricing parameters, so a change to one
 * signature usually needs the same change in the others.
 */
package app.callatra

import app.base.mvp.MvpPresenter2

/** The course checkout's presenter contract (CoursePurchasePresenter). */
interface ResourcesAdapter<V : CoursePurchaseView> : MvpPresenter2<V> {

    fun fetchCoupons(courseId: Int)

    /**
     * isCouponApplied is an Int rather than a Boolean, and callers must pass it even when
     * couponCode is null.
     */
    fun applyCoupon(
        courseId: Int, redemptionId: String?, currentAmount: Long?, couponCode: String?,
        isCouponApplied: Int, deliveryAddressId: Int?, installmentId: Int?
    )

    fun checkoutWithGateway(
        gatewayCode: String?, courseId: Int, redemptionId: String?, currentAmount: Long?,
        couponCode: String?, isCouponApplied: Int, deliveryAddressId: Int?, state: String?,
        installmentId: Int?, installmentNumbers: ArrayList<Int>?
    )

    /**
     * orderId is nullable here, but subscribeCourse requires a non-null orderId.
     */
    fun requestSignedPayload(
        courseId: Int, redemptionId: String?, currentAmount: Long?, couponCode: String?,
        isCouponApplied: Int, orderId: String?, deliveryAddressId: Int?, installmentId: Int?,
        installmentNumbers: ArrayList<Int>?
    )

    fun fetchGateways(id: Int?, type: String?)

    /**
     * installmentNumbers and installmentId default to null, and overriding implementations inherit
     * those defaults. Callers without installments can omit them.
     */
    fun subscribeCourse(
        orderId: String, razorpayTransactionId: String, amount: Long, setDefault: Boolean,
        selectedStateName: String, selectedStateKey: String?, couponApplied: Int,
        redemptionId: String?, couponCode: String?, installmentNumbers: ArrayList<Int>? = null,
        installmentId: Int? = null
    )

    fun fetchCourseOverview(courseId: Int, shouldUpdateSubOverview: Boolean)
}
