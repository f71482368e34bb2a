/*
 * Contract for the homework screen's presenter: loads an assignment by id, posts new or edited
 * attachment lists, and reports the stored assignment id.
 */
package homework2

import app.base.mvp.MvpPresenter
import co.valmera.app.data.model.notices.history.Attachment

interface HomeworkMvpPresenter<V : HomeworkView> : MvpPresenter<V> {

    fun fetchHomeworkDetail(id: Int)

    fun addAttachments(hwId: Int, upLoadFileList: ArrayList<Attachment>?)

    fun updateAttachments(hwId: Int, upLoadFileList: ArrayList<Attachment>?, deletedAttachmentIDList: ArrayList<Attachment>?)

    fun getAssignmentId(): Int

}
