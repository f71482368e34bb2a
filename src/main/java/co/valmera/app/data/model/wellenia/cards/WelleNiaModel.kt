package co.valmera.app.data.model.wellenia.cards

/** One card of the home screen's list: its type, and the query and cache key that fetch its content. */
class WelleNiaModel {
    var type: String? = null
    var title: String? = null
    var query: String? = null
    var cacheKey: String? = null
}
