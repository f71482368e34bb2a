/*
 * Declares a class with no properties, so its instances hold nothing.
 */
package co.valmera.app.data.model.homework

class AssignmentStudentModel
