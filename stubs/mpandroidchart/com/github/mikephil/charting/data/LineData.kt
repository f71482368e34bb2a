// Stands for MPAndroidChart (a charting library not on Maven Central): the lines of a chart.
package com.github.mikephil.charting.data

class LineData(vararg dataSets: LineDataSet) {
    val dataSets: List<LineDataSet> = dataSets.toList()
}
