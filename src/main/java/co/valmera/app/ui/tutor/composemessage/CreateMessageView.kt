package co.valmera.app.ui.tutor.composemessage

import app.base.mvp.MvpView

interface CreateMessageView : MvpView {
    /** The announcement is posted. */
    fun onAnnouncementPosted()
}
