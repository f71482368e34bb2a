/*
 * Contract for the course overview presenter: load a bundle, coupons and the list of states,
 * subscribe a cart, and record a payment. OverviewPresenterImpl implements it and reports back to
 * an OverviewView.
 */
package app.videostore.overview

import app.base.mvp.MvpPresenter2
import java.util.HashSet

interface OverviewPresenter<V: OverviewView>: MvpPresenter2<V> {

    fun fetchBundle(courseId: String?)
    fun fetchCourseCoupons(courseId: String, courseIds: HashSet<Int>?)
    fun subscribeCart(courseId: HashSet<Int>, orderId: String?, redemptionId: String?, currentAmount: Long?, couponCode: String?, isCouponApplied: Int)
    fun loadOverview()
    fun purchaseCourse(
        orderId: String?, razorpayTransactionId: String, amount: Long,
        state: String?, isCouponApplied: Int, redemptionId: String?, couponCode: String?,
    )
}
