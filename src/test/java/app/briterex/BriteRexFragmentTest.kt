package app.briterex

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.common.renleRel.BriteRexActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.rows
import support.tests.texts
import support.text
import support.type

@RunWith(RobolectricTestRunner::class)
class BriteRexFragmentTest {
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    private fun open(vararg courseIds: Int) =
        launch<BriteRexActivity>(bundleOf(BriteRexActivity.PARAM_COURSE_IDS to arrayListOf(*courseIds.toTypedArray())))

    private fun Activity.rows() = find<RecyclerView>(R.id.rv_folders).rows()

    private fun Activity.names() = find<RecyclerView>(R.id.rv_folders).texts(R.id.tv_folder_name)

    private fun Activity.row(name: String) = rows().first { it.findViewById<TextView>(R.id.tv_folder_name).text == name }

    @Test
    fun listsTheFoldersOfTheCoursesWithTheirCount() {
        val screen = open(1, 2)
        awaitUi { screen.names().isNotEmpty() }
        assertEquals(listOf("Live classes", "Botany live"), screen.names())
        assertEquals("Select folder (2)", screen.text(R.id.tv_title))
    }

    @Test
    fun searchingReloadsWithTheMatchingFolders() {
        val screen = open(1, 2)
        awaitUi { screen.names().isNotEmpty() }
        screen.type(R.id.et_search, "botany")
        awaitUi { screen.names() == listOf("Botany live") }
    }

    @Test
    fun aCourseWithNoFoldersShowsTheEmptyState() {
        val screen = open(99)
        awaitUi { screen.find<View>(R.id.ll_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.find<View>(R.id.layout_bottom).visibility)
    }

    @Test
    fun openingAFolderShowsItsFoldersAndTheChosenOneIsTheResult() {
        val screen = open(1, 2)
        awaitUi { screen.names().isNotEmpty() }
        screen.row("Live classes").findViewById<View>(R.id.tv_folder_open).performClick()
        awaitUi { screen.names() == listOf("Mechanics", "Optics") }
        assertEquals("Live classes (2)", screen.text(R.id.tv_title))

        screen.row("Optics").performClick()
        screen.click(R.id.btn_select)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(3, shadowOf(screen).resultIntent.getIntExtra(BriteRexActivity.PARAM_FOLDER_ID, -1))
    }
}
