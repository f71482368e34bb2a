/*
 * One recorded quadTo: control point x1,y1, end point x2,y2.
 */
package drawing

import android.graphics.Path

class QuadToCommand(val x1: Float, val y1: Float, val x2: Float, val y2: Float) : PathCommand {
    override fun applyTo(path: Path) {
        path.quadTo(x1, y1, x2, y2)
    }
}
