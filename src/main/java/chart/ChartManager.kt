/*
 * Turns test results into one line on an MPAndroidChart LineChart, or empties the chart when no
 * test can be plotted. showTests builds the points, styles a single data set and redraws.
 */
package chart

import android.content.Context
import androidx.core.content.ContextCompat
import co.andrea.gmffe.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

/** Draws a student's test results on [chart]: one point per test, its score in percent, in the order given. */
class ChartManager(private val context: Context, private val chart: LineChart) {

    fun showTests(tests: ArrayList<StudentBatchTest>) {
        val entries = tests.mapIndexedNotNull { index, test ->
            val total = test.totalMarks
            val marks = test.marks
            // Tests without marks, or with a total of zero or less, are skipped but keep their
            // index, so x counts over the full list: marks 45 of 60 at index 2 gives Entry(2, 75).
            if (total == null || total <= 0 || marks == null) null
            else Entry(index.toFloat(), marks * 100f / total)
        }
        if (entries.isEmpty()) {
            clearChart()
            return
        }
        val dataSet = LineDataSet(entries, context.getString(R.string.test_performance)).apply {
            color = ContextCompat.getColor(context, R.color.login_primary)
            setCircleColor(ContextCompat.getColor(context, R.color.login_primary))
        }
        chart.data = LineData(dataSet)
        chart.invalidate()
    }

    fun clearChart() {
        chart.clear()
    }
}
