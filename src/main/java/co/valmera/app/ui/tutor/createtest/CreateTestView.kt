package co.valmera.app.ui.tutor.createtest

import app.base.mvp.MvpView
import co.valmera.app.data.model.base.TestBaseModel

interface CreateTestView : MvpView {
    /** The test is created, as the server answers it. */
    fun onTestCreated(test: TestBaseModel?)
}
