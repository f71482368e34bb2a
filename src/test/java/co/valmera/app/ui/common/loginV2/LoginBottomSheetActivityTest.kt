/*
 * Robolectric tests of the login sheet starting from a signed-out backend. They cover a saved
 * number through OTP entry, resend and wrong OTPs, sign-up of an unknown number, guest login and
 * its later login, the device-number and consent-link choices, plus the organisation settings,
 * forced update and time zone read at start. Each test sets or clears the saved mobile through the
 * data manager before launch, drives the screens, then checks the OTPs and sessions the backend
 * stored along with the resulting token, user id and login mode. home() waits for the sheet to
 * finish and reports which activity it started.
 */
package co.valmera.app.ui.common.loginV2

import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import batches.prefs
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.signup.SignUpActivityV2
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity
import co.valmera.app.utils.AppConstants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.started
import support.tapMenu
import support.tests.awaitStarted
import support.text
import support.toast
import support.type

@RunWith(RobolectricTestRunner::class)
class LoginBottomSheetActivityTest {
    /**
     * No token, so every test starts logged out.
     */
    private val backend = TestBackend(token = null)
    private val data = ValmeraApplication.getInstance().getDataManager()
    /**
     * A getter, so each read sees all the OTPs sent so far.
     */
    private val otps get() = backend.server.store.all("otps")

    @After
    fun tearDown() = backend.stop()

    private fun open(savedMobile: String?): LoginBottomSheetActivity {
        // A null number clears the saved one, which sends the sheet down the guest path.
        data.setUserMobile(savedMobile)
        return launch()
    }

    /** Waits until the OTP step holds the session of the [count]th OTP sent. */
    private fun LoginBottomSheetActivity.awaitOtp(count: Int) = awaitUi {
        // Waits for both the OTP count and the OTP fragment's view model to hold the latest stored
        // OTP's session id, so after a resend the screen is known to hold the new session, not the
        // first.
        otps.size == count && (supportFragmentManager.findFragmentById(android.R.id.content) as? OtpFragment)
            ?.viewModel?.getOtpResult()?.value?.data?.sessionId == otps.last().get("sessionId").asLong
    }

    /** Continues with the saved number and enters [otp] (the one sent, by default). */
    private fun LoginBottomSheetActivity.verify(otp: (String) -> String = { it }) {
        click(R.id.continue_button)
        awaitOtp(1)
        // The mapper receives the OTP actually sent; the wrong-OTP test turns it into a different
        // one.
        type(R.id.et_enter_otp, otp(otps.last().get("otp").asString))
        click(R.id.ll_verify_otp)
    }

    private fun android.app.Activity.home(): String? {
        // Returns the class name of the activity started once the sheet finishes, or null if none
        // was started.
        awaitUi { isFinishing }
        return started()?.component?.className
    }

    @Test
    fun theSavedAccountLogsInWithTheOtpSentToIt() {
        val screen = open("9876500001")
        assertEquals("Continue as 9876500001", screen.text(R.id.continue_button))
        screen.verify()

        assertEquals(HomeActivity::class.java.name, screen.home())
        // The newest session is the one this login created; user 1 owns this number, and the
        // session's token must become the stored access token.
        val session = backend.server.store.all("sessions").last()
        assertEquals("1", session.get("userId").asString)
        assertEquals(session.get("token").asString, data.getAccessToken())
        assertEquals(AppConstants.LoginModeConstant.MODE_LOGGED_IN.type, data.getLoginMode())
    }

    @Test
    fun aWrongOtpShowsTheInvalidOtpMessageAndLogsNobodyIn() {
        val screen = open("9876500001")
        // Maps the sent OTP to one that never equals it: 000000 becomes 111111, and any other OTP
        // becomes 000000.
        screen.verify { if (it == "000000") "111111" else "000000" }

        awaitUi { toast() != null }
        assertEquals("The OTP is not valid", toast())
        assertEquals(null, data.getAccessToken())
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun resendReplacesTheOtpAndTheNewOneLogsIn() {
        val screen = open("9876500001")
        screen.click(R.id.continue_button)
        awaitUi { otps.isNotEmpty() }
        // Resend is pressed only once its button is shown.
        awaitUi { screen.find<android.view.View>(R.id.btn_resend_otp).isShown }
        screen.click(R.id.btn_resend_otp)
        screen.awaitOtp(2)
        // After resend the first OTP is marked replaced with 1, and only the second OTP is
        // entered.
        assertEquals(1, otps.first().get("replaced").asInt)

        screen.type(R.id.et_enter_otp, otps.last().get("otp").asString)
        screen.click(R.id.ll_verify_otp)
        assertEquals(HomeActivity::class.java.name, screen.home())
    }

    @Test
    fun aNumberWithoutAnAccountSignsUpWithANameAndOpensTheNewUsersHome() {
        val screen = open("9876509999")
        screen.verify()
        // An unknown number leads to sign-up, built from the intent the sheet started.
        val signUp = Robolectric.buildActivity(SignUpActivityV2::class.java, screen.awaitStarted()).setup().get()
        signUp.click(R.id.rb_student)
        signUp.click(R.id.btn_sign_up)
        // Signing up without a name gives a toast and creates no account for the number.
        awaitUi { toast() == "Your name is required" }
        assertNull(backend.server.store.findBy("accounts", "mobile", "9876509999"))

        signUp.type(R.id.et_name, "Nisha Rao")
        signUp.click(R.id.btn_sign_up)
        assertEquals(StudentHomeActivity::class.java.name, signUp.home())
        // The new account points to a user record holding the entered name, and that user id
        // becomes the logged-in one.
        val account = backend.server.store.findBy("accounts", "mobile", "9876509999")!!
        assertEquals("Nisha Rao", backend.server.store.find("users", account.get("userId").asInt)!!.get("name").asString)
        assertEquals(account.get("userId").asInt, data.getUserId())
    }

    @Test
    fun aGuestsLoginTakesANumberAndLogsItsUserIn() {
        // With no saved number the sheet starts the home screen as a guest.
        val guest = Robolectric.buildActivity(HomeActivity::class.java, open(null).awaitStarted()).setup().get()
        awaitUi { guest.viewModel.getLoggedIn().value == true }
        guest.tapMenu("Batches")
        val batches = Robolectric.buildActivity(AllBatchesActivity::class.java, guest.awaitStarted()).setup().get()
        // The guest's batches screen hides the host action.
        assertFalse(batches.find<android.view.View>(R.id.btn_host_action).isShown)
        batches.click(R.id.login_button)
        // Reads started intents until none is left and keeps the last one, the login link, which
        // must resolve to this sheet.
        val link = generateSequence { batches.started() }.last()
        assertEquals(LoginBottomSheetActivity::class.java.name, batches.packageManager.resolveActivity(link, 0)!!.activityInfo.name)

        val login = Robolectric.buildActivity(LoginBottomSheetActivity::class.java, link).setup().get()
        login.type(R.id.et_contact, "9876500011")
        login.click(R.id.btn_send_otp)
        awaitUi { otps.isNotEmpty() && login.supportFragmentManager.findFragmentById(android.R.id.content) is OtpFragment }
        login.type(R.id.et_enter_otp, otps.last().get("otp").asString)
        login.click(R.id.ll_verify_otp)
        awaitUi { login.isFinishing }
        val home = login.started()!!
        assertEquals(StudentHomeActivity::class.java.name, home.component?.className)
        // the user's home takes the place of the guest's screens
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The entered number belongs to user 11.
        assertEquals(11, data.getUserId())
    }

    @Test
    fun anAccountThatNeverSignedUpIsLoggedInWhenNoEmailIsRequired() {
        val screen = open("9876500013")
        // User 13's account has not signed up; with no email required the login still completes
        // and marks the account signedUp 1.
        screen.verify()

        assertEquals(StudentHomeActivity::class.java.name, screen.home())
        assertEquals(1, backend.server.store.all("accounts").first { it.get("userId").asInt == 13 }.get("signedUp").asInt)
    }

    @Test
    fun withNoSavedAccountTheVisitorIsLoggedInAsAGuest() {
        val screen = open(null)

        assertEquals(HomeActivity::class.java.name, screen.home())
        assertTrue(data.isGuest())
        // The session stored under the current token is of type guest.
        assertEquals("guest", backend.server.store.findBy("sessions", "token", data.getAccessToken()!!)!!.get("type").asString)
    }

    @Test
    fun backOnTheLoginChoiceDismissesIt() {
        val screen = open("9876500001")
        // onBackPressed is deprecated, and the suppression keeps this direct call.
        @Suppress("DEPRECATION")
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theOrganisationsLoginSettingsAreSavedAtStart() {
        open("9876500001")
        // The organisation settings are cached after launch, so the test waits for them.
        awaitUi { data.getCachedOrgSettings() != null }
        assertEquals("IN", data.getCachedOrgSettings()!!.data.countryISO)
    }

    @Test
    fun aLoggedInUserGoesStraightHome() {
        // Logged-in mode with the student type set before launch sends the sheet straight to the
        // student home.
        data.setLoginMode(AppConstants.LoginModeConstant.MODE_LOGGED_IN)
        data.setUserType(AppConstants.UserType.STUDENT.value)
        val screen = open("9876500011")
        assertEquals(StudentHomeActivity::class.java.name, screen.home())
    }

    @Test
    fun aVersionBelowTheMinimumMustBeUpdated() {
        // Raising the organisation's minVersion to 2.0.0 makes launch show an alert with the
        // update message.
        backend.server.store.find("orgs", 1)!!.getAsJsonObject("forceUpdate").addProperty("minVersion", "2.0.0")
        open("9876500001")
        awaitUi { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("A new version is out.", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun theTruecallerChoiceLogsInTheUserOfTheDevicesNumber() {
        // The device reports its own number and SIM country, and this number belongs to user 11,
        // who is expected to be logged in.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)).apply {
            setLine1Number("9876500011")
            setSimCountryIso("in")
        }
        val screen = open("9876500001")
        screen.click(R.id.truecaller_button)

        assertEquals(StudentHomeActivity::class.java.name, screen.home())
        assertEquals(11, data.getUserId())
    }

    @Test
    fun theWhatsAppChoiceLogsInTheAccountOfTheConsentWhatsAppSendsBack() {
        val account = backend.server.store.all("accounts").first { it.get("userId").asInt == 12 }
        // User 12's account is marked not signed up, so the test can see the consent login set it
        // back to 1.
        account.addProperty("signedUp", 0)
        val page = open("9876500001")
        page.click(R.id.whatsapp_button)
        // This choice only starts an outside app through its URI scheme; the login goes on when a
        // deeplink carrying the consent id reopens the sheet.
        assertEquals("whatsapp", page.started()!!.data!!.scheme)

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("co.andrea.gmffe://deeplink/WHATSAPP_LOGIN?whatsappId=wa-consent-12"))
        val screen = Robolectric.buildActivity(LoginBottomSheetActivity::class.java, link).setup().get()
        assertEquals(StudentHomeActivity::class.java.name, screen.home())
        assertEquals(12, data.getUserId())
        assertEquals(1, account.get("signedUp").asInt)
    }

    @Test
    fun theOtpStepKeepsTheOrganisationsTimeZone() {
        open("9876500001").click(R.id.continue_button)
        // The time zone is saved once the OTP step begins.
        awaitUi { prefs().getOrgTimeZone() != null }
        assertEquals("Asia/Kolkata", prefs().getOrgTimeZone())
    }
}
