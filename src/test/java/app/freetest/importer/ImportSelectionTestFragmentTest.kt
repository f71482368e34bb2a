/*
 * These tests cover ImportFreeTestActivity for a tutor whose organisation has orgId 1. The first
 * level lists shareable folders and tests and can be narrowed by search. Tapping a folder replaces
 * the list with its tests. Selecting a test and pressing select starts ImportTestTimelineActivity
 * with that test as its item.
 */
package app.freetest.importer

import android.app.Activity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.freeresources.TestFolderListItem
import co.valmera.app.ui.common.freeresources.freetest.addtests.ImportFreeTestActivity
import co.valmera.app.ui.common.freeresources.freetest.addtests.ImportTestTimelineActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.organisation
import support.rows
import support.tests.awaitStarted
import support.tests.texts
import support.tests.tutor

@RunWith(RobolectricTestRunner::class)
class ImportSelectionTestFragmentTest {
    /**
     * Stores the organisation JSON alongside the tutor backend before any screen opens.
     */
    private val backend = tutor().also { organisation("""{"orgId": 1}""") }

    @After
    fun tearDown() = backend.stop()

    private fun Activity.names() = find<RecyclerView>(R.id.recycler_view).texts(R.id.tvName)

    private fun open(): ImportFreeTestActivity = launch<ImportFreeTestActivity>().also { screen ->
        awaitUi { screen.names().isNotEmpty() }
    }

    @Test
    fun theTutorsShareableTestsAreListedAndSearched() {
        val screen = open()
        assertEquals(listOf("Chapter tests", "Vectors test"), screen.names())
        // "vec" leaves only "Vectors test", matching regardless of case.
        screen.find<SearchView>(R.id.search_view).setQuery("vec", false)
        awaitUi { screen.names() == listOf("Vectors test") }
    }

    @Test
    fun pickingAFolderListsItsTestsAndSelectOpensTheSharingSettings() {
        val screen = open()
        // Row 0 is the "Chapter tests" folder; tapping it swaps the list for its contents.
        screen.find<RecyclerView>(R.id.recycler_view).rows()[0].performClick()
        awaitUi { screen.names() == listOf("Units and dimensions") }
        // Selects the folder's only test before pressing select.
        screen.find<RecyclerView>(R.id.recycler_view).rows()[0].performClick()
        screen.click(R.id.select_button)
        val settings = screen.awaitStarted()
        assertEquals(ImportTestTimelineActivity::class.java.name, settings.component!!.className)
        // The started screen receives the selected test, id b3, as a parcelable item.
        assertEquals("b3", settings.getParcelableExtra<TestFolderListItem>(ImportTestTimelineActivity.PARAM_ITEM)!!.id)
    }
}
