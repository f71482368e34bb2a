/*
 * Tests the course detail overview as a student with a test backend, covering the plan HTML loaded
 * into the WebView, likes, coupons and adding a course to a tutor's library. Screens open by
 * course id, 101 by default. Each check waits on the shown text, then reads the changed course or
 * coupon redeem record from the backend store.
 */
package app.course.overview

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity
import co.valmera.app.utils.AppConstants.UserType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.rows
import support.signIn
import support.tests.student
import support.text
import support.toast
import support.type

@RunWith(RobolectricTestRunner::class)
class CourseOverviewFragmentTest {
    private val backend = student()

    @After
    fun tearDown() = backend.stop()

    private fun open(courseId: Int = 101) = launch<CourseDetailActivity>(bundleOf(CourseDetailActivity.PARAM_COURSE_ID to courseId))

    /**
     * The single redeem record for WELCOME10; single fails the test if there are none or several.
     */
    private fun redeem() = backend.server.store.all("couponRedeems").single { it.get("couponCode").asString == "WELCOME10" }

    @Test
    fun showsTheOverviewWithItsPlans() {
        val screen = open()
        val web = shadowOf(screen.find<WebView>(R.id.wv_course_overview))
        // The page is loaded with a base URL, so the shadow's last such call holds the HTML.
        awaitUi { web.lastLoadDataWithBaseURL != null }
        val html = web.lastLoadDataWithBaseURL.data
        // The HTML is passed as the failure message, so a mismatch prints the page.
        assertTrue(html, html.contains("Price ₹499.00, discount ₹100.00, you pay ₹399.00") && html.contains("12 months: ₹499.00"))
    }

    @Test
    fun aLikeIsSavedAndCounted() {
        val screen = open()
        awaitUi { screen.text(R.id.btn_overview_like) == "Like (0)" }
        screen.click(R.id.btn_overview_like)
        awaitUi { screen.text(R.id.btn_overview_like) == "Liked (1)" }
        // likedBy holds the signed-in student's id.
        assertEquals("[11]", backend.server.store.find("courses", 101)!!.get("likedBy").toString())
    }

    @Test
    fun aCouponIsAppliedToThePriceAndRemovedByATap() {
        val screen = open()
        awaitUi { screen.text(R.id.tv_overview_price) == "₹399.00" }
        screen.type(R.id.et_overview_coupon, "WELCOME10")
        screen.click(R.id.btn_overview_apply)
        // The coupon takes 39.90 off 399.00, which leaves 359.10 to pay.
        awaitUi { screen.text(R.id.tv_overview_price) == "₹399.00, with WELCOME10 −₹39.90: you pay ₹359.10" }
        // Applying the coupon stores its redeem as CLAIMED.
        assertEquals("CLAIMED", redeem().get("state").asString)
        // an expired coupon is refused and leaves the claim made
        screen.type(R.id.et_overview_coupon, "OLD20")
        screen.click(R.id.btn_overview_apply)
        awaitUi { toast() == "This coupon has expired" }
        // The refused coupon leaves the earlier claim as it was.
        assertEquals("CLAIMED", redeem().get("state").asString)
        // Finds the coupon row whose detail text contains "applied"; it runs again on each call
        // because the rows change.
        val applied = { screen.find<RecyclerView>(R.id.rv_overview_coupons).rows().firstOrNull { it.findViewById<TextView>(R.id.tv_line_detail).text.contains("applied") } }
        awaitUi { applied() != null }
        applied()!!.performClick()
        awaitUi { screen.text(R.id.tv_overview_price) == "₹399.00" }
        // Tapping the applied row undoes it: the price goes back to 399.00 and the redeem becomes
        // REVERSED.
        assertEquals("REVERSED", redeem().get("state").asString)
    }

    @Test
    fun aTutorAddsAnotherTutorsCourseToTheLibrary() {
        // The token and the sign-in switch the app to tutor 1 before the screen opens.
        ValmeraApplication.getInstance().getDataManager().setAccessToken("tutor-token-1")
        signIn(UserType.TUTOR, 1)
        val add = open(103).find<View>(R.id.btn_overview_library)
        awaitUi { add.visibility == View.VISIBLE }
        add.performClick()
        awaitUi { add.visibility == View.GONE }
        // Adding the course puts tutor 1 into its resellerIds, and the button is then hidden.
        assertEquals("[1]", backend.server.store.find("courses", 103)!!.get("resellerIds").toString())
    }
}
