package support.tests

import android.app.Activity
import android.app.ProgressDialog
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ixdetia.BatchTimingsFragment
import co.andrea.gmffe.R
import org.robolectric.shadows.ShadowDialog
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.find
import support.open
import support.rows
import support.tapMenu
import support.text
import support.tree

/** The batch [name] of the user [mobile] signs in as, opened by taps from their home's batches, once its overview shows. */
fun TestBackend.batchFromHome(mobile: String, name: String = "Physics Class 11"): Activity = batchesFromHome(mobile).openBatch(name)

/** The batches of the user [mobile] signs in as, opened by taps from their home. */
fun TestBackend.batchesFromHome(mobile: String): Activity {
    val home = signInFromLauncher(mobile)
    home.tapMenu(home.getString(R.string.batches))
    return open(home.awaitStarted())
}

/** The batch [name] of this list of batches, opened by a tap on its row, once its overview shows and its loads are done. */
fun Activity.openBatch(name: String): Activity {
    val row = { find<RecyclerView>(R.id.batches_recycler_view).rows().firstOrNull { it.findViewById<TextView>(R.id.tv_batch_name).text == name } }
    awaitUi { row() != null }
    row()!!.performClick()
    return open(awaitStarted()).also { batch ->
        awaitUi { batch.text(R.id.tv_batch_name) == name && ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }
    }
}

/** Taps the view that shows [text] and takes taps on this screen, once it shows. */
fun Activity.tap(text: String) {
    val view = { window.decorView.tree().firstOrNull { it is TextView && it.text.toString() == text && it.hasOnClickListeners() } }
    awaitUi { view() != null }
    view()!!.performClick()
}

/** This batch timings screen, once its loads are done: the progress dialog of its own fragment is gone. */
fun Activity.awaitTimings(): Activity = also {
    awaitUi { !(this as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<BatchTimingsFragment>().single().isLocked }
}
