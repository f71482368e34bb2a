/*
 * Declares the GradeResponse type with no properties or methods.
 */
package co.valmera.app.data.model.gradingSetting

class GradeResponse
