package us.zoom.zclips.ui.composeUI

import androidx.compose.ui.geometry.minDimension
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/**
 * Draws the outer ring and the filled inner circle of the count-down button.
 */
internal class CountDownButtonRing(
    private val outerColor: Color,
    private val innerColor: Color,
) : (DrawScope) -> Unit {
    /**
     * For a 120px square at density 3: stroke 15px, ring radius 52.5px, inner radius 30px. That
     * leaves a one-stroke gap inside the ring's 45px inner edge.
     */
    override fun invoke(canvas: DrawScope) {
        // Converted with the draw scope's density, so the width tracks screen density.
        val strokeWidthPx = canvas.run { 5.dp.toPx() }
        // Keeps the stroke inside the canvas bounds
        val radius = (canvas.size.minDimension - strokeWidthPx) / 2f

        // Outer ring
        canvas.drawCircle(
            color = outerColor,
            radius = radius,
            style = Stroke(width = strokeWidthPx),
        )

        // Inner circle
        canvas.drawCircle(
            color = innerColor,
            radius = radius - strokeWidthPx * 1.5f,
            style = Fill,
        )
    }
}
