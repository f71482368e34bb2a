package co.valmera.app.data.model.zoomAuth

/** A batch in the Zoom class picker; isSelected is 1 when it is ticked. */
class ZoomBatchModel {
    var batchId: Int = 0
    var batchName: String? = null
    var isSelected: Int? = null
}
