/*
 * Robolectric tests that launch DynamicScreenActivity with a card-screen query, wait for its card
 * list to fill, then compare each rendered card, as "title: body", with the expected content. The
 * query usually comes from the backend's cardScreens records, and the helpers below read it,
 * render the list and decide when loading is over. The interest tests also edit stored card titles
 * mid-test, so a later reload shows whether the screen fetched again. Every test uses one
 * TestBackend, which some tests replace and tearDown always stops.
 */
package co.valmera.app.ui.common.dynamicscreen

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.util.DeeplinkNavigator
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.videostore.webview.StoreCommonWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import safetynet.SafetyNetUtil
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.find
import support.launch
import support.open
import support.rows
import support.snackbar
import support.tests.awaitStarted
import support.tests.signInFromLauncher
import support.text

@RunWith(RobolectricTestRunner::class)
class DynamicScreenActivityTest {
    /**
     * A var so that tests needing another sign-in state can stop this backend and put a new one in
     * its place; tearDown then stops whichever backend is current.
     */
    private var backend = TestBackend(token = "student-token-11")

    @After
    fun tearDown() = backend.stop()

    /** The query of the first record of [collection] that mentions [text]. */
    private fun query(collection: String, text: String) = backend.server.store.all(collection).first { it.toString().contains(text) }.get("query").asString

    /**
     * The query travels as the activity's PARAM_ONE extra, the same key the deeplink navigator
     * uses.
     */
    private fun open(query: String) = launch<DynamicScreenActivity>(bundleOf(DeeplinkNavigator.PARAM_ONE to query))

    /**
     * Renders each row as its text1, a colon and a space, then its text2, so a row titled "This
     * week" with body "2 tests and 1 homework due" reads "This week: 2 tests and 1 homework due".
     */
    private fun DynamicScreenActivity.cards() = find<RecyclerView>(R.id.rv_cards).rows().map {
        it.findViewById<TextView>(android.R.id.text1).text.toString() + ": " + it.findViewById<TextView>(android.R.id.text2).text
    }

    /**
     * Loaded means at least one card and no card still ending in "Loading…", except cards starting
     * with "Device", which may stay loading; the student home expects "Device check: Loading…".
     */
    private fun DynamicScreenActivity.loaded() = cards().let { it.isNotEmpty() && it.none { card -> card.endsWith("Loading…") && !card.startsWith("Device") } }

    @Test
    fun theStudentHomeListsItsCardsWithTheirContent() {
        val screen = open(query("cardScreens", "student_home"))
        awaitUi { screen.loaded() }
        assertEquals(listOf(
            "Upcoming live classes: Trigonometry doubt session, Friday 6 pm",
            "Continue learning: Algebra basics · 3 of 12 videos watched",
            "This week: 2 tests and 1 homework due",
            "Your progress: 12 videos · 4 tests · 82% attendance",
            "My schedule: Maths class at 5 pm today",
            "Device check: Loading…",
        ), screen.cards())
        // The count label includes the still-loading device check card, so it reads 6.
        assertEquals("6 cards", screen.text(R.id.tv_cards_count))
    }

    @Test
    fun aHomeCardOpensItsScreenOfCardsWhoseCardOpensItsCoursePage() {
        // This test needs a signed-out start, so the shared backend is swapped for one with no
        // token before signing in through the launcher.
        backend.stop()
        backend = TestBackend(token = null)
        val home = backend.signInFromLauncher("9876500001")
        // The signed-in home lists two cards, and its second card opens the dynamic screen.
        awaitUi { home.find<RecyclerView>(R.id.rv_cards).rows().size == 2 }
        home.find<RecyclerView>(R.id.rv_cards).rows()[1].performClick()
        val screen = open(home.awaitStarted()) as DynamicScreenActivity
        awaitUi { screen.loaded() }
        assertEquals(listOf("Your course page: Class 10 Mathematics Complete, with its downloads"), screen.cards())

        screen.find<RecyclerView>(R.id.rv_cards).rows()[0].performClick()
        val page = open(screen.awaitStarted())
        assertEquals(StoreCommonWebViewActivity::class.java, page.javaClass)
        // The expected URL is built from the access token the data manager holds after sign-in, so
        // it is not fixed in the test.
        assertEquals("https://store.valmera.invalid/course/101?token=" + ValmeraApplication.getInstance().getDataManager().getAccessToken(),
            shadowOf(page.find<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun theIntegrityConfigStartsTheDeviceCheck() {
        val screen = open(query("cardScreens", "student_home"))
        // The device check runs in the background, so the test waits until the application holds
        // the integrity response before reading its key.
        awaitUi { ValmeraApplication.getInstance().safetyNetResponse != null }
        assertEquals("integrity-key-1", ValmeraApplication.getInstance().safetyNetResponse!!.apiKey)
        // The latest recorded check must carry the configured key, project id and integrity flag,
        // plus a non-empty nonce.
        val check = SafetyNetUtil.checks().last()
        assertEquals(listOf("integrity-key-1", "418003", "true"), listOf(check.apiKey, check.projectId, check.isPlayIntegrityOn.toString()))
        assertTrue(check.nonce.isNotEmpty())
    }

    @Test
    fun aTypeWithoutItsOwnFetchLoadsAsACommonCard() {
        backend.stop()
        backend = TestBackend()
        val screen = open(query("cardScreens", "tutor_home"))
        awaitUi { screen.loaded() }
        // The tutor home's cards still render their title and body even though their type has no
        // fetch of its own.
        assertEquals(listOf("Grow your classes: Share your store link to reach more students", "This month: 18 new students · 42 course sales",
            "Notices: Fee reminders go out on the 5th"), screen.cards())
    }

    @Test
    fun theHomeCardsQueryListsTheCardsOfTheUsersType() {
        // A literal query instead of a stored one; the dollar signs are escaped so Kotlin does not
        // treat $token as a template.
        val screen = open("query (\$token: String!) { withAuth(token: \$token) { homeCards { type title } } }")
        awaitUi { screen.loaded() }
        assertEquals(listOf("Continue learning: Algebra basics · 3 of 12 videos watched"), screen.cards())
    }

    @Test
    fun aFailedListOffersARetry() {
        // Only the server stops, so the list request fails and a snackbar appears; restarting the
        // backend and tapping the snackbar action must then load all six cards.
        backend.server.stop()
        val screen = open(query("cardScreens", "student_home"))
        awaitUi { screen.snackbar() != null }
        backend.restart()
        screen.find<View>(com.google.android.material.R.id.snackbar_action).performClick()
        awaitUi { screen.loaded() }
        assertEquals(6, screen.cards().size)
    }

    /** The rows of the picker sheet shown under [tag], none while it is not shown. */
    private fun DynamicScreenActivity.options(tag: String) =
        supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.rows().orEmpty()

    /**
     * Presses the done button of the picker under the tag, and throws if no fragment is shown
     * under it.
     */
    private fun DynamicScreenActivity.done(tag: String) = supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<View>(R.id.btn_done).performClick()

    /**
     * Sets the title of one card of the student_interests screen in the server store, so the next
     * fetch returns the new title.
     */
    private fun retitle(card: Int, title: String) = backend.server.store.all("cardScreens").first { it.toString().contains("student_interests") }
        .getAsJsonArray("cards")[card].asJsonObject.addProperty("title", title)

    @Test
    fun theInterestCardsOpenTheirPickersAndSaveTheChoice() {
        val screen = open(query("cardScreens", "student_interests"))
        awaitUi { screen.loaded() }
        assertEquals(listOf("Your exam: Choose the exam you prepare for", "Your subjects: Choose your subjects"), screen.cards())
        // The single stored interests record; its fields are read after each picker closes to see
        // what was saved.
        val saved = backend.server.store.all("userInterests").single()

        screen.find<RecyclerView>(R.id.rv_cards).rows()[0].performClick()
        // The category picker lists two options, and choosing the second saves categoryId 2.
        awaitUi { screen.options("CATEGORY_PICKER").size == 2 }
        screen.options("CATEGORY_PICKER")[1].performClick()
        // the server's cards follow the choice: the screen loads them again
        retitle(0, "Your exam: Medical entrance")
        screen.done("CATEGORY_PICKER")
        // Done must both save the choice and remove the picker.
        awaitUi { saved.get("categoryId").asInt == 2 && screen.supportFragmentManager.findFragmentByTag("CATEGORY_PICKER") == null }
        awaitUi { screen.cards().first().startsWith("Your exam: Medical entrance: Choose") }

        screen.find<RecyclerView>(R.id.rv_cards).rows()[1].performClick()
        awaitUi { screen.options("SUBJECT_PICKER").size == 4 }
        // Subjects in rows one and four start selected; tapping the second row adds subject 2, so
        // the saved list reads 1, 4, 2 in that order.
        assertEquals(listOf(true, false, false, true), screen.options("SUBJECT_PICKER").map { it.isSelected })
        screen.options("SUBJECT_PICKER")[1].performClick()
        retitle(1, "Your subjects: 3 chosen")
        screen.done("SUBJECT_PICKER")
        awaitUi { saved.getAsJsonArray("subjectIds").map { it.asInt } == listOf(1, 4, 2) && screen.supportFragmentManager.findFragmentByTag("SUBJECT_PICKER") == null }
        awaitUi { screen.cards().last().startsWith("Your subjects: 3 chosen: Choose") && screen.loaded() }
    }
}
