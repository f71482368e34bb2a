package ma

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

/** The youtube player library's types under the names youtube/listener uses. */
typealias a_2 = PlayerConstants.PlaybackQuality
typealias b_2 = PlayerConstants.PlayerError
typealias c_2 = PlayerConstants.PlayerState
typealias d_2 = YouTubePlayer
