package youtube.listener

import ma.a_2
import ma.b_2
import ma.c_2
import ma.d_2

/**
 * Default implementation for [YouTubePlayerListener] which has empty methods by default. Override the methods that you are
 * most interested in.
 */
abstract class AbstractYouTubePlayerListener : YouTubePlayerListener {
    /**
     * Each body is empty so subclasses override only the events they need. A method added to the
     * interface with no body here must then be implemented by every subclass.
     */
    override fun onReady(youTubePlayer: d_2) {}

    override fun onStateChange(youTubePlayer: d_2, state: c_2) {}

    override fun onPlaybackQualityChange(youTubePlayer: d_2, playbackQuality: a_2) {}

    override fun onPlaybackRateChange(youTubePlayer: d_2, playbackRate: Float) {}

    override fun onError(youTubePlayer: d_2, error: b_2) {}

    override fun onApiChange(youTubePlayer: d_2) {}

    override fun onCurrentSecond(youTubePlayer: d_2, second: Float) {}

    override fun onVideoDuration(youTubePlayer: d_2, duration: Float) {}

    override fun onVideoLoadedFraction(youTubePlayer: d_2, loadedFraction: Float) {}

    override fun onVideoId(youTubePlayer: d_2, videoId: String) {}
}
