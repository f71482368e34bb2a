/*
 * Robolectric tests for the payment settings screen. They check that a tutor's tax setting is
 * shown as a tax type and a rate, and that a tutor with no stored settings sees the server's
 * message in a snackbar. Each test gets a new backend, which is stopped afterwards.
 */
package co.valmera.app.ui.tutor.feemanagement.settings

import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.launch
import support.snackbar
import support.text

@RunWith(RobolectricTestRunner::class)
class PaymentSettingsActivityTest {
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun showsTheTutorsTaxOnFees() {
        val screen = launch<PaymentSettingsActivity>()
        awaitUi { screen.text(R.id.tv_tax_value).isNotEmpty() }
        assertEquals("Tax: added to the fee", screen.text(R.id.tv_tax_type))
        assertEquals("Tax rate: 18.0%", screen.text(R.id.tv_tax_value))
    }

    @Test
    fun aTutorWithoutSettingsGetsTheServersMessage() {
        // The stored tutor id is changed to 3 before launch, so the screen loads the settings of a
        // tutor who has none.
        ValmeraApplication.getInstance().getDataManager().setTutorId(3)
        val screen = launch<PaymentSettingsActivity>()
        awaitUi { screen.snackbar() != null }
        assertEquals("No fee settings yet", screen.snackbar())
    }
}
