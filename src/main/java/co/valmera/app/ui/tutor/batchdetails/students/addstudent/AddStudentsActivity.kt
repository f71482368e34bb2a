package co.valmera.app.ui.tutor.batchdetails.students.addstudent

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import events.BatchUpdateEvent2

/**
 * Adds students to a batch (PARAM_BATCH_CODE): the contacts picked from the phone are sent to the
 * batch; once the server took them the batch's screens load again (BatchUpdateEvent2).
 */
class AddStudentsActivity : AddStudentFromContactsActivity() {

    override fun inject() = activityComponent.injectAddStudentsActivity(this)

    override fun onContactsSelected(contactList: ArrayList<ContactModel>) {
        val body = JsonObject().apply { add("students", Gson().toJsonTree(contactList)) }
        send(dataManager.addBatchStudents(dataManager.getAccessToken(), intent.getStringExtra(PARAM_BATCH_CODE), body),
            { onContactsSelected(contactList) }) { ValmeraApplication.getInstance().bus().send(BatchUpdateEvent2()) }
    }

    companion object {
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
    }
}
