/*
 * Callbacks through which AddClassPresenter reports fetch and save results.
 */
package app.telnenor

import app.base.mvp.MvpView

interface AddClassView : MvpView {
    fun showSubjects()

    fun showAddSuccess()

    fun showFetchError()

    fun showUpdateSuccess()

    fun showFaculties()
}
