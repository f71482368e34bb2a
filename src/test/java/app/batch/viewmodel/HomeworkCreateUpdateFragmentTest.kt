/*
 * Drives the homework create and edit form under Robolectric against a test backend, hosted in
 * HomeworkFormHost so that each save lands in a list the tests can read. Each test signs in as a
 * tutor with camera, storage and audio permissions granted, then opens the host, passing an
 * AssignmentDetail extra when editing. It acts on the form's views, then checks the saved detail,
 * the toast or the attachment lists. Picker and doodle results are fed back by receiving a result
 * on the host's shadow, and the host forwards them to the fragment by its tag.
 */
package app.batch.viewmodel

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.homework.AssignmentDetail
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity
import co.valmera.app.utils.AppConstants.UserType
import com.xprep.library.doodling.DoodleActivity
import com.xprep.library.doodling.models.SelectedFile
import droidninja.filepicker.FilePickerActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.dialog
import support.find
import support.open
import support.signIn
import support.started
import support.tests.texts
import support.text
import support.toast
import support.tree
import support.withText

/** Stands in for the homework screens that host the form: keeps what it saves, hands it the pickers' results. */
class HomeworkFormHost : AppCompatActivity(), HomeworkCreateUpdateFragment.OnFragmentInteractionListener {
    /**
     * Grows by one for each onSaveHomework call, in call order; tests read it with single(), so
     * exactly one save is expected, and a size of 0 shows that the form refused to save.
     */
    val saved = ArrayList<AssignmentDetail>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment gets the detail extra, or null for a new homework, plus the batch code
        // phy101 and two further numbers passed through unchanged. Edit mode is set exactly when
        // the extra is present. commitNow builds the form's views before onCreate returns, so
        // tests can find them straight away.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, HomeworkCreateUpdateFragment.newInstance(
            intent.getParcelableExtra("detail"), "phy101", intent.hasExtra("detail"), 2, 101), HomeworkCreateUpdateFragment.TAG).commitNow()
    }

    override fun onSaveHomework(detail: AssignmentDetail) {
        saved.add(detail)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results arrive at the activity, not the fragment, so they are handed on to the
        // fragment found by the same TAG it was added with. If no fragment has that tag, nothing
        // is forwarded.
        supportFragmentManager.findFragmentByTag(HomeworkCreateUpdateFragment.TAG)?.onActivityResult(requestCode, resultCode, data)
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeworkCreateUpdateFragmentTest {
    /**
     * JUnit builds a fresh instance for each test method, so every test gets its own backend,
     * which tearDown stops.
     */
    private val backend = TestBackend()

    @Before
    fun tutor() {
        signIn(UserType.TUTOR, 1)
        // Granted on the application's shadow before any screen opens, so the form finds these
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Puts the detail extra only when editing. The host treats the extra's presence as the edit
     * flag, so open() with no argument gives a new homework form.
     */
    private fun open(detail: AssignmentDetail? = null): HomeworkFormHost =
        Intent(RuntimeEnvironment.getApplication(), HomeworkFormHost::class.java).apply { detail?.let { putExtra("detail", it) } }.open<HomeworkFormHost>()

    /**
     * Reads the R.id.tv_name text of each row in the given list, in row order.
     */
    private fun Activity.names(list: Int) = find<RecyclerView>(list).texts(R.id.tv_name)

    /**
     * Opens the attach dialog, taps one of its options and returns the intent that option started;
     * the !! fails the test if nothing was started.
     */
    private fun Activity.attach(option: Int): Intent {
        click(R.id.ll_attach)
        dialog().findViewById<View>(option).performClick()
        return started()!!
    }

    /**
     * Writes the file's own name as its content into the app's cache dir, so the picked file
     * exists and is not empty.
     */
    private fun file(name: String) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText(name) }

    /**
     * Sends a single touch event with the given action at point (1, 1), with both times set to
     * now; a down followed later by an up makes a hold.
     */
    private fun press(button: View, action: Int) =
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1f, 1f, 0))

    @Test
    fun aFilledFormGoesToTheHost() {
        val screen = open()
        screen.find<EditText>(R.id.et_topic).setText("Kinematics")
        screen.find<EditText>(R.id.et_notes).setText("Chapter 3, all exercises")
        // Turns late submission on, which the saved detail reports as lateSubmission 1.
        screen.click(R.id.ll_late_submission)
        screen.click(R.id.btn_done)
        val detail = screen.saved.single()
        assertEquals("Kinematics", detail.topic)
        assertEquals("Chapter 3, all exercises", detail.notes)
        assertEquals(1, detail.lateSubmission)
        // With no student picked, the new form saves allSelected as 1.
        assertEquals(1, detail.allSelected)
        // The default due date must come after the start date, though the test sets neither.
        assertTrue(detail.submissionDate > detail.startDate)
    }

    @Test
    fun aTopicOfTwoLettersIsRefused() {
        val screen = open()
        // Two characters is below the topic's minimum, so done shows the refusal toast and nothing
        // reaches the host.
        screen.find<EditText>(R.id.et_topic).setText("ab")
        screen.click(R.id.btn_done)
        assertEquals(screen.getString(R.string.topic_name_more_than_2_chars), toast())
        assertEquals(0, screen.saved.size)
    }

    @Test
    fun editingShowsTheHomeworkAndKeepsItsId() {
        // The edit starts from a stored homework with id 7, one selected student (id 11) and a
        // single remote attachment.
        val screen = open(AssignmentDetail().apply {
            id = 7
            topic = "Optics"
            submissionDate = System.currentTimeMillis() + 86_400_000
            allSelected = 0
            selectedStudents = arrayListOf(11)
            attachments = arrayListOf(Attachment().apply { url = "https://example.org/files/lenses.pdf" })
        })
        assertEquals("Optics", screen.text(R.id.et_topic))
        // The count reads "1 " followed by the students label, built from the one selected id.
        assertEquals("1 " + screen.getString(R.string.text_students), screen.text(R.id.tv_students_count))
        // The attachment row shows only the last path segment of its URL.
        assertEquals(listOf("lenses.pdf"), screen.names(R.id.rv_documents))
        screen.click(R.id.btn_done)
        // Saving the edit keeps the loaded id 7.
        assertEquals(7, screen.saved.single().id)
    }

    @Test
    fun choosingStudentsShowsHowManyAreChosen() {
        val screen = open()
        screen.click(R.id.ll_select_students)
        // Tapping the selector starts the student picker, carrying the batch code the host gave
        // the fragment.
        val request = screen.started()!!
        assertEquals(SelectHomeworkStudentActivity::class.java.name, request.component!!.className)
        assertEquals("phy101", request.getStringExtra("EXTRA_BATCH_CODE"))
        // The started intent is opened as a real activity, so its list loads from the backend.
        val picker = request.open<SelectHomeworkStudentActivity>()
        // Re-read on every call, because the checkbox views change as the list loads and after
        // clicks.
        val boxes = { picker.window.decorView.tree().filterIsInstance<CheckBox>() }
        awaitUi { boxes().any { it.text == "Kiran Rao" } }
        // The two clicks, first on the first box and then on the named student's box, must leave
        // exactly one student chosen, as the count and the saved list confirm.
        boxes().first().performClick()
        boxes().first { it.text == "Kiran Rao" }.performClick()
        picker.window.decorView.withText(picker.getString(R.string.homework_done)).performClick()
        // The picker's own result intent goes back to the form through the host, the same path a
        // real picker result takes.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("1 " + screen.getString(R.string.text_students), screen.text(R.id.tv_students_count))
        // A topic is set so the save passes the length check.
        screen.find<EditText>(R.id.et_topic).setText("Waves")
        screen.click(R.id.btn_done)
        assertEquals(listOf(11), screen.saved.single().selectedStudents)
    }

    @Test
    fun pickedImagesAreAttachedAfterTheDoodleScreen() {
        val screen = open()
        val pick = screen.attach(R.id.ll_add_image)
        assertEquals(FilePickerActivity::class.java.name, pick.component!!.className)
        val photo = file("board.jpg")
        // Photo URIs come back under SELECTED_PHOTOS. The form does not list them yet; it starts
        // the doodle screen with them first.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("SELECTED_PHOTOS", arrayListOf(Uri.fromFile(photo))))
        val doodle = screen.started()!!
        assertEquals(DoodleActivity::class.java.name, doodle.component!!.className)
        // The doodle request carries the picked file's absolute path, and that list is returned
        // unchanged as the edited images.
        val drawn = doodle.getParcelableArrayListExtra<SelectedFile>("FILE_PATHS_LIST")!!
        assertEquals(photo.absolutePath, drawn.single().path)
        shadowOf(screen).receiveResult(doodle, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("EDITED_IMAGE_PATHS", drawn))
        // Only after the doodle result does the image list show the file.
        assertEquals(listOf("board.jpg"), screen.names(R.id.rv_images))
    }

    @Test
    fun pickedDocumentsReplaceTheLocalOnes() {
        val screen = open()
        val first = screen.attach(R.id.ll_add_document)
        shadowOf(screen).receiveResult(first, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("SELECTED_DOCS", arrayListOf(Uri.fromFile(file("a.pdf")))))
        assertEquals(listOf("a.pdf"), screen.names(R.id.rv_documents))
        val second = screen.attach(R.id.ll_add_document)
        shadowOf(screen).receiveResult(second, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("SELECTED_DOCS", arrayListOf(Uri.fromFile(file("b.pdf")))))
        // The second pick replaces the first instead of being appended, so the list holds only
        // b.pdf.
        assertEquals(listOf("b.pdf"), screen.names(R.id.rv_documents))
    }

    @Test
    fun holdingTheRecordButtonAddsAClip() {
        val screen = open()
        screen.click(R.id.ll_attach)
        dialog().findViewById<View>(R.id.ll_record_audio).performClick()
        // The record button sits in the same dialog once the audio option is chosen.
        val record = dialog().findViewById<View>(R.id.btnStartStopRecording)
        press(record, MotionEvent.ACTION_DOWN)
        // Keeps the hold past one second, because a hold of a second or less is dropped, as the
        // next test checks.
        Thread.sleep(1_100)
        press(record, MotionEvent.ACTION_UP)
        assertEquals(screen.getString(R.string.recording_completed), toast())
        // The new clip's row name ends in .m4a.
        assertTrue(screen.names(R.id.rv_audio).single().endsWith(".m4a"))
    }

    @Test
    fun aClipOfASecondOrLessIsDropped() {
        val screen = open()
        screen.click(R.id.ll_attach)
        dialog().findViewById<View>(R.id.ll_record_audio).performClick()
        val record = dialog().findViewById<View>(R.id.btnStartStopRecording)
        press(record, MotionEvent.ACTION_DOWN)
        // Down and up with no wait between them make a clip far under a second.
        press(record, MotionEvent.ACTION_UP)
        // Waits on a condition that is already true, as a pause before checking that no toast came
        // and the audio list stayed empty.
        awaitUi { true }
        assertNull(toast())
        assertEquals(0, screen.find<RecyclerView>(R.id.rv_audio).adapter!!.itemCount)
    }

    @Test
    fun twentyAttachmentsAreTheMost() {
        val screen = open(AssignmentDetail().apply {
            topic = "Revision"
            submissionDate = System.currentTimeMillis() + 86_400_000
            // Twenty stored attachments bring the form to its limit, so tapping attach shows the
            // limit toast.
            attachments = ArrayList((1..20).map { n -> Attachment().apply { url = "https://example.org/files/sheet$n.pdf" } })
        })
        screen.click(R.id.ll_attach)
        assertEquals(screen.getString(R.string.cant_add_more_than_20_file), toast())
    }
}
