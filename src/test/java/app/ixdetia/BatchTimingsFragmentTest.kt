/*
 * Robolectric tests for a batch's class timings. open launches BatchTimingActivity for batch 101,
 * waits for today's timings, taps a day cell and waits again. The tests then read the class list,
 * its empty state and the delete buttons. Days count from 1 for Sunday, so a day maps to the child
 * at index day minus one.
 */
package app.ixdetia

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend.Companion.awaitUi
import support.find
import support.click
import support.launch
import support.open
import support.rows
import support.tests.awaitStarted
import support.tests.awaitTimings
import support.tests.batchFromHome
import support.tests.texts
import support.tests.tutor

@RunWith(RobolectricTestRunner::class)
class BatchTimingsFragmentTest {
    private val backend = tutor()

    @After
    fun tearDown() = backend.stop()

    /** The batch's timings on [day] (1 = Sunday). */
    private fun open(day: Int): Activity = launch<BatchTimingActivity>(bundleOf(BatchTimingsFragment.PARAM_BATCH_ID to 101)).showing(day)

    /** This timings screen, once it shows the classes on [day]. */
    private fun Activity.showing(day: Int): Activity {
        // Today's classes load first; the asked day's are shown once the screen's own progress dialog is gone (a screen
        // behind may open dialogs of its own meanwhile).
        awaitTimings()
        // Day 3 maps to the third child of ll_days; a day below 1 or past the last cell gives a
        // null child, and the click fails here.
        find<LinearLayout>(R.id.ll_days).getChildAt(day - 1).performClick()
        return awaitTimings()
    }

    private fun Activity.classes() = find<RecyclerView>(R.id.rv_classes)

    @Test
    fun aDayWithoutClassesShowsTheEmptyState() {
        assertEquals(View.VISIBLE, open(3).find<View>(R.id.tv_empty).visibility)
    }

    @Test
    fun aWeeklyClassIsNamedByItsSubjectInTheTimingsOfTheBatch() {
        // Reaches the timings from the home screen instead of launching with extras, then opens
        // whatever activity that click started and switches it to day 2.
        val batch = backend.batchFromHome("9876500001")
        batch.click(R.id.tv_batch_timings)
        val screen = open(batch.awaitStarted()).showing(2)
        assertEquals(listOf("Mechanics"), screen.classes().texts(R.id.tv_class_name))
    }

    @Test
    fun deletingOwnClassRemovesIt() {
        val screen = open(2)
        // Deleting the first row must empty the day on screen and also remove record 1 from
        // "batchClasses" on the server.
        screen.classes().rows()[0].findViewById<View>(R.id.btn_delete_class).performClick()
        awaitUi { screen.find<View>(R.id.tv_empty).visibility == View.VISIBLE }
        assertNull(backend.server.store.find("batchClasses", 1))
    }

    @Test
    fun anotherFacultysClassCannotBeDeleted() {
        // The first class on day 4 belongs to another faculty, so its delete button is expected to
        // be gone, not just disabled.
        val screen = open(4)
        assertEquals(View.GONE, screen.classes().rows()[0].findViewById<View>(R.id.btn_delete_class).visibility)
    }
}
