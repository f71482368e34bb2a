package co.valmera.app.data.model.zoomAuth

/** One page of the batches a Zoom class can be started for. */
class ZoomLiveBatchesModel {
    var data: ZoomBatchListModel? = null
}
