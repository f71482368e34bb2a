/*
 * Robolectric tests of the free-resources screen for a signed-in student of organisation 1. They
 * check the organisation's tags, a free video's processing status looked up by the key passed in,
 * and the toast showing the server's message when no video has that key.
 */
package co.valmera.app.ui.common.freeresources.studymaterial

import androidx.core.os.bundleOf
import batches.prefs
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity
import co.valmera.app.utils.AppConstants.UserType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.launch
import support.shows
import support.signIn
import support.toast

@RunWith(RobolectricTestRunner::class)
class StudyMaterialFragmentTest {
    private val backend = TestBackend()

    @Before
    fun student() {
        // Before each test, student 11 is signed in and organisation 1 is set in prefs, so every
        // launch reads that organisation's material.
        signIn(UserType.STUDENT, 11)
        prefs().setOrgId(1)
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theFreeMaterialShowsTheOrganisationsTags() {
        val screen = launch<FreeResourcesActivity>()
        awaitUi { screen.shows("Tags: Maths, Physics") }
    }

    @Test
    fun aFreeVideosProcessingStatusIsShown() {
        val screen = launch<FreeResourcesActivity>(bundleOf(FreeResourcesActivity.PARAM_VIDEO_KEY to "yt-key-2"))
        awaitUi { screen.shows("yt-key-2: processed") }
    }

    @Test
    fun anUnknownVideoShowsTheServersMessage() {
        launch<FreeResourcesActivity>(bundleOf(FreeResourcesActivity.PARAM_VIDEO_KEY to "yt-key-4"))
        awaitUi { toast() != null }
        // The toast repeats the server's message, which names the unknown key.
        assertEquals("No video with key yt-key-4", toast())
    }
}
