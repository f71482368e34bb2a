package co.valmera.app.ui.tutor.batchdetails.resources.addresource

import app.base.mvp.MvpView
import co.valmera.app.data.model.resources.AddBatchVideoResponseModel

interface AddResourceView : MvpView {
    /** The video is added, as the server answers it. */
    fun onVideoAdded(response: AddBatchVideoResponseModel)
}
