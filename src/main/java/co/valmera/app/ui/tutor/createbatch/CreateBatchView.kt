package co.valmera.app.ui.tutor.createbatch

import app.base.mvp.MvpView

interface CreateBatchView : MvpView {
    /** The batch is created; [message] is the server's. */
    fun onBatchCreated(message: String?)
}
