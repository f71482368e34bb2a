package co.valmera.app.ui.common.freeresources.freetest.addtests

import app.base.mvp.MvpView

interface ImportTestTimelineView : MvpView {
    /** The server took the test's sharing settings. */
    fun onTestSettingsSaved()
}
