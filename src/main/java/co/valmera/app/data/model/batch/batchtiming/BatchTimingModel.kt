/*
 * Wraps a batch's class timings, its selected date strings and two student counts under data;
 * every field may be null.
 */
package co.valmera.app.data.model.batch.batchtiming

import co.valmera.app.data.model.batch.overview.Timing

class BatchTimingModel {
    var data: Data? = null

    class Data {
        var timings: ArrayList<Timing>? = null
        var selectedDates: ArrayList<String>? = null
        var totalStudentCount: Int? = null
        var totalStudentInBatch: Int? = null
    }
}
