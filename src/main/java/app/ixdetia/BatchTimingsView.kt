package app.ixdetia

import app.base.mvp.MvpView

/**
 * Callbacks driven by BatchTimingsPresenter. Delete progress is shown and hidden separately from
 * loading.
 */
interface BatchTimingsView : MvpView {
    fun showTimings()

    fun showDeleteProgress()

    fun showSelectedDay(booleanRes: Int)

    fun showEmptyState()

    fun showClassDeleted()

    fun hideDeleteProgress()
}
