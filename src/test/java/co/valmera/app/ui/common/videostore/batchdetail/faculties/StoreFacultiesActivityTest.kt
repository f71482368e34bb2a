/*
 * A single test starts from home with no preset token, reaches a course's overview, and follows
 * "view all faculties" into the list of faculty permissions. It checks the permission labels in
 * order and checks that each row's icon is the allowed or refused drawable.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.open
import support.rows
import support.tests.awaitStarted
import support.tests.courseOverviewFromHome

@RunWith(RobolectricTestRunner::class)
class StoreFacultiesActivityTest {
    private val backend = TestBackend(token = null)

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theCoursesOverviewShowsWhatItsFacultiesMayDo() {
        val overview = backend.courseOverviewFromHome("9876500001", "Class 10 Mathematics Complete")
        awaitUi { overview.find<View>(R.id.tv_view_all_faculties).visibility == View.VISIBLE }
        overview.click(R.id.tv_view_all_faculties)
        val screen = open(overview.awaitStarted())
        val rows = screen.find<RecyclerView>(R.id.rv_faculty_permissions).rows()
        // Sharing the content is allowed and changing the price is refused, which matches the
        // check and the red cross icons asserted next.
        assertEquals(listOf("Share the content", "Change the price"), rows.map { it.findViewById<TextView>(R.id.tv_permission_text).text.toString() })
        // Drawables are compared by constantState because getDrawable returns a new instance on
        // each call, while drawables loaded from the same resource share one state.
        assertEquals(listOf(R.drawable.ic_check_circle, R.drawable.ic_close_cross_red_circle_24).map { ContextCompat.getDrawable(screen, it)!!.constantState },
            rows.map { it.findViewById<ImageView>(R.id.iv_permissions_check).drawable.constantState })
    }
}
