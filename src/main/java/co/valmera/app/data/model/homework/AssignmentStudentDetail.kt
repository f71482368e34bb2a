package co.valmera.app.data.model.homework

import co.valmera.app.data.model.notices.history.Attachment

/** A homework as the student sees it: what was set, and the files they handed in. */
class AssignmentStudentDetail {
    var id: Int? = null
    var title: String? = null
    var description: String? = null
    var dueDate: Long? = null
    var attachments: ArrayList<Attachment>? = null
    var submittedAttachments: ArrayList<Attachment>? = null
}
