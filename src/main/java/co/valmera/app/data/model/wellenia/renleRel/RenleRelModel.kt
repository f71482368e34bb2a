/*
 * Carries one optional title, which stays null until something sets it.
 */
package co.valmera.app.data.model.wellenia.renleRel

class RenleRelModel {
    var title: String? = null
}
