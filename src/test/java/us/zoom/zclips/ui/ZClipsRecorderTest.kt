/*
 * Drives the recorder screen end to end under Robolectric. The service only starts an activity,
 * and openRecorder builds that activity from the intent left on the application. The test then
 * taps visible labels and checks both the composed texts and the view model's controls state after
 * each step. The steps must run in order: countdown, active recording, Pause, Stop recording, the
 * confirm dialog, then Close.
 */
package us.zoom.zclips.ui

import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.TestBackend.Companion.awaitUi
import support.composeTexts
import support.frames
import support.open
import support.tap
import us.zoom.zclips.data.ZClipsServiceImpl

/** The Zoom SDK's ZClips recorder, opened as the SDK opens it. */
@RunWith(RobolectricTestRunner::class)
class ZClipsRecorderTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The screen exists only once the intent the service started is opened here, so every test has
     * to go through this call.
     */
    private fun openRecorder(): ZClipsRecordingActivity {
        ZClipsServiceImpl.getInstance().openRecorder(app)
        return shadowOf(app).nextStartedActivity.open<ZClipsRecordingActivity>().also { frames() }
    }

    @Test
    fun aClipIsRecordedPausedAndStoppedFromTheScreen() {
        val recorder = openRecorder()
        val screen = recorder.window.decorView
        screen.tap("Start")
        screen.tap("Start recording")
        frames(Duration.ofSeconds(1))
        // Either countdown digit is accepted, so the check holds whichever tick is on screen after
        // one second.
        assertTrue("3" in screen.composeTexts() || "2" in screen.composeTexts())
        frames(Duration.ofSeconds(3))
        assertTrue(recorder.viewModel.controlsStateFlow.value.isRecordingActive)
        assertTrue(listOf("Pause", "Stop recording").all { it in screen.composeTexts() })
        // awaitUi keeps idling the main looper, for up to 30 seconds, until the elapsed time reads
        // 00:01.
        awaitUi { frames(); "00:01" in screen.composeTexts() }

        screen.tap("Pause")
        assertFalse(recorder.viewModel.controlsStateFlow.value.isRecordingActive)
        assertTrue("Resume" in screen.composeTexts())

        screen.tap("Stop recording")
        // The stop confirmation is a dialog in its own window, so its texts are read from that
        // window's decor view and not from the screen.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue("Finish recording?" in dialog.composeTexts())
        dialog.tap("Finish")
        // isRecording, not just isRecordingActive, must be false here: Finish ends the recording,
        // while Pause only halts it.
        assertFalse(recorder.viewModel.controlsStateFlow.value.isRecording)
        assertTrue("Start recording" in screen.composeTexts())

        screen.tap("Close")
        assertTrue(recorder.isFinishing)
    }
}
