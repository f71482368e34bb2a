/*
 * One recorded lineTo, replayed onto any Path by applyTo.
 */
package drawing

import android.graphics.Path

class LineToCommand(val x: Float, val y: Float) : PathCommand {
    override fun applyTo(path: Path) {
        path.lineTo(x, y)
    }
}
