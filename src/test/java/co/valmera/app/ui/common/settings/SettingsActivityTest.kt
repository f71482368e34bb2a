/*
 * Robolectric tests of the settings screen for user 1. Switches are saved on the server and kept
 * on relaunch, a save that fails turns the switch back and offers retry, and logout clears the
 * session and returns to the login sheet. One test drives the app's messaging service to check
 * that device tokens are registered and that Settings removes the device. The settings getter
 * reads user 1's settings object from the server store on each access, so changes by the app or
 * the test are visible.
 */
package co.valmera.app.ui.common.settings

import android.content.Intent
import android.widget.Button
import android.widget.CompoundButton
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.google.firebase.messaging.FirebaseMessagingService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.open
import support.snackbar
import support.started
import support.tapMenu
import support.tests.awaitStarted
import support.tests.signInFromLauncher
import support.toast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val backend = TestBackend()
    private val settings get() = backend.server.store.all("accounts").first { it.get("userId").asInt == 1 }.getAsJsonObject("settings")

    @After
    fun tearDown() = backend.stop()

    @Test
    fun groupStudySwitchedOnIsSavedOnTheServerAndKept() {
        val screen = launch<SettingsActivity>()
        screen.click(R.id.switch_group_study)
        awaitUi { toast() != null }
        assertEquals("Settings updated", toast())
        assertEquals(1, settings.get("isGroupStudyEnabled").asInt)
        // A fresh launch reads the saved state, so its switch starts checked.
        assertTrue(launch<SettingsActivity>().find<CompoundButton>(R.id.switch_group_study).isChecked)
    }

    @Test
    fun smsNoticesSwitchedOnAreSavedOnTheServer() {
        // SMS notices start off, so the click turns them on.
        settings.addProperty("sms", 0)
        launch<SettingsActivity>().click(R.id.switch_sms)
        awaitUi { toast() != null }
        assertEquals("SMS settings updated", toast())
        assertEquals(1, settings.get("sms").asInt)
    }

    /** The user's devices on the stand-in, by their tokens. */
    private fun devices() = backend.server.store.all("devices").filter { it.get("userId").asInt == 1 }.map { it.get("deviceToken").asString }

    /** A token Firebase hands a new device is registered at the login, and one handed later at once; Settings removes the device. */
    @Test
    fun aNewDeviceIsRegisteredAtLoginAndRemovedFromTheSettings() {
        val app = ValmeraApplication.getInstance()
        // Finds the app's messaging service in the manifest by its action and creates it, so
        // onNewToken can be called directly.
        val messaging = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)!!
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(messaging.serviceInfo.name) as Class<FirebaseMessagingService>).create().get()
        // This token is handed before anyone signs in, and it must reach the device list after the
        // launcher sign-in.
        service.onNewToken("fcm-new-device")
        val home = backend.signInFromLauncher("9876500001")
        awaitUi { "fcm-new-device" in devices() }
        home.tapMenu("Settings")
        val screen = open(home.awaitStarted())
        screen.click(R.id.btn_remove_device)
        awaitUi { screen.isFinishing }
        assertEquals("This device was removed", toast())
        assertFalse("fcm-new-device" in devices())

        // A token handed after removal reaches the device list without another sign-in.
        service.onNewToken("fcm-renewed")
        awaitUi { "fcm-renewed" in devices() }
    }

    @Test
    fun aSwitchTheServerCouldNotSaveGoesBackAndOffersRetry() {
        // With the server stopped the save fails, so the email switch goes back to off and the
        // snackbar action reads retry.
        backend.server.stop()
        val screen = launch<SettingsActivity>()
        screen.click(R.id.switch_email)
        awaitUi { screen.snackbar() != null }
        assertFalse(screen.find<CompoundButton>(R.id.switch_email).isChecked)
        assertEquals(screen.getString(R.string.retry), screen.find<Button>(com.google.android.material.R.id.snackbar_action).text.toString())
    }

    @Test
    fun loggingOutClearsTheSessionAndStartsOverAtTheLauncher() {
        val screen = launch<SettingsActivity>()
        screen.click(R.id.btn_logout)
        // Logout starts the login sheet and clears the access token.
        val launcher = screen.started()!!
        assertEquals(LoginBottomSheetActivity::class.java.name, launcher.component?.className)
        assertNull(ValmeraApplication.getInstance().getDataManager().getAccessToken())
        // with no number known the launcher offers none, and continues as a guest
        assertFalse(open(launcher).find<android.view.View>(R.id.continue_button).isShown)
    }
}
