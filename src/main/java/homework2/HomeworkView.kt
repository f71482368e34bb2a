package homework2

import app.base.mvp.MvpView
import co.valmera.app.data.model.homework.AssignmentStudentDetail
import co.valmera.app.data.model.notices.history.Attachment

/**
 * View side of the homework screen; each method is called from HomeworkPresenter.
 */
interface HomeworkView : MvpView {

    /**
     * Called with false after attachments are added and with true after an edit.
     */
    fun setSubmitButtonEnabled(boolean: Boolean)

    fun showHomeworkDetail(homeworkDetail: AssignmentStudentDetail)

    fun resetUploadState()

    /** A picked file is uploaded, to be handed in. */
    fun onAttachmentUploaded(attachment: Attachment)

}
