/*
 * Declares a class with no members, so it holds no data.
 */
package co.valmera.app.data.model.hms.responseModel

class HybridSessionStudentCount
