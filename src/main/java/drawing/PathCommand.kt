/*
 * A single replayable Path call, Serializable so recorded paths can be saved.
 */
package drawing

import android.graphics.Path
import java.io.Serializable

interface PathCommand : Serializable {
    fun applyTo(path: Path)
}
