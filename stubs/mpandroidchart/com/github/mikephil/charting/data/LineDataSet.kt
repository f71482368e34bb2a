// Stands for MPAndroidChart (a charting library not on Maven Central): the points of one line.
package com.github.mikephil.charting.data

class LineDataSet(entries: List<Entry>?, val label: String?) {
    val entries: List<Entry> = ArrayList(entries ?: emptyList())

    var color: Int = 0xFF1E88E5.toInt()

    var lineWidth: Float = 2f

    fun setCircleColor(color: Int) {
        circleColor = color
    }

    var circleColor: Int = 0xFF1E88E5.toInt()
        private set
}
