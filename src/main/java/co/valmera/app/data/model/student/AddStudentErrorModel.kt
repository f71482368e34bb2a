/*
 * Declares an empty class that holds no fields and no methods.
 */
package co.valmera.app.data.model.student

class AddStudentErrorModel
