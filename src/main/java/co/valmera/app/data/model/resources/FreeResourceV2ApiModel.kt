package co.valmera.app.data.model.resources

import co.valmera.app.data.model.freeresources.FolderModel
import co.valmera.app.ui.common.appSharability.data.ElmeRaData

/** One page of a folder's contents: its sub-folders and videos, with the folder's totals. */
class FreeResourceV2ApiModel {
    var data: Data? = null

    class Data {
        var folders: ArrayList<FolderModel>? = null
        var videos: ArrayList<ResourceItem>? = null
        var foldersCount: Int? = null
        var videoCount: Int? = null
        var shareabilityDialogData: ElmeRaData? = null
    }
}
