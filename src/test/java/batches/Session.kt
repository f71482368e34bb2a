package batches

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.app.ValmeraApplication
import co.valmera.app.utils.AppConstants.UserType
import com.google.gson.JsonParser
import org.robolectric.RuntimeEnvironment
import prefs.AppPreferencesHelper
import support.TestBackend
import support.signIn

/** The stand-in on the run's records, with [userId] signed in as [type] (the records' session of that user). */
fun signedIn(userId: Int = 1, type: UserType = UserType.TUTOR): TestBackend {
    val token = "${type.name.lowercase()}-token-$userId"
    return TestBackend(token = token).also { signIn(type, userId) }
}

/** The app's stored settings, as the login leaves them. */
fun prefs() = AppPreferencesHelper(RuntimeEnvironment.getApplication(), "valmera_pref_app")

/** Clicks the dialog's view that shows [text]. */
fun Dialog.clickText(text: String) {
    fun find(v: View): View? = if (v is TextView && v.text == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    find(window!!.decorView)!!.performClick()
}
