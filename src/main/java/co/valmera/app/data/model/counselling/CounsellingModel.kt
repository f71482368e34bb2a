/*
 * Declares a class with no properties or methods.
 */
package co.valmera.app.data.model.counselling

class CounsellingModel
