package co.valmera.app.data.model.student.dashboard

import co.valmera.app.data.model.base.BatchBaseModel

/** The student's test count and the batches they take tests in. */
class StudentDashboard {
    var totalTests: Int = 0
    var batchList: ArrayList<BatchBaseModel>? = null
}
