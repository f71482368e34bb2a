/*
 * One recorded moveTo, replayed onto any Path by applyTo.
 */
package drawing

import android.graphics.Path

class MoveToCommand(val x: Float, val y: Float) : PathCommand {
    override fun applyTo(path: Path) {
        path.moveTo(x, y)
    }
}
