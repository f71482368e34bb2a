/*
 * Actions the course overview screen asks of its presenter: read the course id, load details, or
 * purchase.
 */
package course.overview

import app.base.mvp.MvpPresenter2
import app.base.mvp.MvpView

interface OverviewPresenter<V : MvpView> : MvpPresenter2<V> {

    fun getCourseId(): Int
    fun fetchCourseDetail(courseId: Int)
    fun purchaseCourse(courseId: Int, razorpayTransactionId: String, amount: Long)

}
