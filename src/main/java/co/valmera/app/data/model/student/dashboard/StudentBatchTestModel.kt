/*
 * Holds a nullable list of StudentBatchTest entries, which is null until set.
 */
package co.valmera.app.data.model.student.dashboard

class StudentBatchTestModel {
    var testsList: ArrayList<StudentBatchTest>? = null
}
