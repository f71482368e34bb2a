package co.valmera.app.ui.common.utils

import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.rows
import support.text

@RunWith(RobolectricTestRunner::class)
class CommonOnlinePayActivityTest {
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun payingWithNoGatewayChosenOffersTheMethodsAndCheckoutGoesThroughThePickedOne() {
        val screen = launch<CommonOnlinePayActivity>(bundleOf(CommonOnlinePayActivity.PARAM_COURSE_ID to 1))
        awaitUi { screen.text(R.id.tv_pay_amount).isNotEmpty() && screen.find<RecyclerView>(R.id.rv_pay_gateways).rows().isNotEmpty() }
        screen.click(R.id.btn_pay)
        awaitUi { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recycler_view) != null }
        val methods = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view).rows()
        methods.first { it.findViewById<TextView>(R.id.tv_option_name).text == "Razorpay" }.performClick()
        awaitUi { backend.server.store.all("orders").isNotEmpty() }
        assertEquals("RAZORPAY", backend.server.store.all("orders").single().get("gatewayCode").asString)
    }
}
