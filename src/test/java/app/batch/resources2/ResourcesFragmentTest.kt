/*
 * Robolectric tests cover the resource lists of FreeResourcesActivity (free material) and
 * MultilevelFolderDetailsActivity (a batch's folders and videos), against a TestBackend. The tests
 * read and change that backend's store directly. Before each test, tutor 1 signs in and the
 * organisation enables batch video upload. Tests then launch a screen, wait for its row titles,
 * and act through rows, dialogs, the popup menu or started intents. They assert on titles, texts,
 * toasts or store records. Child screens are opened from captured intents and report back to the
 * list with returnTo.
 */
package app.batch.resources2

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import batches.prefs
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import co.valmera.app.utils.AppConstants.UserType
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPopupMenu
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.dialog
import support.find
import support.launch
import support.open
import support.organisation
import support.returnTo
import support.rows
import support.shows
import support.signIn
import support.snackbar
import support.started
import support.tests.awaitStarted
import support.text
import support.toast
import support.tree
import support.withText

@RunWith(RobolectricTestRunner::class)
class ResourcesFragmentTest {
    private val backend = TestBackend()
    /**
     * The store the server fetches from. Records added or removed here change what the next load
     * returns.
     */
    private val store = backend.server.store
    /**
     * Passed as PARAM_BATCH_DETAILS. Owner id 1 is the signed-in tutor, so user 1 owns the batch
     * and user 2 does not.
     */
    private val physics = BatchBaseModel().apply {
        batchId = 101
        batchCode = "phy101"
        name = "Physics Class 11"
        ownerId = 1
    }

    @Before
    fun tutor() {
        signIn(UserType.TUTOR, 1)
        organisation("""{"isBatchVideoUploadEnabled": 1}""")
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Folder id 0 is the batch's top level. PARAM_FREE_RESOURCE false opens the batch's material
     * rather than the free material.
     */
    private fun openBatch(folderId: Int = 0): MultilevelFolderDetailsActivity =
        launch(bundleOf("PARAM_ID" to folderId, "PARAM_BATCH_DETAILS" to physics, "PARAM_FREE_RESOURCE" to false))

    /**
     * A row shows its title in either tv_name or tv_title, and the elvis reads whichever it has.
     */
    private fun Activity.titles() = find<RecyclerView>(R.id.recycler_view).rows()
        .map { (it.findViewById<TextView>(R.id.tv_name) ?: it.findViewById(R.id.tv_title)).text.toString() }

    /**
     * Takes the first row with a TextView anywhere in its tree whose text is exactly [title].
     * first() throws if there is no such row.
     */
    private fun Activity.row(title: String) =
        find<RecyclerView>(R.id.recycler_view).rows().first { row -> row.tree().any { it is TextView && it.text.toString() == title } }

    private fun Activity.tap(title: String, action: Int) = row(title).findViewById<View>(action).performClick()

    private fun Activity.awaitTitles(vararg expected: String) = apply {
        // If awaitUi throws, runCatching swallows it, so the assertEquals after it fails instead
        // and reports both lists.
        runCatching { awaitUi { titles() == expected.toList() } }
        assertEquals(expected.toList(), titles())
    }

    private fun awaitAlert(positive: String): AlertDialog {
        // Waits until the current dialog is an AlertDialog whose positive button reads [positive],
        // so an earlier dialog is not taken for it.
        awaitUi { (dialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.text?.toString() == positive }
        return dialog() as AlertDialog
    }

    private fun confirm(text: String) = dialog().window!!.decorView.withText(text).performClick()

    /**
     * Adds a top-level free YouTube video that is not hidden. createdAt also builds the key; for
     * example, createdAt 7 gives the key "k7".
     */
    private fun video(title: String, createdAt: Long) = store.add("resourceVideos", JsonParser.parseString(
        """{"title": "$title", "type": "youtube", "key": "k$createdAt", "folderId": 0, "batchCode": null, "isHidden": 0, "createdAt": $createdAt}""").asJsonObject)

    @Test
    fun theFreeMaterialListsItsTopLevelFoldersThenVideos() {
        val screen = launch<FreeResourcesActivity>().awaitTitles("Algebra", "Newton's laws")
        assertEquals("Total: 2", screen.text(R.id.tv_total))
    }

    @Test
    fun aBatchShowsItsTutorTheHiddenVideosAndItsStudentNot() {
        // The hidden draft is listed for the tutor. A screen opened after signing in as student 11
        // leaves it out.
        openBatch().awaitTitles("Week 1", "Lecture 2 (draft)")
        signIn(UserType.STUDENT, 11)
        openBatch().awaitTitles("Week 1")
    }

    @Test
    fun aParentIsSentToTheChildsAccount() {
        signIn(UserType.PARENT, 21)
        val screen = openBatch()
        awaitUi { true }
        // A parent sees the child's-account message and no rows.
        assertEquals(screen.getString(R.string.this_will_only_accessible_by_your_childs_account), screen.text(R.id.tv_empty_msg))
        assertEquals(emptyList<String>(), screen.titles())
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        (1L..25L).forEach { video("Clip $it", it) }
        val screen = launch<FreeResourcesActivity>()
        awaitUi { screen.titles().size == 20 }
        val scroll = screen.find<NestedScrollView>(R.id.nested_scroll_view)
        // rows() laid the list out on its own; lay the scroll view out again as the screen shows it
        screen.find<View>(R.id.recycler_view).requestLayout()
        // Measures and lays out the scroll view again at its current size, so the grown list's
        // height counts.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(scroll.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(scroll.height, View.MeasureSpec.EXACTLY))
        scroll.layout(scroll.left, scroll.top, scroll.right, scroll.bottom)
        // Scrolls until the bottom of the list meets the bottom of the scroll view.
        scroll.scrollTo(0, screen.find<View>(R.id.recycler_view).bottom - scroll.height)
        // Calls the private dispatchOnScrollChanged through reflection, so the scroll-changed
        // listeners on the view tree observer run for this scroll.
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(scroll.viewTreeObserver)
        awaitUi { screen.titles().size == 27 }
        assertEquals("Clip 1", screen.titles().last())
    }

    @Test
    fun sortingByNameReordersTheList() {
        // Archimedes comes after the two seeded items by default. The name sort puts it between
        // Algebra and Newton's laws.
        video("Archimedes", 1)
        val screen = launch<FreeResourcesActivity>().awaitTitles("Algebra", "Newton's laws", "Archimedes")
        screen.click(R.id.ll_sort)
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.sort_option_name, 0)
        screen.awaitTitles("Algebra", "Archimedes", "Newton's laws")
    }

    @Test
    fun searchingNarrowsTheListOnceTheTypingStops() {
        val screen = launch<FreeResourcesActivity>().awaitTitles("Algebra", "Newton's laws")
        // setQuery without submitting. The list narrows once typing has stopped.
        screen.find<SearchView>(R.id.search_view).setQuery("newton", false)
        screen.awaitTitles("Newton's laws")

        screen.find<SearchView>(R.id.search_view).setQuery("nothing like this", false)
        // A query that matches nothing shows no_results_found, and the search box stays shown.
        awaitUi { screen.text(R.id.tv_empty_msg) == screen.getString(R.string.no_results_found) }
        assertTrue(screen.find<View>(R.id.layout_search_container).isShown)
    }

    @Test
    fun filteringByATagShowsOnlyItsItems() {
        val screen = openBatch().awaitTitles("Week 1", "Lecture 2 (draft)")
        screen.click(R.id.ll_filter)
        // Filter starts SelectTagsActivity. Picking Revision and confirming with homework_done,
        // then returning the result, leaves only Week 1 and shows the resources_filtered text.
        val request = screen.awaitStarted()
        val tags = request.open<SelectTagsActivity>()
        tags.window.decorView.withText("Revision").performClick()
        tags.window.decorView.withText(tags.getString(R.string.homework_done)).performClick()
        tags.returnTo(screen, request)
        screen.awaitTitles("Week 1")
        assertTrue(screen.shows(screen.getString(R.string.resources_filtered)))
    }

    @Test
    fun aTagFetchThatKeepsFailingIsRetriedThenReported() {
        val screen = openBatch().awaitTitles("Week 1", "Lecture 2 (draft)")
        // The app-wide retry counter is reset before the server stops. The failing tag fetch must
        // raise it to 3 before the failure toast.
        ValmeraApplication.apiRetryCount = 0
        backend.server.stop()
        screen.click(R.id.ll_filter)
        awaitUi { toast() != null }
        assertEquals(3, ValmeraApplication.apiRetryCount)
        assertTrue(toast()!!.startsWith("Failed to connect"))
    }

    @Test
    fun playingOpensThePlayerOfTheVideosType() {
        val screen = openBatch().awaitTitles("Week 1", "Lecture 2 (draft)")
        screen.row("Lecture 2 (draft)").performClick()
        val player = screen.started()!!
        // Video 4 is a YouTube video, so YTPlayerActivity receives its key.
        assertEquals(YTPlayerActivity::class.java.name, player.component!!.className)
        assertEquals("yt-key-4", player.getStringExtra("PARAM_VIDEO_KEY"))

        val folder = openBatch(3).awaitTitles("Lecture 1")
        folder.row("Lecture 1").performClick()
        // Lecture 1 in folder 3 opens OnlineExoPlayerActivity instead.
        assertEquals(OnlineExoPlayerActivity::class.java.name, folder.started()!!.component!!.className)
    }

    @Test
    fun aGuestIsAskedToLogInBeforePlaying() {
        signIn(UserType.GUEST, -1)
        val screen = launch<FreeResourcesActivity>().awaitTitles("Algebra", "Newton's laws")
        screen.row("Newton's laws").performClick()
        // A guest gets the login and registration screen instead of a player.
        assertEquals("UTIL_LOGIN_REGISTRATION", screen.started()!!.getStringExtra("PARAM_SCREEN"))
    }

    @Test
    fun renamingAVideoUpdatesItsRow() {
        val screen = openBatch().awaitTitles("Week 1", "Lecture 2 (draft)")
        screen.tap("Lecture 2 (draft)", R.id.tv_rename)
        val rename = awaitAlert(screen.getString(R.string.rename))
        // The first EditText in the rename dialog takes the new title. Both the row and the
        // store's record 4 must change.
        rename.window!!.decorView.tree().filterIsInstance<EditText>().first().setText("Lecture 2")
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        screen.awaitTitles("Week 1", "Lecture 2")
        assertEquals("Lecture 2", store.find("resourceVideos", 4)!!.get("title").asString)
    }

    @Test
    fun aRefusedRenameShowsTheServersMessage() {
        val screen = launch<FreeResourcesActivity>().awaitTitles("Algebra", "Newton's laws")
        screen.tap("Newton's laws", R.id.tv_rename)
        val rename = awaitAlert(screen.getString(R.string.rename))
        rename.window!!.decorView.tree().filterIsInstance<EditText>().first().setText(" ")
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitUi { screen.snackbar() != null }
        // A blank name is refused. The server's message shows in a snackbar and the stored title
        // stays the same.
        assertEquals("The name must not be empty", screen.snackbar())
        assertEquals("Newton's laws", store.find("resourceVideos", 2)!!.get("title").asString)
    }

    @Test
    fun makingAHiddenVideoActiveShowsItToStudents() {
        val screen = openBatch().awaitTitles("Week 1", "Lecture 2 (draft)")
        screen.tap("Lecture 2 (draft)", R.id.tv_visibility)
        awaitAlert(screen.getString(R.string.make_active)).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitUi { toast() == screen.getString(R.string.successfully_made_active) }
        // Making video 4 active clears isHidden in the store.
        assertEquals(0, store.find("resourceVideos", 4)!!.get("isHidden").asInt)
        screen.awaitTitles("Week 1", "Lecture 2 (draft)")
        Thread.sleep(300)
        // The titles are checked again after 300 ms, so the list has to stay this way and not just
        // reach it once.
        screen.awaitTitles("Week 1", "Lecture 2 (draft)")
    }

    @Test
    fun aCoOwnerWithoutTheResourcePermissionGetsNoEditActions() {
        signIn(UserType.TUTOR, 2)
        val screen = openBatch().awaitTitles("Week 1", "Lecture 2 (draft)")
        // User 2 is not the batch's owner, so the rename and delete actions are not shown.
        assertFalse(screen.row("Lecture 2 (draft)").findViewById<View>(R.id.tv_rename).isShown)
        assertFalse(screen.row("Week 1").findViewById<View>(R.id.tv_delete).isShown)
    }

    @Test
    fun deletingAVideoRemovesIt() {
        val screen = openBatch().awaitTitles("Week 1", "Lecture 2 (draft)")
        screen.tap("Lecture 2 (draft)", R.id.tv_delete)
        confirm(screen.getString(R.string.yes_delete))
        screen.awaitTitles("Week 1")
        // Deletion is checked in both screens: video 4 in the batch and video 2 in the free
        // material. Each record must be gone from the store.
        assertNull(store.find("resourceVideos", 4))

        val free = launch<FreeResourcesActivity>().awaitTitles("Algebra", "Newton's laws")
        free.tap("Newton's laws", R.id.tv_delete)
        confirm(free.getString(R.string.yes_delete))
        free.awaitTitles("Algebra")
        assertNull(store.find("resourceVideos", 2))
    }

    @Test
    fun deletingAFolderRemovesItWithWhatItHolds() {
        val free = launch<FreeResourcesActivity>().awaitTitles("Algebra", "Newton's laws")
        free.tap("Algebra", R.id.tv_delete)
        confirm(free.getString(R.string.yes_delete))
        free.awaitTitles("Newton's laws")
        // Deleting the Algebra folder removes folder record 2 and video record 1 along with it. In
        // the batch, deleting Week 1 removes video record 3.
        assertNull(store.find("resourceFolders", 2))
        assertNull(store.find("resourceVideos", 1))

        val batch = openBatch().awaitTitles("Week 1", "Lecture 2 (draft)")
        batch.tap("Week 1", R.id.tv_delete)
        confirm(batch.getString(R.string.yes_delete))
        batch.awaitTitles("Lecture 2 (draft)")
        assertNull(store.find("resourceVideos", 3))
    }

    @Test
    fun aNewFolderAppearsOnceItsScreenSavesIt() {
        val screen = openBatch().awaitTitles("Week 1", "Lecture 2 (draft)")
        screen.click(R.id.ll_add_new)
        dialog().findViewById<View>(R.id.tv_option1).performClick()
        val request = screen.started()!!
        // tv_option1 of the add dialog starts NewFolderActivity with PARAM_TYPE 3. Once the folder
        // is saved and the result returned, Week 2 heads the list.
        assertEquals(3, request.getIntExtra("PARAM_TYPE", 0))
        val folder = request.open<NewFolderActivity>()
        folder.window.decorView.tree().filterIsInstance<EditText>().first().setText("Week 2")
        folder.window.decorView.withText(folder.getString(R.string.resources_save)).performClick()
        awaitUi { folder.isFinishing }
        folder.returnTo(screen, request)
        screen.awaitTitles("Week 2", "Week 1", "Lecture 2 (draft)")
    }

    @Test
    fun openingAFolderListsWhatItHolds() {
        val screen = openBatch().awaitTitles("Week 1", "Lecture 2 (draft)")
        screen.row("Week 1").performClick()
        val request = screen.started()!!
        // Week 1 is folder 3, passed as PARAM_ID. Opening that intent lists Lecture 1.
        assertEquals(3, request.getIntExtra("PARAM_ID", 0))
        request.open<MultilevelFolderDetailsActivity>().awaitTitles("Lecture 1")
    }

    @Test
    fun aNewVideoAppearsOnceItsScreenSavesItAndCanBeShared() {
        val screen = openBatch().awaitTitles("Week 1", "Lecture 2 (draft)")
        screen.click(R.id.ll_add_new)
        dialog().findViewById<View>(R.id.tv_option2).performClick()
        val request = screen.started()!!
        val add = request.open<AddResourceActivity>()
        val inputs = add.window.decorView.tree().filterIsInstance<EditText>()
        // The first input is the title and the second the link. The stored key abc123 is taken
        // from the link.
        inputs[0].setText("Lecture 3")
        inputs[1].setText("https://youtu.be/abc123")
        add.window.decorView.withText(add.getString(R.string.resources_save)).performClick()
        awaitUi { add.isFinishing }
        add.returnTo(screen, request)
        // After the result comes back, Lecture 3 sits between the folder and the older video, and
        // the share dialog opens.
        screen.awaitTitles("Week 1", "Lecture 3", "Lecture 2 (draft)")
        assertEquals("abc123", store.all("resourceVideos").last().get("key").asString)
        assertTrue(dialog().window!!.decorView.withText(screen.getString(R.string.resources_share_via)).isShown)
    }

    @Test
    fun sharingAVideoShowsItsMessage() {
        val screen = launch<FreeResourcesActivity>().awaitTitles("Algebra", "Newton's laws")
        screen.tap("Newton's laws", R.id.tv_share)
        val message = dialog().window!!.decorView.tree().filterIsInstance<TextView>().first().text.toString()
        // The share dialog's first text is the message naming the video and its link.
        assertTrue(message, message.startsWith("Watch Newton's laws on our app: https://example.org/v/"))
    }

    @Test
    fun theHelpVideoPlaysItsLink() {
        // The free material screen uses the add_batch_material help entry for its label and opens
        // its url with ACTION_VIEW.
        prefs().setHelpVideos(arrayListOf(HelpVideoData().apply {
            type = "add_batch_material"
            buttonText = "How to add videos"
            url = "https://example.org/help/add-videos"
        }))
        val screen = launch<FreeResourcesActivity>().awaitTitles("Algebra", "Newton's laws")
        assertEquals("How to add videos", screen.text(R.id.tv_help_text))
        screen.click(R.id.ll_help_video_container)
        val help = screen.started()!!
        assertEquals(Intent.ACTION_VIEW, help.action)
        assertEquals("https://example.org/help/add-videos", help.dataString)
    }
}
