package co.valmera.app.ui.tutor.batchdetails.homework.detail

import app.base.mvp.MvpView
import co.valmera.app.data.model.homework.AssignmentDetail

interface HomeworkDetailView : MvpView {
    /** The homework as its tutor set it. */
    fun showHomeworkDetail(detail: AssignmentDetail)
}
