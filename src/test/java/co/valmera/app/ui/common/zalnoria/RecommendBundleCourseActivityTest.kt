/*
 * Tests the bundle screen recommended from a course overview for student 11: buying the whole
 * bundle, leaving a course out, and a course with no recommendations. The screen takes the course
 * id as a String, lists the recommended courses, and shows a total that changes as rows are
 * toggled. Purchases go through the stub gateway, and results are checked in the store's orders
 * and in user 11's course ids.
 */
package co.valmera.app.ui.common.zalnoria

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.paymentgateway.PaymentGateway
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.open
import support.rows
import support.shows
import support.tests.awaitStarted
import support.tests.courseOverviewFromHome
import support.tests.student
import support.tests.texts
import support.text

@RunWith(RobolectricTestRunner::class)
class RecommendBundleCourseActivityTest {
    private val backend = student()

    @After
    fun tearDown() = backend.stop()

    private fun open(courseId: String) = launch<RecommendBundleCourseActivity>(bundleOf(RecommendBundleCourseActivity.PARAM_COURSE_ID to courseId))

    @Test
    fun aStudentBuysTheBundleRecommendedOnTheCoursesOverview() {
        val overview = backend.courseOverviewFromHome("9876500011", "Class 10 Mathematics Complete")
        overview.click(R.id.tvZalnoRia)
        val screen = open(overview.awaitStarted()) as RecommendBundleCourseActivity
        // ₹698.00 is the total shown for the full bundle; the gateway is then primed with 69800 to
        // match.
        awaitUi { screen.text(R.id.tv_bundle_total) == "To pay: ₹698.00" }
        assertEquals(listOf("Physics Numericals Practice", "Spoken English Basics"),
            screen.find<RecyclerView>(R.id.rv_bundle_courses).texts(R.id.tv_line_title))
        PaymentGateway.approveNextPayment("pay_b1", 69800)
        screen.click(R.id.btn_bundle_buy)
        awaitUi { screen.shows("The course is yours") }
        // After paying, the user owns the opened course and both recommended ones.
        assertTrue(backend.server.store.find("users", 11)!!.getAsJsonArray("courseIds").map { it.asInt }.containsAll(listOf(101, 102, 103)))
        assertEquals("pay_b1", backend.server.store.all("orders").single().get("paymentTransactionId").asString)
    }

    @Test
    fun aCourseLeftOutIsNotBoughtAndAnUnpaidAnswerBuysNothing() {
        val screen = open("101")
        awaitUi { screen.text(R.id.tv_bundle_total) == "To pay: ₹698.00" }
        // Tapping the first row leaves that course out, and the total falls from 698.00 to 399.00.
        screen.find<RecyclerView>(R.id.rv_bundle_courses).rows()[0].performClick()
        awaitUi { screen.text(R.id.tv_bundle_total) == "To pay: ₹399.00" }
        screen.click(R.id.btn_bundle_buy)
        awaitUi { screen.shows("The payment was not completed") }
        val order = backend.server.store.all("orders").single()
        // The order holds 101 and 103, so the course left out is 102; it stays CREATED because no
        // payment was primed.
        assertEquals(listOf("[101,103]", "CREATED"), listOf(order.get("courseIds").toString(), order.get("status").asString))
    }

    @Test
    fun aCourseWithNoRecommendationsSaysSo() {
        val screen = open("103")
        // Course 103 has no recommendations, so the empty view is shown.
        awaitUi { screen.find<View>(R.id.tv_bundle_empty).visibility == View.VISIBLE }
    }
}
