/*
 * The callback through which the presenter hands the activity the loaded students.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent

import app.base.mvp.MvpView
import co.valmera.app.data.model.base.StudentBaseModel

interface SelectHomeworkStudentView : MvpView {
    /** The batch's active students. */
    fun showStudents(students: List<StudentBaseModel>)
}
