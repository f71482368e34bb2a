/*
 * Carries one optional title, which stays null until something sets it.
 */
package co.valmera.app.data.model.wellenia.purchaseCourse

class PurchaseCourseDataModel {
    var title: String? = null
}
