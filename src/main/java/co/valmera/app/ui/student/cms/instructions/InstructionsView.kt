package co.valmera.app.ui.student.cms.instructions

import app.base.mvp.MvpView
import co.valmera.app.data.model.cms.test.TestInstructionsResponse

interface InstructionsView : MvpView {
    /** The test's title, duration, instructions and the address it is taken at. */
    fun showInstructions(response: TestInstructionsResponse)
}
