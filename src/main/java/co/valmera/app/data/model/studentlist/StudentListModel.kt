package co.valmera.app.data.model.studentlist

import co.valmera.app.data.model.base.StudentBaseModel

/** One page of students, with how many there are in all. */
class StudentListModel {
    var studentsList: StudentsList? = null

    class StudentsList {
        var studentsCount: Int = 0
        var students: ArrayList<StudentBaseModel>? = null
    }
}
