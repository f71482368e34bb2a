package co.valmera.app.data.model.grow.common

/** A category of marketing posters; selected marks the one whose posters are shown. */
class MarketingFilterTag {
    var id: Int = 0
    var name: String? = null
    var selected: Boolean = false
}
