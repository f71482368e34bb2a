package support.tests

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import org.robolectric.shadows.ShadowDialog
import co.valmera.app.utils.AppConstants.UserType
import support.TestBackend
import support.signIn
import support.TestBackend.Companion.awaitUi
import support.rows
import support.started

/** The stand-in's tutor 1 (records' "tutor-token-1"), signed in as a login leaves the prefs. */
fun tutor() = TestBackend().also { signIn(UserType.TUTOR, 1) }

/** The stand-in's student 11 ("student-token-11"). */
fun student() = TestBackend(token = "student-token-11").also { signIn(UserType.STUDENT, 11) }

/** The first view under this one that shows [text]. */
fun View.withText(text: String): View? = if (this is TextView && this.text.toString() == text) this
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

/** The texts of view [id] in each row. */
fun RecyclerView.texts(id: Int): List<String> = rows().map { it.findViewById<TextView>(id).text.toString() }

/** The screen this one starts next, once it has. */
fun Activity.awaitStarted(): Intent {
    var intent: Intent? = null
    awaitUi { started()?.also { intent = it } != null }
    return intent!!
}
