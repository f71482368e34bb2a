/*
 * These Robolectric tests cover CourseListingActivity for one "All" tab with three sort options
 * and two filters, against a TestBackend that already holds three courses in that tab. The backend
 * is created per test instance and stopped after each test. Tests launch the screen with the tab
 * as an extra and then await exact name orders, so both membership and order are checked. The
 * checks cover sorting from a popup menu, filtering from a bottom sheet, search combined with
 * filters, paging, pull-to-refresh resetting the sort, tap logging and the failed-load state.
 */
package app.coursestab

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.andrea.gmffe.R
import co.valmera.app.data.model.videostore.storetabs.TabModel
import co.valmera.app.ui.common.videostore.courseListing.CourseListingActivity
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.util.ReflectionHelpers
import stubs.analytics.AnalyticsService
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.find
import support.launch
import support.rows
import support.open
import support.started
import support.tapMenu
import support.tests.awaitStarted
import support.tests.signInFromLauncher
import support.tests.storeCourses
import support.tests.texts
import support.text
import support.type

@RunWith(RobolectricTestRunner::class)
class CourseListingTest {
    private val backend = TestBackend()
    /**
     * Sort option ids are the menu identifiers the tests trigger: 3 for price high to low, 4 for
     * name; 1 ("Newest") is the default label.
     */
    private val tab = TabModel("1", "All", arrayListOf(TabModel.SortOption(1, "Newest"), TabModel.SortOption(3, "Price: high to low"), TabModel.SortOption(4, "Name")),
        arrayListOf(TabModel.FilterOption(1, "Board exams"), TabModel.FilterOption(2, "Practice")))
    /**
     * In the default order the list reads draft, physics, maths.
     */
    private val draft = "Organic Chemistry (draft)"
    private val physics = "Physics Numericals Practice"
    private val maths = "Class 10 Mathematics Complete"

    @After
    fun tearDown() = backend.stop()

    private fun open() = launch<CourseListingActivity>(bundleOf(CourseListingActivity.PARAM_TAB to tab))

    private fun CourseListingActivity.names() =
        find<RecyclerView>(R.id.rv_courses).texts(R.id.tv_store_course_name)

    private fun CourseListingActivity.await(names: List<String>) {
        // Compares whole lists, so a wrong order keeps the poll waiting until awaitUi gives up.
        awaitUi { names() == names }
    }

    /** Checks the filter sheet's box [index] of [list] (filters or categories) and applies the sheet. */
    private fun CourseListingActivity.applyFilter(index: Int, list: Int = R.id.ll_filters) {
        // Opens the filter sheet, ticks the box at the given child position and applies it; an
        // index past the container's children throws.
        find<View>(R.id.iv_filter).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        (sheet.findViewById<LinearLayout>(list).getChildAt(index).findViewById<CheckBox>(R.id.cb_filter)).isChecked = true
        sheet.findViewById<View>(R.id.btn_apply_filter).performClick()
    }

    @Test
    fun listsTheTabsCoursesWithTheirCount() {
        val screen = open()
        screen.await(listOf(draft, physics, maths))
        assertEquals("3 COURSES", screen.text(R.id.tv_course_count))
    }

    @Test
    fun theHomesStoreShowsItsTabsAndATabsSortAndCategoryFilter() {
        val home = backend.signInFromLauncher("9876500001")
        home.tapMenu("Store")
        // The imported open launches the intent the home screen started; the cast lets the listing
        // helpers be used on it.
        val screen = open(home.awaitStarted()) as CourseListingActivity
        screen.storeCourses()
        val tabs = screen.find<TabLayout>(R.id.tl_store_tabs)
        // Reads every tab title in display order.
        assertEquals(listOf("All courses", "Academics", "Skills"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        screen.await(listOf(draft, physics, maths))
        screen.find<View>(R.id.iv_sortType).performClick()
        // Option 3 sorts by price, high to low: maths, physics, draft.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(3, 0)
        screen.await(listOf(maths, physics, draft))
        // Category box 1 leaves only physics.
        screen.applyFilter(1, R.id.ll_categories)
        screen.await(listOf(physics))
    }

    @Test
    fun theNextPageLoadsWhenTheLastRowShows() {
        // Twenty-five more courses in tab category 1 bring the total to 28, more than the first
        // page holds.
        for (i in 1..25) backend.server.store.add("courses", JsonObject().apply {
            addProperty("id", 1000 + i); addProperty("name", "Extra $i"); add("tabCategoryIds", com.google.gson.JsonArray().apply { add(1) })
        })
        val screen = open()
        val list = screen.find<RecyclerView>(R.id.rv_courses)
        // Each poll scrolls to the current last row and lays out the rows, which makes the next
        // page load; it stops once all 28 are there.
        awaitUi { list.scrollToPosition(list.adapter!!.itemCount - 1); list.rows(); list.adapter!!.itemCount == 28 }
        val items = (list.adapter as CourseAdapter).items
        // Under the default order the newest extra comes first and maths stays last.
        assertEquals(listOf("Extra 25", maths), listOf(items.first().name, items.last().name))
    }

    @Test
    fun aSortOptionReordersTheList() {
        val screen = open()
        screen.await(listOf(draft, physics, maths))
        screen.find<View>(R.id.iv_sortType).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(3, 0)
        screen.await(listOf(maths, physics, draft))
        assertEquals("Price: high to low", screen.text(R.id.tv_sort_type))
    }

    @Test
    fun pullToRefreshDropsTheSortAndShowsTheDefaultOne() {
        val screen = open()
        screen.await(listOf(draft, physics, maths))
        screen.find<View>(R.id.iv_sortType).performClick()
        // Option 4 sorts by name: maths, draft, physics.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(4, 0)
        screen.await(listOf(maths, draft, physics))
        // Calls the SwipeRefreshLayout's private listener through reflection, as the swipe gesture
        // itself isn't performed.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(screen.find<SwipeRefreshLayout>(R.id.swipe_refresh_layout), "mListener").onRefresh()
        screen.await(listOf(draft, physics, maths))
        // Refreshing restores both the default order and its label.
        assertEquals("Newest", screen.text(R.id.tv_sort_type))
    }

    @Test
    fun anAppliedFilterNarrowsTheListAndShowsTheDot() {
        val screen = open()
        screen.await(listOf(draft, physics, maths))
        // Filter box 0 leaves only maths, and the dot marks that a filter is active.
        screen.applyFilter(0)
        screen.await(listOf(maths))
        assertEquals(View.VISIBLE, screen.find<View>(R.id.dot_view).visibility)
    }

    @Test
    fun searchKeepsTheAppliedFilters() {
        val screen = open()
        screen.await(listOf(draft, physics, maths))
        screen.applyFilter(1)
        screen.await(listOf(draft, physics))
        // "ys" within the filtered pair matches only physics.
        screen.type(R.id.et_store_search, "ys")
        screen.await(listOf(physics))
        // The query changes to "e", which maths also contains, yet maths stays out, so the filter
        // still applies under search.
        screen.type(R.id.et_store_search, "e")
        screen.await(listOf(draft, physics))
    }

    @Test
    fun aCourseTapIsLoggedAndOpensTheCourseDetails() {
        val screen = open()
        screen.await(listOf(draft, physics, maths))
        // Row 1 is physics, whose id "102" goes to the detail screen.
        screen.find<RecyclerView>(R.id.rv_courses).rows()[1].performClick()
        val intent = screen.started()!!
        // Resolves the intent through the package manager to find which activity handles it.
        assertEquals(CourseDetailActivity::class.java.name, screen.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        assertEquals("102", intent.getStringExtra("PARAM_ONE"))
        val event = AnalyticsService.events().last()
        assertEquals("course_overview_from_listing", event.name)
        // The logged event carries the course's final amount as a float.
        assertEquals(299f, event.params["final_amount"])
    }

    @Test
    fun aFailedLoadSaysSoInsteadOfAList() {
        // The server is stopped before launch, so the first load fails and no rows are drawn.
        backend.server.stop()
        val screen = open()
        awaitUi { screen.find<View>(R.id.ll_no_connection).visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), screen.names())
    }
}
