/*
 * Robolectric tests of a student's homework detail screen, which is opened either directly with a
 * homework id or from the batch's homework tab. Files to hand in are listed as rows in
 * ll_submission and sent with btn_submit. pick() fakes the file picker by answering the screen's
 * pick request with a file Uri, then waits for the new row. handedIn reads the homeworkSubmissions
 * records in the backend's store, so tests check what was saved, not only what is shown.
 */
package homework2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.open
import support.rows
import support.snackbar
import support.tests.awaitStarted
import support.tests.batchFromHome
import support.tests.student
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StudentHomeworkDetailTest {
    private val backend = student()

    @After
    fun tearDown() = backend.stop()

    private fun open(homeworkId: Int) = launch<StudentHomeworkDetailActivity>(bundleOf(StudentHomeworkDetailActivity.PARAM_HOMEWORK_ID to homeworkId))
    /**
     * Reads tv_file_name from each child row of the LinearLayout, in view order.
     */
    private fun Activity.files(id: Int) = find<LinearLayout>(id).let { list -> (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_file_name).text.toString() } }
    /**
     * Gives null when there is no submission for the id, or when more than one matches
     * (singleOrNull); a submission without files gives an empty list.
     */
    private fun handedIn(homeworkId: Int) = backend.server.store.all("homeworkSubmissions").singleOrNull { it.get("homeworkId").asInt == homeworkId }
        ?.getAsJsonArray("attachments")?.map { it.asJsonObject.get("fileName").asString }

    /** The student's batch's homework tab, tapped at once after the overview's, lists the batch's homework and leads to a homework. */
    @Test
    fun aHomeworkOfTheStudentsBatchShowsWithWhatWasHandedIn() {
        val batch = backend.batchFromHome("9876500011")
        batch.click(R.id.tab_overview)
        batch.click(R.id.tab_homework)
        // The row is looked up by its title rather than by position, and the lambda reads the list
        // again on each wait check.
        val row = { batch.find<RecyclerView>(R.id.rv_homework).rows().firstOrNull { it.findViewById<TextView>(R.id.tvTitle)?.text == "Units revision" } }
        awaitUi { row() != null }
        row()!!.performClick()
        // The started intent is opened as an activity and cast, so a wrong target would fail here.
        val screen = open(batch.awaitStarted()) as StudentHomeworkDetailActivity
        awaitUi { screen.find<TextView>(R.id.tv_title).text.isNotEmpty() }
        assertEquals("Units revision", screen.find<TextView>(R.id.tv_title).text.toString())
        assertEquals(listOf("units-kiran.pdf"), screen.files(R.id.ll_submission))
    }

    @Test
    fun aPickedFileIsUploadedAndHandedIn() {
        val screen = open(1)
        awaitUi { screen.find<TextView>(R.id.tv_title).text.isNotEmpty() }
        // The file is written to the app's filesDir, so the Uri points at a real file the screen
        // can read.
        screen.pick(File(screen.filesDir, "answers.pdf").apply { writeText("my answers") })
        screen.click(R.id.btn_submit)
        awaitUi { handedIn(1) != null }
        assertEquals(listOf("answers.pdf"), handedIn(1))
    }

    @Test
    fun aFileWithoutAnExtensionPickedTwiceIsKeptUnderTwoNames() {
        val screen = open(1)
        awaitUi { screen.find<TextView>(R.id.tv_title).text.isNotEmpty() }
        val file = File(screen.filesDir, "answers").apply { writeText("my answers") }
        screen.pick(file)
        // When the same extensionless file is picked twice, the second copy is kept with " (2)"
        // added to its name, as the assertion below shows.
        screen.pick(file)
        assertEquals(listOf("answers", "answers (2)"), screen.files(R.id.ll_submission))
    }

    private fun Activity.pick(file: File) {
        // The row count before the pick lets the wait tell when the new row has arrived.
        val before = files(R.id.ll_submission).size
        click(R.id.btn_add_file)
        // nextStartedActivityForResult takes the pick request off the queue, so the next pick
        // answers its own request.
        val pick = shadowOf(this).nextStartedActivityForResult.intent
        shadowOf(this).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The wait also needs btn_submit to be enabled, because the tests tap it straight after
        // picking.
        awaitUi { files(R.id.ll_submission).size > before && find<TextView>(R.id.btn_submit).isEnabled }
    }

    @Test
    fun removingAHandedInFileHandsTheHomeworkInAgain() {
        val screen = open(3)
        awaitUi { screen.files(R.id.ll_submission).isNotEmpty() }
        screen.find<LinearLayout>(R.id.ll_submission).getChildAt(0).findViewById<TextView>(R.id.btn_remove_file).performClick()
        screen.click(R.id.btn_submit)
        // An empty list, not null: the submission record stays in the store after its last file is
        // removed.
        awaitUi { handedIn(3) == emptyList<String>() }
    }

    @Test
    fun aMissingHomeworkShowsTheServersMessage() {
        // Id 99 is not in the store, so the server's error text has to reach the snackbar.
        val screen = open(99)
        awaitUi { screen.snackbar() != null }
        assertEquals("No such homework", screen.snackbar())
    }
}
