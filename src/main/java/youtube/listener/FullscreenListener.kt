package youtube.listener

/**
 * Listens to fullscreen events.
 */
interface FullscreenListener {
    /**
     * Invoked on entering fullscreen.
     */
    fun onEnterFullscreen()

    /**
     * Invoked on exiting fullscreen.
     */
    fun onExitFullscreen()
}
