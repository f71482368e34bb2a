/*
 * Declares the calls StudentPerformancePresenter makes back into the performance page: loaded
 * results, batches, courses and the filter sheet's choices.
 */
package app.batch.filter

import app.base.mvp.MvpView
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO

/** The performance page of a student profile: their test results and the filter sheet's choices. */
interface PerformanceView : MvpView {
    fun onPerformanceLoaded(performanceResponseModel: PerformanceResponseModel)

    fun onBatchesLoaded(batches: ArrayList<BatchProgressModel>)

    fun onBatchFilterItemsLoaded(itemlist: List<MyBottomSheetDTO>)

    fun onCoursesLoaded(coursesData: ArrayList<CourseModel>)

    /**
     * The presenter shows the loader when a results request starts and hides it on success or
     * failure.
     */
    fun showRefreshLoader()

    fun hideRefreshLoader()

    fun showEmptyView()
}
