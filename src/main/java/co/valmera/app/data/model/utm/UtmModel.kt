package co.valmera.app.data.model.utm

/** Where a link that opened the app came from: its UTM medium and campaign (the source is kept beside it). */
class UtmModel {
    var medium: String? = null
    var campaign: String? = null
}
