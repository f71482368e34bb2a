package co.valmera.app.data.model.zoomAuth

/** A page of batches and how many there are in all. */
class ZoomBatchListModel {
    var count: Int? = null
    var zoomBatchModel: ArrayList<ZoomBatchModel>? = null
}
