/*
 * Runs the debounced search step. On the Timer thread it posts to the fragment's handler, which
 * sets the view model's query (null for empty text) and reloads batches with reset from the first
 * page.
 */
package app.zoom.batch

import java.util.TimerTask

class BatchSearchTask(
    private val fragment: ZoomBatchFragment,
    private val sequence: CharSequence?
) : TimerTask() {
    override fun run() {
        fragment.handler.post {
            applySearch(sequence, fragment)
        }
    }

    private fun applySearch(sequence: CharSequence?, fragment: ZoomBatchFragment) {
        if (sequence.isNullOrEmpty()) {
            fragment.viewModel.setSearchQuery(null)
        } else {
            fragment.viewModel.setSearchQuery(sequence.toString())
        }
        fragment.loadBatches(true)
    }
}
