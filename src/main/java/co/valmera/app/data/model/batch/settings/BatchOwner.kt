package co.valmera.app.data.model.batch.settings

/** A faculty member of a batch: its owner or a co-owner. */
class BatchOwner {
    var id: Int? = null
    var name: String = ""
}
