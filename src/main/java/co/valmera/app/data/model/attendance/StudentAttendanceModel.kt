/*
 * Declares StudentAttendanceModel, an empty class with no properties or methods.
 */
package co.valmera.app.data.model.attendance

class StudentAttendanceModel
