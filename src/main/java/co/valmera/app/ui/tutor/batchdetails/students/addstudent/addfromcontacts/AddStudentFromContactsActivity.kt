package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts

import co.valmera.app.ui.base.BaseActivity

/** A screen AppComponent injects; it shows nothing of its own yet. */
class AddStudentFromContactsActivity : BaseActivity()
