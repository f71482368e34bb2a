/*
 * Declares the category calls a presenter offers, tied to its view type.
 */
package app.category

import app.base.mvp.MvpPresenter2
import app.base.mvp.MvpView

interface CategoryPresenterContract<V: MvpView>: MvpPresenter2<V> {
    fun fetchCategories(categoryId: Int)
    fun createSubCategory(categoryId: Int, name:String)

}
