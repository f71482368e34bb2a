/*
 * Callbacks FreeResourcesPresenter makes after its folder and attachment requests, including
 * hiding the upload progress.
 */
package app.freeresources

import app.base.mvp.MvpView
import co.valmera.app.data.model.freeresources.FolderDetailModel

interface FreeResourcesView : MvpView {
    fun showFolderDetail(folderDetail: FolderDetailModel.FolderDetail)
    fun onFolderDeleted()
    fun onAttachmentAdded()
    fun onAttachmentDeleted()
    fun hideUploadProgress()
}
