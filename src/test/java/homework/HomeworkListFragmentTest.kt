/*
 * Robolectric tests of the tutor's homework list on the batch screen, each run against its own
 * backend that tearDown stops. Most tests go through open(), which launches the batch screen by
 * batch code, taps the Homework tab and waits for either rows or an empty-state title. Two tests
 * instead reach the add form from the home screen through newHomeworkFromLauncher. The list is
 * read through rows(), which turns category headers and homework titles into one list of strings.
 * Saved homework and uploads are checked by reading the backend's store directly rather than the
 * screen.
 */
package homework

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity
import java.io.File
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.rows
import support.started
import support.tree
import support.tests.awaitStarted
import support.latestDialogView
import support.open
import support.tests.batchFromHome
import support.tests.logOut
import support.tests.tap
import support.tests.tutor
import support.tests.withText

@RunWith(RobolectricTestRunner::class)
class HomeworkListFragmentTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own backend from tutor()
     * with its own store.
     */
    private val backend = tutor()
    /**
     * These are the default batch's rows in screen order: each category header is followed by its
     * homework title, so the list alternates between header and title.
     */
    private val all = listOf("ongoing", "Motion worksheet", "upcoming", "Projectile problems", "past", "Units revision")

    @After
    fun tearDown() = backend.stop()

    /** The batch's screen with its homework tab open, once the first page shows. */
    private fun open(batchCode: String = "phy101"): BatchDetailsActivity {
        val screen = launch<BatchDetailsActivity>(bundleOf(BatchDetailsActivity.PARAM_BATCH_CODE to batchCode))
        // The tab is found by its label, so the wait for the label has to come first, or the !!
        // below would throw.
        awaitUi { screen.window.decorView.withText("Homework") != null }
        screen.window.decorView.withText("Homework")!!.performClick()
        // The wait ends on either rows or a non-empty empty-state title, so open() also works for
        // a batch with no homework.
        awaitUi { screen.rows().isNotEmpty() || screen.find<TextView>(R.id.empty_title).text.isNotEmpty() }
        return screen
    }

    /**
     * Each row shows either tvTitle for a homework or tvCategory for a header, so taking the title
     * and falling back to the category gives one string per row; a row with neither would throw on
     * .text.
     */
    private fun Activity.rows() = find<RecyclerView>(R.id.rv_homework).rows()
        .map { (it.findViewById<TextView>(R.id.tvTitle) ?: it.findViewById(R.id.tvCategory)).text.toString() }

    /** The new-homework form, opened by taps from the launcher: the tutor's batch, its homework tab, then add. */
    private fun newHomeworkFromLauncher(): AddHomeworkActivity {
        val batch = backend.batchFromHome("9876500001")
        batch.tap("Homework")
        awaitUi { batch.rows().isNotEmpty() }
        batch.click(R.id.fab)
        return batch.awaitStarted().open<AddHomeworkActivity>().also { awaitUi { true } }
    }

    @Test
    fun theBatchsHomeworkIsListedUnderItsCategories() {
        assertEquals(all, open().rows())
    }

    @Test
    fun aSearchReloadsTheMatchingHomework() {
        val screen = open()
        // The query is lower case and ends in a space, yet the expected result is the matching
        // homework under its own header only.
        screen.find<SearchView>(R.id.search_view).setQuery("units ", false)
        awaitUi { screen.rows() == listOf("past", "Units revision") }
    }

    @Test
    fun openingAHomeworkShowsItsDetail() {
        val screen = open()
        // Row 1 is the first homework, because row 0 is the "ongoing" header.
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
        // The new record is found by its title, and it must carry batch id 101, which ties it to
        // the batch the screen was opened for.
        assertEquals(101, backend.server.store.all("homeworks").single { it.get("title").asString == "Vectors worksheet" }.get("batchId").asInt)
    }

    /** From the launcher: a document picked for new homework is uploaded and saved with it. */
    @Test
    fun aDocumentPickedForNewHomeworkIsUploadedAndSavedWithIt() {
        // The permissions are granted up front, so the attach flow never stops at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val form = newHomeworkFromLauncher()
        form.click(R.id.ll_attach)
        // The attach tap shows a dialog, and its add-document option starts the document picker
        // that receiveResult answers below.
        latestDialogView().findViewById<View>(R.id.ll_add_document).performClick()
        val document = File(form.cacheDir, "vectors.pdf").apply { writeText("Vectors, chapter 4") }
        // started() gives the intent the form last started, and the reply carries the file's Uri
        // in a list under SELECTED_DOCS, the way a picker would return it.
        shadowOf(form).receiveResult(form.started()!!, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("SELECTED_DOCS", arrayListOf(Uri.fromFile(document))))
        form.find<EditText>(R.id.et_topic).setText("Vectors worksheet")
        form.click(R.id.btn_done)
        awaitUi { form.isFinishing }
        val saved = backend.server.store.all("homeworks").single { it.get("title").asString == "Vectors worksheet" }.getAsJsonArray("attachments").single().asJsonObject
        assertEquals("vectors.pdf", saved.get("fileName").asString)
        val upload = backend.server.store.all("uploads").single()
        // The attachment's url must end with the upload's key, and the upload's data is Base64 of
        // the file's bytes, so decoding it gives back the written text.
        assertTrue(saved.get("url").asString.endsWith(upload.get("key").asString))
        assertEquals("Vectors, chapter 4", String(Base64.getDecoder().decode(upload.get("data").asString)))
    }

    /** From the launcher: homework set for the students picked on the picker is listed to them and not to the others. */
    @Test
    fun homeworkSetForPickedStudentsIsListedToThemAlone() {
        val form = newHomeworkFromLauncher()
        form.click(R.id.ll_select_students)
        val request = form.awaitStarted()
        val picker = request.open<SelectHomeworkStudentActivity>()
        // boxes reads the view tree again on every call, so it sees check boxes that are added
        // after the student list loads.
        val boxes = { picker.window.decorView.tree().filterIsInstance<CheckBox>() }
        awaitUi { boxes().any { it.text == "Kiran Rao" } }
        boxes().first().performClick()
        boxes().first { it.text == "Kiran Rao" }.performClick()
        picker.window.decorView.withText(picker.getString(R.string.homework_done))!!.performClick()
        // Robolectric does not pass results between activities, so the picker's result intent is
        // handed to the form by hand.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        form.find<EditText>(R.id.et_topic).setText("Vectors worksheet")
        form.click(R.id.btn_done)
        awaitUi { form.isFinishing }
        // listedTo signs out, then signs in as the given student and reads their homework tab, so
        // each call starts from a signed-out state.
        val listedTo = { mobile: String ->
            logOut()
            backend.batchFromHome(mobile).let { student ->
                student.click(R.id.tab_homework)
                awaitUi { student.rows().isNotEmpty() }
                student.rows()
            }
        }
        assertTrue("Vectors worksheet" in listedTo("9876500011"))
        // The second student sees exactly the original rows, which shows the new homework was set
        // only for the picked student.
        assertEquals(all, listedTo("9876500012"))
    }

    @Test
    fun addingHomeworkToABatchWithoutStudentsOffersToAddStudents() {
        val screen = open("bio9")
        assertEquals("No homework yet", screen.find<TextView>(R.id.empty_title).text.toString())
        screen.click(R.id.empty_add_button)
        latestDialogView().withText("Add students")!!.performClick()
        // The check compares only the class name of the started intent's component.
        assertEquals(AddStudentsActivity::class.java.name, screen.awaitStarted().component!!.className)
    }
}
