package co.valmera.app.ui.tutor.batchdetails.students.addstudent

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import events.BatchUpdateEvent
import events.BatchUpdateEvent2

/**
 * Adds students to a batch (PARAM_BATCH_CODE): the contacts picked from the phone are sent to the
 * batch; once the server took them the batch's tabs (BatchUpdateEvent2), the batch and the batch
 * list (BatchUpdateEvent) load again.
 */
class AddStudentsActivity : AddStudentFromContactsActivity() {

    override fun inject() = activityComponent.injectAddStudentsActivity(this)

    override fun onContactsSelected(contactList: ArrayList<ContactModel>) =
        presenter.addBatchStudents(intent.getStringExtra(PARAM_BATCH_CODE), contactList)

    override fun onContactsAdded() {
        ValmeraApplication.getInstance().bus().send(BatchUpdateEvent2())
        ValmeraApplication.getInstance().bus().send(BatchUpdateEvent())
        super.onContactsAdded()
    }

    companion object {
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
    }
}
