/*
 * Callbacks that carry presenter results to the overview screen: page content, coupon pages and
 * applied price, the best coupon, upcoming lives, like status, coupon apply and remove results,
 * more courses, library success and a joined stream.
 */
package app.course.overview

import app.base.mvp.MvpView
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel

/** What CourseOverviewPresenter hands the store course overview screen. */
interface CourseOverviewView : MvpView {

    fun setDataOnWebView(overviewModel: GetOverviewModel.OverViewModel?, states: GetOverviewModel.States?)

    fun showNotAcceptableError(message: String?)

    fun notifyCouponsVisibilityChange(loadNext: Boolean, coupons: CourseCouponsModel?, ocvmId: Int)

    /**
     * In CourseOverviewFragment, loadNext true restarts the list and false appends to it.
     */
    fun updateCouponList(loadNext: Boolean, coupons: CourseCouponsModel?, visibleMenu: Boolean)

    fun onCouponsList(coupons: CourseCouponsModel?)

    fun couponWithMaxDiscount(coupon: CourseMaxDiscountCouponModel?)

    fun updateUpcomingRenleRel(loadNewList: Boolean, lives: ArrayList<UpcomingListResponseModel.UpcomingLiveModel>)

    /**
     * CourseOverviewFragment counts only 1 as liked, so null or any other value means not liked.
     */
    fun onStatusChanges(status: Int?)

    fun wish(code: String, redeemId: String?)

    fun wishRedeem(code: String, redeemId: String?)

    fun setDataOnCourseOverview(type: Int, courseList: CourseListModel.CourseList?)

    fun onAddCourseToLibrarySuccess()

    fun joinStream()
}
