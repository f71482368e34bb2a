/*
 * Typed by the view V so that the presenter drives a BatchTimingsView. onApiRetry replays a tagged
 * request, and getTimings returns the list from the latest non-empty fetch.
 */
package app.ixdetia

import android.os.Bundle
import app.base.mvp.MvpPresenter
import co.valmera.app.data.model.batch.overview.Timing

/** What BatchTimingsPresenter offers the batch class timings screen. */
interface BatchTimingsPresenterContract<V : BatchTimingsView> : MvpPresenter<V> {
    fun onApiRetry(bundle: Bundle?, tag: String?)

    fun deleteClass(classId: Int)

    fun getTimings(): ArrayList<Timing>

    fun isSelfId(id: Int): Boolean

    fun fetchClassTimings(day: Int, batchId: Int)
}
