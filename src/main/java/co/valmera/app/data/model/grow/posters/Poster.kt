package co.valmera.app.data.model.grow.posters

/** A marketing poster template of a category. */
class Poster {
    var id: Int = 0
    var name: String? = null
    var imageUrl: String? = null
}
