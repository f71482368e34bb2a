/*
 * Wraps one AssignmentDetail under data, which stays null until set.
 */
package co.valmera.app.data.model.homework

class AssignmentDetailModel {
    var data: AssignmentDetail? = null
}
