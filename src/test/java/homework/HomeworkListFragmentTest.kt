package homework

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity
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
import support.tests.awaitStarted
import support.latestDialogView
import support.open
import support.tests.tutor
import support.tests.withText

@RunWith(RobolectricTestRunner::class)
class HomeworkListFragmentTest {
    private val backend = tutor()
    private val all = listOf("ongoing", "Motion worksheet", "upcoming", "Projectile problems", "past", "Units revision")

    @After
    fun tearDown() = backend.stop()

    /** The batch's screen with its homework tab open, once the first page shows. */
    private fun open(batchCode: String = "phy101"): BatchDetailsActivity {
        val screen = launch<BatchDetailsActivity>(bundleOf(BatchDetailsActivity.PARAM_BATCH_CODE to batchCode))
        awaitUi { screen.window.decorView.withText("Homework") != null }
        screen.window.decorView.withText("Homework")!!.performClick()
        awaitUi { screen.rows().isNotEmpty() || screen.find<TextView>(R.id.empty_title).text.isNotEmpty() }
        return screen
    }

    private fun Activity.rows() = find<RecyclerView>(R.id.rv_homework).rows()
        .map { (it.findViewById<TextView>(R.id.tvTitle) ?: it.findViewById(R.id.tvCategory)).text.toString() }

    @Test
    fun theBatchsHomeworkIsListedUnderItsCategories() {
        assertEquals(all, open().rows())
    }

    @Test
    fun aSearchReloadsTheMatchingHomework() {
        val screen = open()
        screen.find<SearchView>(R.id.search_view).setQuery("units ", false)
        awaitUi { screen.rows() == listOf("past", "Units revision") }
    }

    @Test
    fun openingAHomeworkShowsItsDetail() {
        val screen = open()
        screen.find<RecyclerView>(R.id.rv_homework).rows()[1].performClick()
        val detail = screen.awaitStarted().open<HomeworkDetailActivity>()
        awaitUi { detail.find<TextView>(R.id.tv_title).text.isNotEmpty() }
        assertEquals("Motion worksheet", detail.find<TextView>(R.id.tv_title).text.toString())
        assertTrue(detail.window.decorView.withText("motion.pdf") != null)
    }

    @Test
    fun addingHomeworkSavesItForTheBatch() {
        val screen = open()
        screen.click(R.id.fab)
        val form = screen.awaitStarted().open<AddHomeworkActivity>()
        awaitUi { true }
        form.find<EditText>(R.id.et_topic).setText("Vectors worksheet")
        form.click(R.id.btn_done)
        awaitUi { form.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        assertEquals(101, backend.server.store.all("homeworks").single { it.get("title").asString == "Vectors worksheet" }.get("batchId").asInt)
    }

    @Test
    fun addingHomeworkToABatchWithoutStudentsOffersToAddStudents() {
        val screen = open("bio9")
        assertEquals("No homework yet", screen.find<TextView>(R.id.empty_title).text.toString())
        screen.click(R.id.empty_add_button)
        latestDialogView().withText("Add students")!!.performClick()
        assertEquals(AddStudentsActivity::class.java.name, screen.awaitStarted().component!!.className)
    }
}
