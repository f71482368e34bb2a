/*
 * Declares the calls a store course overview presenter offers a CourseOverviewView: overview,
 * coupon pages and lists, applying and removing coupons, live classes, likes, the library,
 * downloads, play logging and stored ids, plus the loading and hasMore flags.
 */
package app.course.overview

import app.base.mvp.MvpPresenter2
import co.valmera.app.data.model.videostore.content.ContentBaseModel

/** The store course overview's presenter contract. */
interface CourseOverviewPresenter2<V : CourseOverviewView> : MvpPresenter2<V> {

    /**
     * ocvmId defaults to null, which the fragment passes in place of its -1 sentinel.
     */
    fun loadOverview(courseId: Int, isOffline: Boolean, ocvmId: Int? = null)

    fun loadCouponPage(showLoader: Boolean, courseId: Int, visibleMenu: Boolean, ocvmId: Int, bundlingId: Int?)

    fun loadCoupons(courseId: Int)

    fun loadMaxDiscountCoupon(courseId: Int)

    fun applyCoupon(code: String, id: Int, redeemId: String?)

    fun redeemCoupon(code: String, redeemId: String)

    fun loadUpcomingLives(loadNewList: Boolean, nativeCourseId: Int, isPublishedThroughMeeting: Boolean?)

    fun setLiveClassType(type: Int)

    fun joinLiveClass(streamId: Int)

    fun setCourseStatus(courseId: Int, status: Int)

    fun addCourseToLibrary(courseId: Int)

    fun saveContentToDownloads(download: ContentBaseModel, courseId: Int, hostUrl: String?)

    fun logContentPlay(courseId: Int, contentId: Int, contentType: Int)

    fun loadCourseIds(type: Int, urlName: String)

    fun getStoredStatus(id: String): Int

    fun persistId(id: String)

    /**
     * setLoading, getLoading and getHasMore gate the next coupon page; the fragment clears loading
     * whenever a coupon or live list arrives.
     */
    fun setLoading(status: Boolean)

    fun getLoading(): Boolean

    fun getHasMore(): Boolean
}
