/*
 * Robolectric tests of the app's start and of every activity the manifest declares, run against a
 * TestBackend created with no token. open() builds whichever activity an intent's component names
 * and drives it through setup. The first test follows the launcher until it finishes, opens the
 * intent it started and checks that the stored token belongs to a guest session. The second test
 * opens each declared activity with a tutor token and collects every failure into one list, so a
 * single run reports all broken hosts.
 */
package co.valmera.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import co.valmera.app.ui.common.loginV2.RegistrationData
import co.valmera.app.ui.common.signup.SignUpActivityV2
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import javax.inject.Inject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.started

/** The program's start, and every screen the manifest declares opened in its host. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * With no token the app starts logged out, which is what makes the launcher create a guest
     * session.
     */
    private val backend = TestBackend(token = null)
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = backend.stop()

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** A first visit: the launcher loads the organisation's settings, logs the visitor in as a guest and opens the home. */
    @Test
    fun theLauncherOpensOnTheBackendAndGoesHome() {
        val launcher = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        awaitUi { launcher.isFinishing }
        val home = open(launcher.started()!!) as HomeActivity
        awaitUi { home.viewModel.getLoggedIn().value == true }
        // The access token the app stored is looked up in the store's sessions, and that session's
        // type must be "guest".
        assertEquals("guest", backend.server.store.findBy("sessions", "token", app.getDataManager().getAccessToken()!!)!!.get("type").asString)
    }

    /**
     * Each declared Activity opens with its fragments attached, and every @Inject field that their own
     * classes declare is set (the base classes' fields serve only the screens that inject themselves).
     */
    @Test
    fun everyHostOpensWithItsScreenInjected() {
        // The tutor token is set before any host opens, so screens that load data do so as a
        // signed-in tutor.
        app.getDataManager().setAccessToken("tutor-token-1")
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
        // runCatching turns each host's exception into a "name: error" string. Hosts that open
        // cleanly map to null and are dropped.
        val failures = activities.mapNotNull { info ->
            runCatching {
                // Hosts listed in EXTRAS get the extras their callers pass; all others get an
                // empty Bundle.
                val screen = open(Intent().setClassName(app, info.name).putExtras(EXTRAS[info.name] ?: Bundle()))
                shadowOf(Looper.getMainLooper()).idle()
                val fragments = (screen as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
                (listOf<Any>(screen) + fragments).forEach { target ->
                    generateSequence<Class<*>>(target.javaClass) { it.superclass }.takeWhile { it.name !in BASES }.flatMap { it.declaredFields.asSequence() }
                        .filter { it.isAnnotationPresent(Inject::class.java) }
                        .forEach { check(it.apply { isAccessible = true }.get(target) != null) { "${target.javaClass.name}.${it.name} not injected" } }
                }
                // Every fragment the FragmentManager holds must also be added, not merely listed.
                check(fragments.all { it.isAdded })
            }.exceptionOrNull()?.let { "${info.name}: $it" }
        }
        // Comparing against an empty list makes the failure message print every failing host at
        // once.
        assertEquals(emptyList<String>(), failures)
    }

    private companion object {
        /** What a host's only callers always hand it. */
        val EXTRAS = mapOf(SelectHomeworkStudentActivity::class.java.name to bundleOf(SelectHomeworkStudentActivity.EXTRA_BATCH_CODE to "phy101"),
            SignUpActivityV2::class.java.name to bundleOf(SignUpActivityV2.PARAM_REGISTRATION_DATA to Gson().toJson(RegistrationData.afterOtp("9876509999", "123456", 0, 1L, null))))
        /**
         * These are the class names at which the field walk above stops.
         */
        val BASES = setOf("co.valmera.app.ui.base.BaseActivity", "app.base.mvp.BaseFragment", "app.base.mvp.BaseBottomSheetFragment")
    }

    private fun android.app.Application.getDataManager() = (this as ValmeraApplication).getDataManager()
}
