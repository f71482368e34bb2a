package co.valmera.app.data.model.resources

import co.valmera.app.ui.common.appSharability.data.ElmeRaData

/** The answer to adding a video: the server's message and the share card for the new video. */
class AddBatchVideoResponseModel {
    var message: String? = null
    var shareabilityDialogData: ElmeRaData? = null
}
