/*
 * Callbacks CoursePlanPresenter uses to show categories, GST options, the course overview,
 * messages and errors; showCategoryResults gets the top-level categories and showCategories those
 * under a parent.
 */
package app.courseplan

import co.valmera.app.data.model.base.TaxGstModel
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import app.base.mvp.MvpView
import java.util.ArrayList

interface CoursePlanView : MvpView {
    fun showCategories(categories: ArrayList<CategoryResponseModel.CategoryResponse>?)

    fun showGstOptions(options: ArrayList<TaxGstModel>)

    fun showOverview(overview: GetOverviewModel.OverViewModel)

    fun showCategoryResults(categories: ArrayList<CategoryResponseModel.CategoryResponse>?)

    override fun showMessage(msg: String?)
    override fun showError(msg: String?)

}
