/*
 * Wraps one AssignmentStudentDetail under data, null until set.
 */
package co.valmera.app.data.model.homework

class AssignmentStudentDetailModel {
    var data: AssignmentStudentDetail? = null
}
