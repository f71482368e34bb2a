/*
 * Declares an empty class: it carries no fields, methods or state.
 */
package co.valmera.app.data.model.parent.searchstudent

class SearchStudentModel
