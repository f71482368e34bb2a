/*
 * A Path that logs each moveTo, lineTo and quadTo as a serializable command, so a drawn path
 * survives serialization and is rebuilt by replaying the log; reset empties the log.
 */
package drawing

import android.graphics.Path
import java.io.IOException
import java.io.ObjectInputStream
import java.io.Serializable
import java.util.LinkedList

class RecordingPath : Path(), Serializable {
    private val commands = LinkedList<PathCommand>()

    // Replays a copy of the recorded commands onto an emptied list, since replaying records each of them again
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(inputStream: ObjectInputStream) {
        // Path is not Serializable, so its no-arg constructor runs on reading, and the native path
        // stays empty until the replay below.
        inputStream.defaultReadObject()
        val recorded = commands.map { it }
        commands.clear()
        recorded.forEach {
            (it as PathCommand).applyTo(this@RecordingPath)
        }
    }

    override fun lineTo(x: Float, y: Float) {
        commands.add(LineToCommand(x, y))
        super.lineTo(x, y)
    }

    override fun moveTo(x: Float, y: Float) {
        commands.add(MoveToCommand(x, y))
        super.moveTo(x, y)
    }

    override fun quadTo(x1: Float, y1: Float, x2: Float, y2: Float) {
        commands.add(QuadToCommand(x1, y1, x2, y2))
        super.quadTo(x1, y1, x2, y2)
    }

    override fun reset() {
        commands.clear()
        super.reset()
    }
}
