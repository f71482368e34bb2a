/*
 * Screen callbacks the presenter uses to show course details, server messages and purchase
 * success.
 */
package course.overview

import app.base.mvp.MvpView
import co.valmera.app.data.model.videostore.course.CourseDetailModel

interface CourseOverviewView : MvpView {

    fun showCourseDetail(courseDetail: CourseDetailModel)
    fun showErrorMessage(message: String)
    fun showPurchaseSuccess()

}
