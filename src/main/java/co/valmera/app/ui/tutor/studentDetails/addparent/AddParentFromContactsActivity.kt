package co.valmera.app.ui.tutor.studentDetails.addparent

import app.student.profile.StudentProfileFragment
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity

/** Picks the parent of a student (StudentProfileFragment's PARAM_USER_ID) from the phone's contacts (one) and sends them as the student's parent. */
class AddParentFromContactsActivity : AddStudentFromContactsActivity() {
    override val isSingleSelect = true

    override fun inject() = activityComponent.injectAddParentFromContactsActivity(this)

    override fun onContactsSelected(contactList: ArrayList<ContactModel>) =
        presenter.addParent(intent.getIntExtra(StudentProfileFragment.PARAM_USER_ID, -1), contactList.first())
}
