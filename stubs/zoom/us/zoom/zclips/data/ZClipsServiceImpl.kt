// Stand-in for the Zoom SDK's ZClips service (us.zoom.zclips.data.ZClipsServiceImpl): it opens the
// recorder, and its container keeps the clean-up work of the recorder's parts, which the recorder runs
// when it exits.
package us.zoom.zclips.data

import android.content.Context
import android.content.Intent
import us.zoom.zclips.ui.ZClipsRecordingActivity

class ZClipsServiceImpl private constructor() {

    val zclipsDiContainer = ZClipsDiContainer()

    /** Opens the recorder's screen, in a task of its own. */
    fun openRecorder(context: Context) {
        context.startActivity(Intent(context, ZClipsRecordingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        private val instance = ZClipsServiceImpl()

        @JvmStatic
        fun getInstance(): ZClipsServiceImpl = instance
    }
}

/** What the recorder's parts share: the cleaner they hand their clean-up to. */
class ZClipsDiContainer internal constructor() {
    val cleaner = ZClipsCleaner()
}

/** Clean-up actions, run once each by [cleanUp] in the order they were registered. */
class ZClipsCleaner internal constructor() {
    private val actions = ArrayList<() -> Unit>()

    @Synchronized
    fun register(action: () -> Unit) {
        actions.add(action)
    }

    fun cleanUp() {
        val pending = synchronized(this) { ArrayList(actions).also { actions.clear() } }
        pending.forEach { it() }
    }
}
