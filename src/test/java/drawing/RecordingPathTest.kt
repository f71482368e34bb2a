package drawing

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecordingPathTest {

    private fun roundTrip(path: RecordingPath): RecordingPath {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(path) }
        return ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() as RecordingPath }
    }

    @Test
    fun drawsTheSameAfterSerialisation() {
        val path = RecordingPath().apply {
            moveTo(1f, 2f)
            lineTo(30f, 4f)
            quadTo(40f, 50f, 10f, 60f)
        }
        val drawn = path.approximate(0.5f)
        assertTrue(drawn.size > 6)

        val once = roundTrip(path)
        assertArrayEquals(drawn, once.approximate(0.5f), 0.001f)
    }

    @Test
    fun resetForgetsTheRecordedCommands() {
        val path = RecordingPath().apply {
            moveTo(0f, 0f)
            lineTo(5f, 5f)
            reset()
            moveTo(1f, 1f)
            lineTo(2f, 3f)
        }
        assertArrayEquals(path.approximate(0.5f), roundTrip(path).approximate(0.5f), 0.001f)
    }
}
