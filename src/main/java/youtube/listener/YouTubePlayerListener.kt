package youtube.listener

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer


/**
 * Receives updates from the YouTube player.
 */
interface YouTubePlayerListener {

    /**
     * @param youTubePlayer the player associated with this callback.
     */
    fun onReady(youTubePlayer: YouTubePlayer)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param state current state.
     */
    fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param playbackQuality new playback quality.
     */
    fun onPlaybackQualityChange(youTubePlayer: YouTubePlayer, playbackQuality: PlayerConstants.PlaybackQuality)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param playbackRate new playback rate.
     */
    fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: Float)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param error the error that occurred.
     */
    fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError)

    /**
     * @param youTubePlayer the player associated with this callback.
     */
    fun onApiChange(youTubePlayer: YouTubePlayer)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param videoId current videoId.
     */
    fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param duration how long the video is.
     */
    fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param second how much time has elapsed.
     */
    fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float)

    /**
     * @param youTubePlayer the player associated with this callback.
     * @param loadedFraction fraction of the video that has been buffered.
     */
    fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float)
}
