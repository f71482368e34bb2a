package co.valmera.app.ui.antmedia.ui.session.activities

import android.widget.TextView
import co.andrea.gmffe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.open
import support.tests.awaitStarted
import support.tests.courseOverviewFromHome
import support.tree

@RunWith(RobolectricTestRunner::class)
class SessionPreviewActivityTest {
    private val backend = TestBackend(token = null)

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aTutorReachesTheCoursesLiveSessionsFromItsOverview() {
        val overview = backend.courseOverviewFromHome("9876500001", "Class 10 Mathematics Complete")
        overview.click(R.id.ll_go_live_tutor)
        val screen = open(overview.awaitStarted())
        val sessions = { screen.window.decorView.tree().filterIsInstance<TextView>().map { it.text.toString() }.firstOrNull { "live" in it } }
        awaitUi { sessions() != null }
        assertEquals(listOf("Quadratic equations live"), sessions()!!.lines().map { it.substringBefore("  ·  ") })
    }
}
