package co.valmera.app.ui.tutor.studentDetails.addparent

import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity

/** Picks a student's parent from the phone's contacts (one) and hands them back. */
class AddParentFromContactsActivity : AddStudentFromContactsActivity() {
    override val isSingleSelect = true
}
