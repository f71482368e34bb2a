package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create

import app.base.mvp.MvpView

interface AddHomeworkView : MvpView {
    /** The homework is saved for the batch, with its files. */
    fun onHomeworkSaved()
}
