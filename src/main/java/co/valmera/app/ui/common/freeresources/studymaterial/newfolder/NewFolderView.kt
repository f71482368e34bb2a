package co.valmera.app.ui.common.freeresources.studymaterial.newfolder

import app.base.mvp.MvpView

interface NewFolderView : MvpView {
    /** The folder is saved; [message] is the server's. */
    fun onFolderSaved(message: String?)
}
