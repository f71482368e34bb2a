package us.zoom.zclips

import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import support.composeTexts
import support.frames
import support.tap
import us.zoom.proguard.MessageData
import us.zoom.proguard.ZClipsComments
import us.zoom.proguard.ZClipsVideo
import us.zoom.zclips.ui.composeUI.ZClipsVideoPage

/** The ZClips composables in a screen of their own. */
@RunWith(RobolectricTestRunner::class)
class ZClipsComposablesTest {

    private fun compose(content: @Composable () -> Unit): View =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply { setContent(content = content) }.window.decorView.also { frames() }

    @Test
    fun eachTabOfTheVideoPageShowsWhatTheClipHas() {
        val video = ZClipsVideo(id = "7", title = "Fractions", transcript = "First, find a common denominator.", viewCount = 42, reactionCount = 7)
        val comments = ZClipsComments(listOf(MessageData(text = "Could you do one with three fractions?", name = "Ravi")))
        val page = compose { ZClipsVideoPage(video = video, comments = comments) }
        assertTrue("Could you do one with three fractions?" in page.composeTexts())
        page.tap("Transcript")
        assertTrue("First, find a common denominator." in page.composeTexts())
        page.tap("Engagement")
        assertTrue("42 views" in page.composeTexts())
    }
}
