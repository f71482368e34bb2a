package support

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.utils.AppConstants
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Signs in as the user of the run's records that login would have stored: its type and id. */
fun signIn(type: AppConstants.UserType, userId: Int) = ValmeraApplication.getInstance().getDataManager().run {
    setUserDetails("User $userId", null, null, null, getAccessToken(), userId)
    setUserType(type.value)
}

/** The organisation's settings, as the app keeps them after login. */
fun organisation(json: String) =
    ValmeraApplication.getInstance().getDataManager().setOrganizationDetails(Gson().fromJson(json, OrganizationDetails::class.java))

/** This view and every view under it. */
fun View.tree(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).tree() } } ?: emptyList())

/** The text view in this tree that shows [text]. */
fun View.withText(text: String): TextView = tree().filterIsInstance<TextView>().first { it.text.toString() == text }

fun Activity.shows(text: String) = window.decorView.tree().any { it is TextView && it.isShown && it.text.toString() == text }

/** The dialog shown last. */
fun dialog(): Dialog = ShadowDialog.getLatestDialog()

/** Opens the screen [this] intent names, as Android would. */
inline fun <reified A : Activity> Intent.open(): A = Robolectric.buildActivity(A::class.java, this).setup().get()

/** Hands this finished screen's result to [caller], which started it with [request]. */
fun Activity.returnTo(caller: Activity, request: Intent) =
    shadowOf(caller).receiveResult(request, shadowOf(this).resultCode, shadowOf(this).resultIntent)
