/*
 * Brush settings: color, stroke width, alpha from 0 to 255, eraser flag.
 */
package drawing

import android.graphics.Color

data class PaintOptions(
    var color: Int = Color.BLACK,
    var strokeWidth: Float = 8f,
    var alpha: Int = 255,
    val isEraserOn: Boolean = false
)
