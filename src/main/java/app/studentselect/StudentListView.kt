/*
 * Receives one page of students and the total student count.
 */
package app.studentselect

import co.valmera.app.data.model.base.StudentBaseModel
import app.base.mvp.MvpView

interface StudentListView : MvpView {
    fun showStudents(studentList: List<StudentBaseModel>)
    fun showStudentCount(studentCount: Int)
}
