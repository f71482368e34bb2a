// Stand-in for the Zoom SDK's ZClips service (us.zoom.zclips.data.ZClipsServiceImpl): its container
// keeps the clean-up work of the recorder's parts, which the recorder runs when it exits.
package us.zoom.zclips.data

class ZClipsServiceImpl private constructor() {

    val zclipsDiContainer = ZClipsDiContainer()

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
