package app.attendance

import app.base.mvp.MvpView

interface ClassEventsView : MvpView {
    fun showBatchUnavailable(batchId: Int)

    fun showTimingsPage(reload: Boolean, batchStudentCount: Int?, registeredVendorCount: Int?)

    /**
     * Counts arrive as -1 when unknown. showDefault is true after a failed request.
     */
    fun setStudentCounts(batchStudentCount: Int?, registeredVendorCount: Int?, showDefault: Boolean?)

    /** Asks to add students to the batch, when the user may. */
    fun showAddStudentsDialog()
}
