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
        assertTrue(launch<SettingsActivity>().find<CompoundButton>(R.id.switch_group_study).isChecked)
    }

    @Test
    fun smsNoticesSwitchedOnAreSavedOnTheServer() {
        settings.addProperty("sms", 0)
        launch<SettingsActivity>().click(R.id.switch_sms)
        awaitUi { toast() != null }
        assertEquals("SMS settings updated", toast())
        assertEquals(1, settings.get("sms").asInt)
    }

    @Test
    fun removingTheDeviceFirebaseNamedTakesItOffTheUsersDevices() {
        val app = ValmeraApplication.getInstance()
        val messaging = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)!!
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(messaging.serviceInfo.name) as Class<FirebaseMessagingService>).create().get()
        service.onNewToken("fcm-device-1")
        val home = backend.signInFromLauncher("9876500001")
        home.tapMenu("Settings")
        val screen = open(home.awaitStarted())
        screen.click(R.id.btn_remove_device)
        awaitUi { screen.isFinishing }
        assertEquals("This device was removed", toast())
        assertNull(backend.server.store.findBy("devices", "deviceToken", "fcm-device-1"))
    }

    @Test
    fun aSwitchTheServerCouldNotSaveGoesBackAndOffersRetry() {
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
        assertEquals(LoginBottomSheetActivity::class.java.name, screen.started()?.component?.className)
        assertNull(ValmeraApplication.getInstance().getDataManager().getAccessToken())
    }
}
