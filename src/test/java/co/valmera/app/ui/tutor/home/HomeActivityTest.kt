package co.valmera.app.ui.tutor.home

import batches.prefs
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.antmedia.TrialLiveClassData
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.ResourceStatus
import com.google.gson.JsonObject
import com.webengage.sdk.android.WebEngage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.paymentgateway.PaymentGateway
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.tests.openHome
import support.result
import support.toast

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val backend = TestBackend()
    private val store get() = backend.server.store
    private val data = ValmeraApplication.getInstance().getDataManager()

    @After
    fun tearDown() = backend.stop()

    private fun open(token: String = "tutor-token-1"): HomeActivity {
        data.setAccessToken(token)
        return openHome()
    }

    private fun deeplink(one: String, two: String? = null) = DeeplinkModel().apply { paramOne = one; paramTwo = two }

    @Test
    fun theUserAndTheOrganisationAreLoadedAtStart() {
        val home = open()
        assertEquals("Asha Verma", home.title)
        assertEquals(1, data.getOrganizationDetails()!!.orgId)
        assertEquals(true, home.viewModel.getLoggedIn().value)
    }

    @Test
    fun theUsersAnalyticsAttributesAreSetTyped() {
        open().viewModel.fetchWebEngageData("home_opened")
        awaitUi { WebEngage.get().user().attributes()["lastEvent"] == "home_opened" }
        assertEquals(3, WebEngage.get().user().attributes()["batchCount"])
    }

    @Test
    fun theBottomTabsAreTheUserTypesAndTellAReviewer() {
        val tabs = open("tutor-token-2").viewModel.apply { fetchBottomTabs() }.getBottomTabs().result()
        assertEquals(1, tabs.data!!.data!!.isReviewer)
    }

    @Test
    fun aStudentGetsTheOpenFeedbackQuestionAndATutorNone() {
        val feedback = open("student-token-11").viewModel.apply { fetchFeedback() }.getCustomerFeedback().result()
        assertEquals(listOf("Great", "Good", "Could be better"), feedback.data!!.customerFeedbackModel!!.options)

        val none = open().viewModel.apply { fetchFeedback() }.getCustomerFeedback().result()
        assertEquals(ResourceStatus.ERROR, none.status)
    }

    @Test
    fun aDeepLinkedBatchIsAskedToJoin() {
        val home = open("student-token-11")
        prefs().setSavedBatch(103, "bio9")
        home.viewModel.fetchDeeplink(deeplink("bio9"))
        assertEquals("bio9", home.viewModel.getDeeplink().result().data!!.paramOne)
        assertTrue(store.find("batches", 103)!!.getAsJsonArray("requests").any { it.asInt == 11 })
    }

    @Test
    fun aTrialClassKeepsTheCourseItWasOpenedFrom() {
        val home = open("student-token-11")
        home.viewModel.fetchTrialClass(TrialLiveClassData().apply { sessionId = "701"; courseId = 101 })
        assertEquals(101, home.viewModel.getTrialClassDeeplink().result().data!!.courseId)
    }

    @Test
    fun aBatchsCodeIsFoundByName() {
        val home = open()
        home.viewModel.fetchBatchCode("Biology Class 9")
        home.viewModel.fetchBatchCodeRefresh("Chemistry Class 12")
        assertEquals("bio9", home.viewModel.getBatchCode().result().data)
        assertEquals("chem12", home.viewModel.getBatchCodeRefresh().result().data)
    }

    @Test
    fun theStickyCardsBaseMessageAndOpenSurveysAreFetched() {
        val vm = open("student-token-11").viewModel.apply { fetchWelleNia(); fetchBaseData(); fetchActiveSurveys() }
        assertEquals(ResourceStatus.SUCCESS, vm.getWelleNia().result().status)
        assertEquals("Your next class is in the timetable.", vm.getFetchBase().result().data!!.message)
        assertEquals(ResourceStatus.SUCCESS, vm.getActiveSurveys().result().status)
    }

    @Test
    fun aVersionBelowTheMinimumMustBeUpdated() {
        val vm = open().viewModel.apply { fetchForceUpdate("valmera", "0.9.0") }
        awaitUi { vm.getForceUpdate().value != null }
        assertEquals(1, vm.getForceUpdate().value!!.data!!.isForceUpdate)
    }

    @Test
    fun theActiveGatewaysAreListed() {
        val vm = open("student-token-11").viewModel.apply { fetchGateways(deeplink("v2/course/payment/gateways")) }
        assertEquals(listOf("RAZORPAY"), vm.getGatewaysPayload().result().data!!.gateways!!.map { it.code })
    }

    @Test
    fun aCouponIsClaimedForTheCourses() {
        val vm = open("student-token-11").viewModel.apply { applyCoupon("WELCOME10", arrayListOf("101")) }
        assertEquals(ResourceStatus.SUCCESS, vm.getCouponApply().result().status)
        assertEquals("CLAIMED", store.all("couponRedeems").single { it.get("userId").asInt == 11 && it.get("couponCode").asString == "WELCOME10" }.get("state").asString)
    }

    private fun HomeActivity.checkout() = viewModel.submitPayment("v2/course/order/create", "RAZORPAY", arrayListOf(102), null, 29900,
        null, 0, null, "https://example.org/return", null, null, null, "#000000")

    @Test
    fun aCartIsPaidThroughTheGatewayWhichAnswersUnpaid() {
        val home = open("student-token-11").apply { checkout() }
        awaitUi { toast() != null }
        assertEquals(home.getString(R.string.error_occurred_please_try_again), toast())
        assertEquals(29900, store.all("orders").last().get("amount").asInt)
    }

    @Test
    fun aCancelledPaymentLeavesTheScreen() {
        PaymentGateway.cancelNextPayment()
        val home = open("student-token-11").apply { checkout() }
        awaitUi { home.isFinishing }
    }

    @Test
    fun aPaymentUpdateIsSentForTheOrder() {
        val home = open("student-token-11").apply { checkout() }
        awaitUi { home.viewModel.getCart().value?.status == ResourceStatus.SUCCESS }
        home.viewModel.submitUpdate(home.viewModel.getCart().value!!.data!!.orderId)
        assertNotNull(home.viewModel.getBaseResponse().result().data!!.message)
        assertNotNull(store.all("orders").last().get("paymentUpdateAt"))
    }

    @Test
    fun aRequestIsSentAndItsAnswerShown() {
        open("student-token-11").viewModel.submitRequest("CALLBACK")
        awaitUi { toast() != null }
        assertEquals("Your request has been sent", toast())
        assertEquals("CALLBACK", store.all("userRequests").single().get("type").asString)
    }

    @Test
    fun aDeepLinkActionCallsItsUrlWithItsMethod() {
        open().viewModel.executeDeeplinkAction(deeplink("POST", "v2/deeplink/actions/1"), ValmeraApplication.getInstance())
        awaitUi { toast() != null }
        assertEquals("You are registered for the demo class", toast())
        assertEquals(1, store.find("deeplinkActions", 1)!!.get("calls").asInt)
    }

    @Test
    fun theAnalyticsSessionTokenIsFetched() {
        ValmeraApplication.sessionToken = null
        open().viewModel.fetchSessionToken()
        awaitUi { ValmeraApplication.sessionToken != null }
        assertEquals(ValmeraApplication.sessionToken, store.all("analyticsSessions").single().get("token").asString)
    }

    @Test
    fun theVideoWatchActivityIsSentOnce() {
        val home = open("student-token-11")
        data.saveSubscriberData(JsonObject().apply {
            addProperty("courseId", 101); addProperty("contentId", 7); addProperty("contentType", 1)
            addProperty("activityType", "watch"); addProperty("sourceType", 1); addProperty("duration", 30); addProperty("lastSeek", 30)
        }.toString(), false)
        home.viewModel.syncSubscriber()
        awaitUi { data.isSubscriberDataSynced() }
        assertEquals(7, store.all("subscriberActivities").single().get("contentId").asInt)
    }

    @Test
    fun eachShareAppCardIsOfferedOnce() {
        val vm = open().viewModel
        val org = data.getOrganizationDetails()!!
        vm.saveElmeRaData(org)
        assertEquals("share-app-1", vm.getElmeRaData().value!!.data!!.id)
        vm.saveElmeRaData(org)
        assertEquals("share-app-2", vm.getElmeRaData().value!!.data!!.id)
    }

    @Test
    fun aCallThatMayPassIsRepeatedThenReported() {
        val vm = open().viewModel
        backend.server.stop()
        ValmeraApplication.apiRetryCount = 0
        vm.fetchBottomTabs()
        awaitUi { toast() != null }
        assertEquals(3, ValmeraApplication.apiRetryCount)
    }
}
