package co.valmera.app.data.model.renleRel

/** The details of one live class. */
class LiveClassInfoDataModel {
    var title: String? = null
    var description: String? = null
    var startTime: String? = null
    var duration: String? = null
}
