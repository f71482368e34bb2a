/*
 * The data a stats tiles home card gets, holding only a nullable title.
 */
package co.valmera.app.data.model.wellenia.statsTilesCards

class StatsTilesData {
    var title: String? = null
}
