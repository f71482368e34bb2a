/*
 * Robolectric tests that open the batch details screen for batch code phy101 against a
 * TestBackend, and check the batch's title, the order of its tabs, a video's processing status and
 * what the Resources tab does. Before every test a tutor is signed in, and after every test the
 * backend is stopped; open puts any extra intent extras next to the batch code. Each test turns
 * the resources feature on or off in the organisation's settings, either through organisation(...)
 * or by editing org 1 in the server store. That setting decides whether the Resources tab opens a
 * list or has no click listener at all.
 */
package co.valmera.app.ui.tutor.batchdetails

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.utils.AppConstants.UserType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.launch
import support.organisation
import support.rows
import support.shows
import support.signIn
import support.tests.batchFromHome
import support.tests.tap
import support.withText

/** BatchResourcesPresenterImpl's jobs, through the batch screen that shows them. */
@RunWith(RobolectricTestRunner::class)
class BatchDetailsResourcesTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own backend, and
     * tearDown stops it.
     */
    private val backend = TestBackend()

    /**
     * Runs before each test, so each screen here is opened by a signed-in tutor.
     */
    @Before
    fun tutor() = signIn(UserType.TUTOR, 1)

    @After
    fun tearDown() = backend.stop()

    /**
     * The batch code always comes first and the extras are spread after it, so an extra with the
     * same key would overwrite it in the bundle.
     */
    private fun open(vararg extras: Pair<String, String>): BatchDetailsActivity =
        launch(bundleOf(BatchDetailsActivity.PARAM_BATCH_CODE to "phy101", *extras))

    @Test
    fun theBatchShowsItsNameAndItsTabsInOrder() {
        val screen = open()
        awaitUi { screen.shows("Physics Class 11") && screen.shows("Homework") }
        // The tab strip is found through the view that shows Homework: its parent is taken as the
        // strip, and the assertion reads every child of that parent as a TextView.
        val tabs = screen.window.decorView.withText("Homework").parent as ViewGroup
        assertEquals(listOf("Overview", "Announcements", "Students", "Tests", "Resources", "Homework", "Attendance"),
            (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun aVideosProcessingStatusIsShown() {
        // The video key given as an extra is shown back with its status, so yt-key-4 yields the
        // text "yt-key-4: processing".
        val screen = open(BatchDetailsActivity.PARAM_VIDEO_KEY to "yt-key-4")
        awaitUi { screen.shows("yt-key-4: processing") }
    }

    @Test
    fun withTheResourcesFeatureTheTabOpensTheBatchsResources() {
        organisation("""{"isResourcesFeature": 1}""")
        val screen = open()
        awaitUi { screen.shows("Resources") }
        screen.window.decorView.withText("Resources").performClick()
        // The safe calls keep the condition false until the recycler exists; the wait then holds
        // until it has two rows.
        awaitUi { screen.findViewById<RecyclerView>(R.id.recycler_view)?.rows()?.size == 2 }
        assertEquals("Week 1", screen.findViewById<RecyclerView>(R.id.recycler_view)!!.rows()[0].findViewById<TextView>(R.id.tv_name).text)
    }

    /** From the launcher: a student's batch, whose tab settings list its resources, shows them under that tab. */
    @Test
    fun aStudentsBatchShowsItsResourcesUnderItsTab() {
        // The feature flag is set straight on the stored org 1 details, before the launcher
        // sign-in that batchFromHome performs.
        backend.server.store.find("orgs", 1)!!.getAsJsonObject("details").addProperty("isResourcesFeature", 1)
        val batch = backend.batchFromHome("9876500011")
        batch.tap("Resources")
        // The student's batch lists one resource row, where the tutor test above expects two.
        awaitUi { batch.findViewById<RecyclerView>(R.id.recycler_view)?.rows()?.size == 1 }
        assertEquals("Week 1", batch.findViewById<RecyclerView>(R.id.recycler_view)!!.rows()[0].findViewById<TextView>(R.id.tv_name).text)
    }

    @Test
    fun withoutTheResourcesFeatureTheTabOpensNothing() {
        organisation("""{"isResourcesFeature": 0}""")
        val screen = open()
        awaitUi { screen.shows("Resources") }
        // With the feature off, the tab is still shown but has no click listener, so tapping it
        // opens nothing.
        assertFalse(screen.window.decorView.withText("Resources").hasOnClickListeners())
    }
}
