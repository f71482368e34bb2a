/*
 * data and its performanceData start as empty objects, not null, so iterating them needs no null
 * check.
 */
package co.valmera.app.data.model.studentprofile.performance

import co.valmera.app.data.model.student.dashboard.StudentBatchTest

class PerformanceResponseModel {
    var data: Data = Data()

    class Data {
        var performanceData: ArrayList<StudentBatchTest> = ArrayList()
    }
}
