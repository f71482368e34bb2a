package batchdetails

import co.valmera.app.data.model.base.TestBaseModel

/** Taps on a batch's test rows. */
interface TestItemListener {
    fun onTestClicked(test: TestBaseModel)

    /** A student starts the test. */
    fun onAttemptTestClicked(test: TestBaseModel)
}
