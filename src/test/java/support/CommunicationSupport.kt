package support

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.tests.awaitStarted
import support.tests.signInFromLauncher

/** Helpers of the communication screens' tests. */
fun str(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

/** The texts shown in this view and the views under it. */
fun View.shownTexts(): List<String> = allViews.filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

fun View.tapText(label: String) = allViews.filterIsInstance<TextView>().first { it.text.toString() == label }.performClick()

fun TestBackend.add(collection: String, json: String): JsonObject = server.store.add(collection, JsonParser.parseString(json).asJsonObject)

fun TestBackend.record(collection: String, id: Any): JsonObject = server.store.find(collection, id)!!

fun latestDialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

/** Taps the positive button of the dialog shown last (the platform's or AppCompat's) and lets the tap's message run. */
fun confirmLatestDialog() {
    when (val dialog = ShadowDialog.getLatestDialog()) {
        is android.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        else -> (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
    }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The items of the list in the AppCompat dialog shown last. */
fun latestDialogItems(): ListView = (ShadowDialog.getLatestDialog() as AlertDialog).listView

fun ListView.labels() = (0 until adapter.count).map { adapter.getItem(it).toString() }

fun ListView.tap(position: Int) = performItemClick(null, position, 0)

/** Tutor 1, signed in from the launcher, taps their first notification and its action [item] (0 who it goes to, 1 edit): the screen that opens. */
fun TestBackend.tutorsNotification(item: Int): Activity {
    val home = signInFromLauncher("9876500001")
    home.tapMenu("Notifications")
    val panel = open(home.awaitStarted())
    val list = panel.find<RecyclerView>(android.R.id.list)
    TestBackend.awaitUi { list.rows().isNotEmpty() }
    list.rows()[0].performClick()
    latestDialogItems().tap(item)
    return open(panel.awaitStarted())
}
