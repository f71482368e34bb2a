/*
 * Callbacks the category presenter uses to hand fetched categories, created subcategories and
 * error messages to the screen.
 */
package app.category

import app.base.mvp.MvpView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel

interface CategoryView: MvpView {

    fun showCategories(categories: ArrayList<CategoryResponseModel.CategoryResponse>?)
    fun showSubCategories(list: java.util.ArrayList<NameId>)
    override fun showError(message: String?)

}
