package co.valmera.app.ui.common.loginV2

import batches.prefs
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.signup.SignUpActivityV2
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.AppConstants
import com.truecaller.android.sdk.TrueProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import qr.WhatsAppConsent
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.started
import support.tests.awaitStarted
import support.text
import support.toast
import support.type

@RunWith(RobolectricTestRunner::class)
class LoginBottomSheetActivityTest {
    private val backend = TestBackend(token = null)
    private val data = ValmeraApplication.getInstance().getDataManager()
    private val otps get() = backend.server.store.all("otps")

    @After
    fun tearDown() = backend.stop()

    private fun open(savedMobile: String?): LoginBottomSheetActivity {
        data.setUserMobile(savedMobile)
        return launch()
    }

    /** Waits until the OTP step holds the session of the [count]th OTP sent. */
    private fun LoginBottomSheetActivity.awaitOtp(count: Int) = awaitUi {
        otps.size == count && (supportFragmentManager.findFragmentById(android.R.id.content) as? OtpFragment)
            ?.viewModel?.getOtpResult()?.value?.data?.sessionId == otps.last().get("sessionId").asLong
    }

    /** Continues with the saved number and enters [otp] (the one sent, by default). */
    private fun LoginBottomSheetActivity.verify(otp: (String) -> String = { it }) {
        click(R.id.continue_button)
        awaitOtp(1)
        type(R.id.et_enter_otp, otp(otps.last().get("otp").asString))
        click(R.id.ll_verify_otp)
    }

    private fun LoginBottomSheetActivity.home(): String? {
        awaitUi { isFinishing }
        return started()?.component?.className
    }

    @Test
    fun theSavedAccountLogsInWithTheOtpSentToIt() {
        val screen = open("9876500001")
        assertEquals("Continue as 9876500001", screen.text(R.id.continue_button))
        screen.verify()

        assertEquals(HomeActivity::class.java.name, screen.home())
        val session = backend.server.store.all("sessions").last()
        assertEquals("1", session.get("userId").asString)
        assertEquals(session.get("token").asString, data.getAccessToken())
        assertEquals(AppConstants.LoginModeConstant.MODE_LOGGED_IN.type, data.getLoginMode())
    }

    @Test
    fun aWrongOtpShowsTheInvalidOtpMessageAndLogsNobodyIn() {
        val screen = open("9876500001")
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
        awaitUi { screen.find<android.view.View>(R.id.btn_resend_otp).isShown }
        screen.click(R.id.btn_resend_otp)
        screen.awaitOtp(2)
        assertEquals(1, otps.first().get("replaced").asInt)

        screen.type(R.id.et_enter_otp, otps.last().get("otp").asString)
        screen.click(R.id.ll_verify_otp)
        assertEquals(HomeActivity::class.java.name, screen.home())
    }

    @Test
    fun aNumberWithoutAnAccountGoesOnToRegistration() {
        val screen = open("9876509999")
        screen.verify()

        assertEquals(SignUpActivityV2::class.java.name, screen.awaitStarted().component?.className)
    }

    @Test
    fun anAccountThatNeverSignedUpIsLoggedInWhenNoEmailIsRequired() {
        val screen = open("9876500013")
        screen.verify()

        assertEquals(StudentHomeActivity::class.java.name, screen.home())
        assertEquals(1, backend.server.store.all("accounts").first { it.get("userId").asInt == 13 }.get("signedUp").asInt)
    }

    @Test
    fun withNoSavedAccountTheVisitorIsLoggedInAsAGuest() {
        val screen = open(null)

        assertEquals(HomeActivity::class.java.name, screen.home())
        assertTrue(data.isGuest())
        assertEquals("guest", backend.server.store.findBy("sessions", "token", data.getAccessToken()!!)!!.get("type").asString)
    }

    @Test
    fun backOnTheLoginChoiceDismissesIt() {
        val screen = open("9876500001")
        @Suppress("DEPRECATION")
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theOrganisationsLoginSettingsAreSavedAtStart() {
        open("9876500001")
        awaitUi { data.getCachedOrgSettings() != null }
        assertEquals("IN", data.getCachedOrgSettings()!!.data.countryISO)
    }

    @Test
    fun aLoggedInUserGoesStraightHome() {
        data.setLoginMode(AppConstants.LoginModeConstant.MODE_LOGGED_IN)
        data.setUserType(AppConstants.UserType.STUDENT.value)
        val screen = open("9876500011")
        assertEquals(StudentHomeActivity::class.java.name, screen.home())
    }

    @Test
    fun aVersionBelowTheMinimumMustBeUpdated() {
        backend.server.store.find("orgs", 1)!!.getAsJsonObject("forceUpdate").addProperty("minVersion", "2.0.0")
        open("9876500001")
        awaitUi { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("A new version is out.", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun aTruecallerProfileOfASignedUpUserLogsItIn() {
        val screen = open("9876500001")
        val result = screen.viewModel.fetchRegistrationData(AppConstants.UserType.STUDENT.value, 1, "fp", TrueProfile("9876500011", "91"), null)
        awaitUi { result.value?.data != null }
        assertTrue(result.value!!.data is app.login.OtpResult.LoggedIn)
        assertEquals(11, data.getUserId())
    }

    @Test
    fun aWhatsAppConsentOfAnAccountThatNeverSignedUpLogsItIn() {
        backend.server.store.all("accounts").first { it.get("userId").asInt == 12 }.addProperty("signedUp", 0)
        val screen = open("9876500001")
        val result = screen.viewModel.fetchRegistrationData(AppConstants.UserType.STUDENT.value, 1, "fp", null, WhatsAppConsent("wa-consent-12"))
        awaitUi { result.value?.data != null }
        assertTrue(result.value!!.data is app.login.OtpResult.LoggedIn)
        assertEquals(1, backend.server.store.all("accounts").first { it.get("userId").asInt == 12 }.get("signedUp").asInt)
    }

    @Test
    fun theOtpStepFetchesTheOrgSettingsAndKeepsTheOrganisationsTimeZone() {
        val screen = open("9876500001")
        screen.click(R.id.continue_button)
        awaitUi { screen.supportFragmentManager.findFragmentById(android.R.id.content) is OtpFragment }
        val step = screen.supportFragmentManager.findFragmentById(android.R.id.content) as OtpFragment
        val settings = step.viewModel.fetchOrgSettings("IN", "UTC")
        awaitUi { settings.value?.data != null }
        assertEquals("Asia/Kolkata", prefs().getOrgTimeZone())
    }
}
