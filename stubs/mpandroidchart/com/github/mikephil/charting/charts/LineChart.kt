// Stands for MPAndroidChart's LineChart (a charting library not on Maven Central): a view that draws
// each line of its data as a polyline with its points, scaled to the view, or a "no data" text.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.data.LineData

open class LineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    var data: LineData? = null
        set(value) {
            field = value
            invalidate()
        }

    private val noDataText: String = "No chart data available."

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 14f * context.resources.displayMetrics.scaledDensity
    }

    /** Removes the data: the chart shows its "no data" text. */
    fun clear() {
        data = null
    }

    /**
     * Only lines and points are drawn here, whereas MPAndroidChart's LineChart also draws axes,
     * grid lines, a legend and a description, and supports zoom and drag.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val lines = data?.dataSets?.filter { it.entries.isNotEmpty() }
        if (lines.isNullOrEmpty()) {
            canvas.drawText(noDataText, width / 2f, height / 2f, textPaint)
            return
        }
        val points = lines.flatMap { it.entries }
        val minX = points.minOf { it.x }
        val maxX = points.maxOf { it.x }
        val minY = minOf(0f, points.minOf { it.y })
        val maxY = points.maxOf { it.y }
        val pad = 8f * resources.displayMetrics.density
        val w = width - 2 * pad
        val h = height - 2 * pad
        fun px(x: Float) = pad + if (maxX > minX) (x - minX) / (maxX - minX) * w else w / 2
        fun py(y: Float) = pad + h - if (maxY > minY) (y - minY) / (maxY - minY) * h else h / 2
        for (line in lines) {
            linePaint.color = line.color
            linePaint.strokeWidth = line.lineWidth * resources.displayMetrics.density
            pointPaint.color = line.circleColor
            val sorted = line.entries.sortedBy { it.x }
            for (i in 1 until sorted.size) {
                canvas.drawLine(px(sorted[i - 1].x), py(sorted[i - 1].y), px(sorted[i].x), py(sorted[i].y), linePaint)
            }
            // Points get a fixed 3dp radius here, whereas the library uses each data set's circle
            // radius.
            for (e in sorted) canvas.drawCircle(px(e.x), py(e.y), 3f * resources.displayMetrics.density, pointPaint)
        }
    }
}
