package co.valmera.app.ui.common.freeresources.studymaterial.folderdetail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import co.andrea.gmffe.R
import co.valmera.app.utils.AppConstants.UserType
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.launch
import support.shows
import support.signIn
import support.snackbar
import support.started
import support.tapText
import support.withText

@RunWith(RobolectricTestRunner::class)
class FolderDetailActivityTest {
    private val backend = TestBackend()
    private val store = backend.server.store

    @Before
    fun tutor() = signIn(UserType.TUTOR, 1)

    @After
    fun tearDown() = backend.stop()

    private fun open(folderId: Int = 1): FolderDetailActivity = launch(bundleOf(FolderDetailActivity.PARAM_FOLDER_ID to folderId))

    private fun attachments() = store.find("studyFolders", 1)!!.getAsJsonArray("attachments")

    @Test
    fun theFolderShowsItsFilesAndHowOftenEachWasOpened() {
        val screen = open()
        awaitUi { screen.shows("Class notes") }
        assertTrue(screen.shows("chapter1.pdf"))
        assertTrue(screen.shows("Opened 0 times"))
    }

    @Test
    fun openingAFileShowsItAndCountsIt() {
        val screen = open()
        awaitUi { screen.shows("chapter1.pdf") }
        (screen.window.decorView.withText("chapter1.pdf").parent.parent as View).performClick()
        assertEquals("http://localhost/files/notes/chapter1.pdf", screen.started()!!.dataString)
        awaitUi { screen.shows("Opened 1 times") }
    }

    @Test
    fun deletingAFileRemovesItFromTheFolder() {
        val screen = open()
        awaitUi { screen.shows("chapter1.pdf") }
        screen.window.decorView.tapText(screen.getString(R.string.resources_delete))
        awaitUi { screen.shows(screen.getString(R.string.resources_no_files)) }
        assertEquals(0, attachments().size())
    }

    @Test
    fun deletingTheFolderClosesTheScreen() {
        val screen = open()
        awaitUi { screen.shows("Class notes") }
        screen.window.decorView.tapText(screen.getString(R.string.delete_folder))
        awaitUi { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertNull(store.find("studyFolders", 1))
    }

    @Test
    fun anAddedFileIsUploadedThenAddedToTheFolder() {
        val screen = open()
        awaitUi { screen.shows("chapter1.pdf") }
        screen.window.decorView.tapText(screen.getString(R.string.resources_add_file))
        val pick = screen.started()!!
        val file = File(screen.cacheDir, "notes.pdf").apply { writeText("%PDF-1.4 notes") }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        awaitUi { screen.shows("notes.pdf") }
        assertEquals(14, store.all("uploads").single().get("size").asInt)
        assertTrue(attachments()[1].asJsonObject.get("url").asString.endsWith("/notes.pdf"))
    }

    @Test
    fun aMissingFolderShowsTheServersMessage() {
        val screen = open(99)
        awaitUi { screen.snackbar() != null }
        assertEquals("Folder 99 does not exist", screen.snackbar())
    }

    @Test
    fun aNetworkFailureOffersARetryThatReloadsTheSameFolder() {
        backend.server.stop()
        val screen = open()
        awaitUi { screen.snackbar() != null }
        backend.restart()
        screen.findViewById<Button>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        awaitUi { screen.shows("Class notes") }
    }
}
