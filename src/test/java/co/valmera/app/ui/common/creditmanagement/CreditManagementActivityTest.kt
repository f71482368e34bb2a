/*
 * Robolectric tests of CreditManagementActivity, which shows a coin total, a paged coin history
 * and an SMS redeem sheet, run against TestBackend. open() waits until the total text is filled,
 * and history() reads each row as "points | action | time". redeemSheet() opens SmsRechargeSheet
 * and returns its dialog, whose confirm button debits coins and raises the SMS balance. The
 * default time zone is UTC for the whole test and is restored in tearDown, so the formatted times
 * are fixed.
 */
package co.valmera.app.ui.common.creditmanagement

import android.app.Dialog
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import com.google.android.material.slider.Slider
import com.google.gson.JsonParser
import credits.SmsRechargeSheet
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.restored
import support.rows
import support.snackbar
import support.text
import support.toast

@RunWith(RobolectricTestRunner::class)
class CreditManagementActivityTest {
    /**
     * The previous default zone is saved before UTC is set. tearDown restores it so that other
     * tests are not affected.
     */
    private val zone = TimeZone.getDefault().also { TimeZone.setDefault(TimeZone.getTimeZone("UTC")) }
    /**
     * This is a var because one test swaps to a student's token.
     */
    private var backend = TestBackend()

    @After
    fun tearDown() {
        backend.stop()
        TimeZone.setDefault(zone)
    }

    private fun open() = launch<CreditManagementActivity>().also { screen -> awaitUi { screen.text(R.id.tv_total_credits).isNotEmpty() } }

    private fun CreditManagementActivity.history() = find<RecyclerView>(R.id.rv_credit_history).rows().map { row ->
        listOf(R.id.tv_points, R.id.tv_action, R.id.tv_time).joinToString(" | ") { row.findViewById<TextView>(it).text }
    }

    /**
     * The idle commits the sheet fragment so that findFragmentByTag finds it. requireDialog throws
     * if the sheet has no dialog.
     */
    private fun CreditManagementActivity.redeemSheet(): Dialog {
        click(R.id.btn_redeem_sms)
        shadowOf(Looper.getMainLooper()).idle()
        return (supportFragmentManager.findFragmentByTag("SmsRechargeSheet") as SmsRechargeSheet).requireDialog()
    }

    @Test
    fun historyShowsTheTotalAndTheNewestFirst() {
        val screen = open()
        // The total of 700 matches the history below: 500 + 300 − 100.
        assertEquals("Total coins: 700", screen.text(R.id.tv_total_credits))
        assertEquals(listOf(
            "100 coins debited | Redeemed for 10 SMS | 12 May 2024, 12:30 PM",
            "300 coins credited | Course sale bonus | 10 May 2024, 08:00 AM",
            "500 coins credited | Referral reward | 02 May 2024, 10:15 AM",
        ), screen.history())
    }

    @Test
    fun theNextPageLoadsWhenTheLastRowShows() {
        // 22 entries plus the 3 seeded ones make the 25 rows expected. They all share one
        // timestamp, which shows as 12:00 AM in UTC.
        repeat(22) {
            backend.server.store.add("coinHistory", JsonParser.parseString(
                """{"userId": 1, "amount": 5, "type": "credit", "action": "Quiz $it", "createdAt": "2024-04-01T00:00:00.000Z"}""").asJsonObject)
        }
        val screen = open()
        awaitUi { screen.history().size == 25 }
        // The last row is the last entry added, Quiz 21, so entries with equal times keep their
        // insertion order.
        assertEquals("5 coins credited | Quiz 21 | 01 Apr 2024, 12:00 AM", screen.history().last())
    }

    @Test
    fun redeemingCoinsBuysSms() {
        val screen = open()
        assertTrue(screen.find<Button>(R.id.btn_redeem_sms).isEnabled)
        val sheet = screen.redeemSheet()
        assertEquals("10 SMS", sheet.findViewById<TextView>(R.id.tv_sms_count).text.toString())
        sheet.findViewById<Button>(R.id.btn_confirm).performClick()
        // Confirming raises user 1's SMS balance to 20 and writes a −100 coin entry at the end of
        // the history.
        awaitUi { backend.server.store.findBy("smsBalances", "userId", 1)!!.get("sms").asInt == 20 }
        assertEquals(-100, backend.server.store.all("coinHistory").last().get("amount").asInt)
    }

    @Test
    fun theSheetBroughtBackAfterARotationStillRedeems() {
        // restored() recreates the activity. The sheet is found again by its tag, and its confirm
        // button must still reach the backend.
        val again = open().apply { redeemSheet() }.restored()
        (again.supportFragmentManager.findFragmentByTag("SmsRechargeSheet") as SmsRechargeSheet).requireDialog()
            .findViewById<Button>(R.id.btn_confirm).performClick()
        awaitUi { backend.server.store.findBy("smsBalances", "userId", 1)!!.get("sms").asInt == 20 }
    }

    @Test
    fun theCountIsWhatTheCoinsBuy() {
        // With the ratio "10/2", 5 coins buy 1 SMS. The count shows 20 at the start, and 200 coins
        // on the slider give 40.
        backend.server.store.all("coinSettings").single().addProperty("smsCoinsRatio", "10/2")
        val screen = open()
        val sheet = screen.redeemSheet()
        assertEquals("20 SMS", sheet.findViewById<TextView>(R.id.tv_sms_count).text.toString())
        sheet.findViewById<Slider>(R.id.slider).value = 200f
        assertEquals("40 SMS", sheet.findViewById<TextView>(R.id.tv_sms_count).text.toString())
    }

    @Test
    fun lessThanAStepOfCoinsCannotBeRedeemed() {
        backend.stop()
        // The student's token shows a total of 50 coins, too few for one step, so the redeem
        // button is disabled.
        backend = TestBackend(token = "student-token-11")
        val screen = open()
        assertEquals("Total coins: 50", screen.text(R.id.tv_total_credits))
        assertFalse(screen.find<Button>(R.id.btn_redeem_sms).isEnabled)
    }

    @Test
    fun aFailedLoadOffersARetry() {
        // The server is stopped before launch, so the first load fails and a snackbar offers a
        // retry.
        backend.server.stop()
        val screen = launch<CreditManagementActivity>()
        awaitUi { screen.snackbar() != null }
        backend.restart()
        // Tapping the snackbar action after restart retries the load, and the total is then filled
        // as usual.
        screen.click(com.google.android.material.R.id.snackbar_action)
        awaitUi { screen.text(R.id.tv_total_credits).isNotEmpty() }
        assertEquals("Total coins: 700", screen.text(R.id.tv_total_credits))
    }

    @Test
    fun offlineSaysSo() {
        // With no active network, the toast is read right after launch, with no wait.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        launch<CreditManagementActivity>()
        assertEquals("No internet connection", toast())
    }
}
