package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts

import app.base.mvp.MvpView

interface AddStudentsView : MvpView {
    /** The server took the contacts picked. */
    fun onContactsAdded()
}
