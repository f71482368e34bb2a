package support.tests

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.OtpFragment
import co.valmera.app.ui.common.settings.SettingsActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import co.valmera.app.utils.AppConstants.UserType
import support.TestBackend
import support.click
import support.open
import support.type
import support.signIn
import support.TestBackend.Companion.awaitUi
import support.launch
import support.rows
import support.started
import support.tree

/** The stand-in on the run's records, with [userId] signed in as [type] (the records' session of that user). */
fun signedIn(userId: Int = 1, type: UserType = UserType.TUTOR): TestBackend {
    val token = "${type.name.lowercase()}-token-$userId"
    return TestBackend(token = token).also { signIn(type, userId) }
}

/** The stand-in's tutor 1 (records' "tutor-token-1"), signed in as a login leaves the prefs. */
fun tutor() = signedIn()

/** The stand-in's student 11 ("student-token-11"). */
fun student() = signedIn(11, UserType.STUDENT)

/** The home, once it has loaded the user and the organisation (as the launcher leaves it). */
fun openHome(): HomeActivity = launch<HomeActivity>().also { home -> awaitUi { home.viewModel.getLoggedIn().value == true } }

/** The first view under this one that shows [text]. */
fun View.withText(text: String): View? = tree().firstOrNull { it is TextView && it.text.toString() == text }

/** The texts of view [id] in each row. */
fun RecyclerView.texts(id: Int): List<String> = rows().map { it.findViewById<TextView>(id).text.toString() }

/** The screen this one starts next, once it has. */
fun Activity.awaitStarted(): Intent {
    var intent: Intent? = null
    awaitUi { started()?.also { intent = it } != null }
    return intent!!
}

/**
 * A returning user's start: the launcher (opened by [link], if any) offers the saved number [mobile],
 * the OTP the stand-in sent for it is entered, and the home the launcher opens has loaded the user.
 */
fun TestBackend.signInFromLauncher(mobile: String, link: Uri? = null): HomeActivity {
    val app = ValmeraApplication.getInstance()
    app.getDataManager().setUserMobile(mobile)
    val launcher = Robolectric.buildActivity(LoginBottomSheetActivity::class.java, Intent(app, LoginBottomSheetActivity::class.java).setData(link)).setup().get()
    launcher.click(R.id.continue_button)
    val otps = { server.store.all("otps") }
    awaitUi {
        otps().isNotEmpty() && (launcher.supportFragmentManager.findFragmentById(android.R.id.content) as? OtpFragment)
            ?.viewModel?.getOtpResult()?.value?.data?.sessionId == otps().last().get("sessionId").asLong
    }
    launcher.type(R.id.et_enter_otp, otps().last().get("otp").asString)
    launcher.click(R.id.ll_verify_otp)
    awaitUi { launcher.isFinishing }
    return (open(launcher.started()!!) as HomeActivity).also { home -> awaitUi { home.viewModel.getLoggedIn().value == true } }
}

/** Logs the signed-in user out from Settings, as the launcher's next start finds it. */
fun logOut() = launch<SettingsActivity>().click(R.id.btn_logout)
