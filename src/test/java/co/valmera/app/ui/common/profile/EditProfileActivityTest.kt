/*
 * Robolectric tests of profile editing where a changed mobile number or email must be confirmed
 * through an OTP bottom sheet. open() gives the device an internet-capable network, launches with
 * the changed fields as extras, waits for the first OTP and returns the screen with its sheet;
 * verify() types an OTP into the sheet's dialog and submits it. The tests check user 1's stored
 * account, the data manager's mobile, the sheet's error and countdown, resend, and when the sheet
 * closes.
 */
package co.valmera.app.ui.common.profile

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import app.otpverify.OtpVerifyBottomSheet
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.launch
import support.toast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EditProfileActivityTest {
    private val backend = TestBackend()
    private val otps get() = backend.server.store.all("otps")
    /**
     * A getter, so each read sees the server's latest copy of user 1's account.
     */
    private val asha get() = backend.server.store.all("accounts").first { it.get("userId").asInt == 1 }

    @After
    fun tearDown() = backend.stop()

    private fun open(vararg extras: Pair<String, Any>): Pair<EditProfileActivity, OtpVerifyBottomSheet> {
        // The phone is online: its network has internet (Robolectric's default network has none).
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val screen = launch<EditProfileActivity>(bundleOf(*extras))
        awaitUi { otps.isNotEmpty() }
        // Once an OTP has been sent, the sheet is taken from the activity's fragments.
        return screen to screen.supportFragmentManager.fragments.first { it is OtpVerifyBottomSheet } as OtpVerifyBottomSheet
    }

    /**
     * Looks the view up in the sheet's dialog, and throws if the dialog or the view is missing.
     */
    private fun OtpVerifyBottomSheet.view(id: Int): View = requireDialog().findViewById(id)!!

    /**
     * The default is the latest OTP sent, read when verify is called.
     */
    private fun OtpVerifyBottomSheet.verify(otp: String = otps.last().get("otp").asString) {
        (view(R.id.et_enter_otp) as EditText).setText(otp)
        view(R.id.ll_verify_otp).performClick()
    }

    @Test
    fun aNewMobileNumberIsVerifiedWithItsOtpAndTheProfileFetchedAgain() {
        val (screen, sheet) = open("mobile" to "9876500077")
        // Sending the OTP shows the generated-OTP message as a toast.
        assertEquals(screen.getString(R.string.lbl_otp_generate_msg), toast())
        sheet.verify()

        awaitUi { screen.isFinishing }
        assertEquals("9876500077", asha.get("mobile").asString)
        assertEquals("9876500077", ValmeraApplication.getInstance().getDataManager().getUserMobile())
    }

    @Test
    fun aNewEmailIsVerifiedWithTheBankDetailsGiven() {
        // The params map travels with the email change and is saved as the account's bank details.
        val (screen, sheet) = open("email" to "asha.new@example.org", "params" to hashMapOf("ifsc" to "HDFC0000123", "accountNumber" to "5012"))
        sheet.verify()

        awaitUi { screen.isFinishing }
        assertEquals("asha.new@example.org", asha.get("email").asString)
        assertEquals("HDFC0000123", asha.getAsJsonObject("bank").get("ifsc").asString)
    }

    @Test
    fun aWrongOtpMarksTheFieldAndKeepsTheSheetOpen() {
        val (screen, sheet) = open("mobile" to "9876500077")
        // Picks 000000 unless that is the real OTP, and 111111 otherwise, so the entered OTP is
        // always wrong.
        sheet.verify("000000".takeIf { it != otps.last().get("otp").asString } ?: "111111")

        awaitUi { sheet.view(R.id.tv_error_info).visibility == View.VISIBLE }
        assertTrue(sheet.isAdded)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aNumberOfAnotherAccountClosesTheSheetWithTheServersMessage() {
        // This number already belongs to another account, so verifying closes the sheet and toasts
        // the server's message.
        val (_, sheet) = open("mobile" to "9876500002")
        sheet.verify()

        awaitUi { !sheet.isAdded }
        assertEquals("9876500002 belongs to another account", toast())
    }

    @Test
    fun theOtpCanBeSentAgainOnceTheCountdownEnds() {
        val (_, sheet) = open("mobile" to "9876500077")
        // Advances the main looper one second per check until the countdown shows; meanwhile
        // resend stays hidden.
        awaitUi { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); sheet.view(R.id.txt_counter).visibility == View.VISIBLE }
        assertEquals(View.GONE, sheet.view(R.id.btn_resend_otp).visibility)
        // Forty-six more simulated seconds run the countdown out, so resend can be pressed.
        repeat(46) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

        sheet.view(R.id.btn_resend_otp).performClick()
        awaitUi { otps.size == 2 }
        // Resend marks the first OTP as replaced with 1.
        assertEquals(1, otps.first().get("replaced").asInt)
    }

    @Test
    fun closeDismissesTheSheet() {
        val (_, sheet) = open("mobile" to "9876500077")
        sheet.view(R.id.close_sheet).performClick()
        awaitUi { !sheet.isAdded }
    }
}
