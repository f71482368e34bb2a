/*
 * Robolectric tests of AllBatchesActivity as seen by student 11 and, in one case, by a parent, run
 * against the backend from signedIn. open() launches the screen and waits for batch names. The
 * tests then click rows, join by code through BatchCodeDialog, send bus events or call the
 * swipe-refresh listener. They assert on the list, the count text, toasts, snackbars, started
 * intents and the backend store. One test replaces the backend field, so tearDown stops whichever
 * one is current.
 */
package batches

import support.add
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.DeeplinkNavigator
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity
import co.valmera.app.utils.AppConstants.UserType
import dialog.BatchCodeDialog
import events.BatchUpdateEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import support.TestBackend.Companion.awaitUi
import support.click
import support.launch
import support.rows
import support.snackbar
import support.started
import support.tests.signedIn
import support.tests.texts
import support.text
import support.toast

@RunWith(RobolectricTestRunner::class)
class StudentBatchesFragmentTest {
    private var backend = signedIn(11, UserType.STUDENT)

    @After
    fun tearDown() = backend.stop()

    /**
     * This reads the tv_batch_name text of every bound row, in adapter order.
     */
    private fun AllBatchesActivity.names() = findViewById<RecyclerView>(R.id.batches_recycler_view).texts(R.id.tv_batch_name)

    private fun open() = launch<AllBatchesActivity>().also { s -> awaitUi { s.names().isNotEmpty() } }

    /**
     * Joining by code goes through three steps: the host button shows BatchCodeDialog as a child
     * of the fragment in folder_container, the code is typed into it, and the latest AlertDialog's
     * positive button submits it.
     */
    private fun AllBatchesActivity.joinWithCode(code: String) {
        click(R.id.btn_host_action)
        // Idling the main looper commits the dialog's fragment transaction. Without it
        // findFragmentByTag returns null and the cast below fails.
        shadowOf(Looper.getMainLooper()).idle()
        (supportFragmentManager.findFragmentById(R.id.folder_container)!!.childFragmentManager.findFragmentByTag(BatchCodeDialog.TAG) as BatchCodeDialog).setText(code)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun theStudentsBatchesAreListedWithTheirCountAndOpenTheStudentsBatchScreen() {
        val screen = open()
        assertEquals(listOf("Physics Class 11"), screen.names())
        // With one batch the count text uses the singular form.
        assertEquals("1 batch", screen.text(R.id.batch_count_text))
        screen.findViewById<RecyclerView>(R.id.batches_recycler_view).rows()[0].performClick()
        val details = screen.started()!!
        assertEquals(StudentBatchDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("phy101", details.getStringExtra("PARAM_BATCH_CODE"))
    }

    @Test
    fun aParentWhoseWardIsInNoBatchIsToldSo() {
        backend.stop()
        // The parent needs a session record for its token and a student whose parentId is 22. That
        // ward belongs to no batch, so the empty layout shows.
        backend = signedIn(22, UserType.PARENT)
        backend.add("sessions", """{"token": "parent-token-22", "userId": 22, "type": "parent"}""")
        backend.add("users", """{"id": 15, "name": "Ira Das", "type": "student", "parentId": 22}""")
        // This calls launch directly, not open(), because open() waits for batch names that never
        // appear here.
        val screen = launch<AllBatchesActivity>()
        awaitUi { screen.findViewById<android.view.View>(R.id.no_batches_layout).visibility == android.view.View.VISIBLE }
        assertEquals(screen.getString(R.string.your_ward_not_added_to_batch), screen.text(R.id.no_batches_text))
    }

    @Test
    fun studyMaterialOpensForTheStudent() {
        val screen = open()
        screen.click(R.id.layout_study_material)
        val material = screen.started()!!
        assertEquals("SCREEN_MATERIAL", material.getStringExtra(DeeplinkNavigator.PARAM_SCREEN))
        // The default of 0 cannot pass as the student's value, so the extra must be present.
        assertEquals(UserType.STUDENT.value, material.getIntExtra(DeeplinkNavigator.PARAM_USER_TYPE, 0))
    }

    @Test
    fun joiningByCodeSendsTheRequestAndShowsTheServersAnswer() {
        val screen = open()
        // The join is checked twice: the server's answer comes back as a toast, and the store
        // lists student 11 in batch 104's requests.
        screen.joinWithCode("MATH10")
        awaitUi { toast() != null }
        assertEquals("Your request to join Algebra Class 10 was sent to the tutor", toast())
        assertEquals(listOf(11), backend.server.store.find("batches", 104)!!.getAsJsonArray("requests").map { it.asInt })
    }

    @Test
    fun joiningABatchTheStudentIsInShowsTheServersRefusal() {
        val screen = open()
        // The student already belongs to phy101. The server refuses and its message shows as a
        // snackbar, not a toast.
        screen.joinWithCode("phy101")
        awaitUi { screen.snackbar() != null }
        assertEquals("You are already in Physics Class 11", screen.snackbar())
    }

    @Test
    fun aBatchUpdateOnTheBusReloadsTheList() {
        val screen = open()
        // This adds student 11 to batch 102 after the first load. Only the bus event can make the
        // list grow to 2.
        backend.server.store.find("batches", 102)!!.getAsJsonArray("students").add(com.google.gson.JsonParser.parseString("""{"id": 11}"""))
        ValmeraApplication.getInstance().getRxBus().send(BatchUpdateEvent())
        awaitUi { screen.names().size == 2 }
    }

    @Test
    fun aRefreshKeepsTheSearchShown() {
        // The change is made before open, so the first load already shows both batches.
        backend.server.store.find("batches", 102)!!.getAsJsonArray("students").add(com.google.gson.JsonParser.parseString("""{"id": 11}"""))
        val screen = open()
        awaitUi { screen.names().size == 2 }
        screen.findViewById<SearchView>(R.id.search_view).setQuery("Physics", false)
        awaitUi { screen.names() == listOf("Physics Class 11") }
        val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        refresh.isRefreshing = true
        // Setting isRefreshing does not call the listener, so onRefresh is invoked through the
        // private mListener field. After the reload the search filter must still be applied.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresh, "mListener").onRefresh()
        awaitUi { !refresh.isRefreshing }
        assertEquals(listOf("Physics Class 11"), screen.names())
    }
}
