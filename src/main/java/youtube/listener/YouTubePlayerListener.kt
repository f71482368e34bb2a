package youtube.listener

import ma.a_2
import ma.b_2
import ma.c_2
import ma.d_2

/**
 * Receives updates from the YouTube player.
 */
interface YouTubePlayerListener {

    /**
     * @param youTubePlayer the player associated with this callback.
     */
    fun onReady(youTubePlayer: d_2)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param state current state.
     */
    fun onStateChange(youTubePlayer: d_2, state: c_2)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param playbackQuality new playback quality.
     */
    fun onPlaybackQualityChange(youTubePlayer: d_2, playbackQuality: a_2)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param playbackRate new playback rate.
     */
    fun onPlaybackRateChange(youTubePlayer: d_2, playbackRate: Float)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param error the error that occurred.
     */
    fun onError(youTubePlayer: d_2, error: b_2)

    /**
     * @param youTubePlayer the player associated with this callback.
     */
    fun onApiChange(youTubePlayer: d_2)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param videoId current videoId.
     */
    fun onVideoId(youTubePlayer: d_2, videoId: String)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param duration how long the video is.
     */
    fun onVideoDuration(youTubePlayer: d_2, duration: Float)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param second how much time has elapsed.
     */
    fun onCurrentSecond(youTubePlayer: d_2, second: Float)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param loadedFraction fraction of the video that has been buffered.
     */
    fun onVideoLoadedFraction(youTubePlayer: d_2, loadedFraction: Float)
}
