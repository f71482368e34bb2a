package co.valmera.app.ui.tutor.batchdetails.resources.playvideo

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import co.andrea.gmffe.R
import co.valmera.app.ui.base.BaseActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

/**
 * Plays the YouTube video PARAM_VIDEO_ID. With PARAM_IS_HIDE_SUGGESTION the player shows no
 * related videos from other channels at the end.
 */
class PlayVideoActivity : BaseActivity() {

    private var playerView: YouTubePlayerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoId = intent.getStringExtra("PARAM_VIDEO_ID")
        if (videoId.isNullOrEmpty()) {
            showToastRes(R.string.couldnt_open_content)
            finish()
            return
        }
        val hideSuggestion = intent.getBooleanExtra("PARAM_IS_HIDE_SUGGESTION", false)

        val view = YouTubePlayerView(this)
        view.enableAutomaticInitialization = false
        playerView = view
        setContentView(FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        })
        lifecycle.addObserver(view)
        val options = IFramePlayerOptions.Builder().controls(1).rel(if (hideSuggestion) 0 else 1).build()
        view.initialize(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                youTubePlayer.loadVideo(videoId, 0f)
            }
        }, true, options)
    }

    override fun onDestroy() {
        playerView?.release()
        super.onDestroy()
    }
}
