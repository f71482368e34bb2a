package co.valmera.app.ui.common.videostore.teststats

import app.base.mvp.MvpView
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2

interface StoreTestStatsView : MvpView {
    /** The student's result in the course's test. */
    fun showTestStats(model: StudentTestStatsModelv2)
}
