package co.valmera.app.ui.tutor.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import app.base.mvp.Resource
import app.base.mvp.GuestLoginViewModel
import app.base.mvp.ViewModelFactory
import app.payment.PaymentHelper
import app.payment.PaymentResultHandler
import app.timetable.TimetableActivity
import app.ui.sheets.CategoryPickerSheet
import app.util.DeeplinkNavigator
import app.wellenia.presenter.CardTimerListener
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.antmedia.TrialLiveClassData
import co.valmera.app.data.model.base.ToolbarItem
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.ui.antmedia.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.chat.contacts.ChatContactsActivity
import co.valmera.app.ui.common.creditmanagement.CreditManagementActivity
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity
import co.valmera.app.ui.common.loginV2.showForceUpdate
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelActivity
import co.valmera.app.ui.common.profile.EditProfileActivity
import co.valmera.app.ui.common.settings.SettingsActivity
import co.valmera.app.ui.common.zoom.ZoomWebViewActivity
import co.valmera.app.ui.common.videostore.courseListing.CourseListingActivity
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.feemanagement.settings.PaymentSettingsActivity
import co.valmera.app.ui.tutor.grow.posters.MarketingPostersActivity
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity
import co.valmera.app.ui.tutor.home.dashboard.DashboardFragment
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.valmera.app.ui.tutor.zoom.SelectBatchesCoursesActivity
import co.valmera.app.utils.AppConstants.UserType
import com.google.android.material.bottomnavigation.BottomNavigationView
import freetest.list.TestListFragment
import ui.home.viewmodel.HomeScreensViewModel

/**
 * The home after login. It loads the user and the organisation (HomeScreensViewModel), then what
 * the home shows for them: the organisation's message, the sticky card, the open surveys, the
 * bottom tabs and the toolbar items, the feedback question and the update check. The options menu
 * lists the top-level screens (a bottom tab opens the one of its key) and the toolbar items. A
 * deeplink (a tap on the sticky card, a toolbar item or a home card, or the link the app was opened
 * with) runs its action here: a call (ACTION), buying a drop card's course with its coupon
 * through the gateway (DROP_CARD), a trial class (TRIAL_CLASS), a batch by name (BATCH) or joining
 * a batch (JOIN_BATCH); any other screen opens through DeeplinkNavigator.
 */
open class HomeActivity : BaseActivity() {

    lateinit var viewModel: HomeScreensViewModel
    private var toolbarItems: List<ToolbarItem> = emptyList()
    private var dropCard: DeeplinkModel? = null
    private var coupon: CourseCouponApplyModel.Data? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectHomeActivity(this)
        setContentView(R.layout.activity_home)
        val viewModels = ViewModelProvider(this, viewModelFactory)
        viewModel = viewModels[HomeScreensViewModel::class.java]
        viewModel.getUserLoginDetails().observe(this) { event ->
            title = event.data?.user?.name
            event.getContentIfNotHandled()?.let { onUserLoaded(it) }
        }
        viewModel.getToolbarItems().observe(this) {
            toolbarItems = it.data.orEmpty()
            invalidateOptionsMenu()
        }
        viewModel.getForceUpdate().observe(this) { event -> event.getContentIfNotHandled()?.let { showForceUpdate(it) } }
        viewModel.getBottomTabs().observe(this) { result ->
            val tabs = result.data?.data?.tabs.orEmpty()
            val bar = findViewById<BottomNavigationView>(R.id.bnv_home_tabs)!!
            bar.menu.clear()
            tabs.forEachIndexed { i, tab -> bar.menu.add(0, i, i, tab.name) }
            bar.setOnItemSelectedListener { item -> openEntry(tabs[item.itemId].key) }
        }
        viewModel.getCustomerFeedback().observe(this) { result ->
            val feedback = result.data?.customerFeedbackModel ?: return@observe
            val options = feedback.options.orEmpty().map { it.toString() }
            AlertDialog.Builder(this).setTitle(feedback.question)
                .setItems(options.toTypedArray()) { _, which -> viewModel.submitRequest(options[which]) }
                .show()
        }
        viewModel.getWelleNia().observe(this) { result ->
            val card = result.data?.data ?: return@observe
            findViewById<TextView>(R.id.tv_sticky_card)!!.apply {
                text = card.title
                setOnClickListener { card.deeplink?.let(::openDeeplink) }
            }
        }
        viewModel.getFetchBase().observe(this) { findViewById<TextView>(R.id.tv_base_message)!!.text = it.data?.message }
        viewModel.getActiveSurveys().observe(this) { result ->
            findViewById<TextView>(R.id.tv_surveys)!!.text = result.data?.surveys.orEmpty().joinToString("\n") { it.title.orEmpty() }
        }
        viewModel.getCouponApply().onResult {
            coupon = it?.data
            viewModel.fetchGateways(DeeplinkModel().apply { paramOne = GATEWAYS_PATH })
        }
        viewModel.getGatewaysPayload().observe(this) { result ->
            val gateway = result.data?.gateways?.firstOrNull() ?: return@observe
            val card = dropCard ?: return@observe
            val courseId = card.paramTwo?.toIntOrNull() ?: return@observe
            viewModel.submitPayment(ORDER_PATH, gateway.code, arrayListOf(courseId), coupon?.redemptionId,
                coupon?.finalAmount, card.paramOne, 1, null, null, null, null, null, null)
        }
        viewModel.getCart().onResult { cart ->
            val handler = PaymentResultHandler(this, viewModels[GuestLoginViewModel::class.java])
            PaymentHelper(this, object : PaymentHelper.PaymentResultListener by handler {
                override fun onPaymentResult(contactNo: String, transactionId: String?, amount: Long) {
                    handler.onPaymentResult(contactNo, transactionId, amount)
                    if (transactionId != null) viewModel.submitUpdate(transactionId)
                }
            }).startPayment(viewModel.getDataManager().getUserMobile().orEmpty(), cart?.amount ?: 0L)
        }
        viewModel.getBaseResponse().observe(this) { showToast(it.data?.message ?: it.message) }
        viewModel.getTrialClassDeeplink().onResult {
            startActivity(Intent(this, LiveSessionActivity::class.java).putExtra(LiveSessionActivity.PARAM_SESSION_ID, it?.sessionId))
        }
        viewModel.getBatchCode().onResult(::openBatch)
        viewModel.getBatchCodeRefresh().onResult(::openBatch)
        viewModel.getDeeplink().onResult { DeeplinkNavigator.openDeeplink(this, it) }
        viewModel.getCategorySelection().observe(this) { if (it) showCategoryPicker() }
        viewModel.fetchUserDetails()
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.fl_home, dashboard()).commit()
    }

    /** Runs [done] with what a call brought, or shows why it failed. */
    private fun <T> LiveData<Resource<T>>.onResult(done: (T?) -> Unit) = observe(this@HomeActivity) {
        when (it.status) {
            ResourceStatus.SUCCESS -> done(it.data)
            ResourceStatus.ERROR -> showError(it.message)
            else -> Unit
        }
    }

    /** What the home loads once the user and the organisation are known, and the link it was opened with. */
    private fun onUserLoaded(details: UserLoginDetails) {
        viewModel.fetchBottomTabs()
        viewModel.fetchWelleNia()
        viewModel.fetchBaseData()
        viewModel.fetchActiveSurveys()
        viewModel.fetchFeedback()
        viewModel.fetchForceUpdate(viewModel.getBaseView().getOrgCode(), packageManager.getPackageInfo(packageName, 0).versionName)
        viewModel.fetchWebEngageData(EVENT_HOME_OPENED)
        viewModel.fetchSessionToken()
        viewModel.syncSubscriber()
        viewModel.saveElmeRaData(details.organizationDetails)
        if (viewModel.isOfflineModeLoggedIn()) {
            viewModel.syncOfflineData((application as ValmeraApplication).offlineManager)
            viewModel.scheduleOfflineSync(details.organizationDetails.orgId)
        }
        intent.data?.let { openLink(it) }
    }

    /** A link into the app: its UTM source is saved, and its screen and params open as a deeplink. */
    private fun openLink(link: Uri) {
        link.getQueryParameter("utm_source")?.let { source ->
            viewModel.saveUtm(UtmModel().apply { medium = link.getQueryParameter("utm_medium"); campaign = link.getQueryParameter("utm_campaign") }, source)
        }
        openDeeplink(DeeplinkModel().apply {
            screen = link.lastPathSegment
            paramOne = link.getQueryParameter("paramOne")
            paramTwo = link.getQueryParameter("paramTwo")
        })
    }

    /** Runs a deeplink's action here, or opens its screen. */
    fun openDeeplink(deeplink: DeeplinkModel) {
        when (deeplink.screen) {
            SCREEN_ACTION -> viewModel.executeDeeplinkAction(deeplink, this)
            SCREEN_DROP_CARD -> {
                dropCard = deeplink
                viewModel.applyCoupon(deeplink.paramOne, arrayListOf(deeplink.paramTwo.orEmpty()))
            }
            SCREEN_TRIAL_CLASS -> viewModel.fetchTrialClass(TrialLiveClassData().apply { sessionId = deeplink.paramOne; courseId = deeplink.paramTwo?.toIntOrNull() })
            SCREEN_BATCH -> if (isTutor()) viewModel.fetchBatchCode(deeplink.paramOne) else viewModel.fetchBatchCodeRefresh(deeplink.paramOne)
            SCREEN_JOIN_BATCH -> {
                viewModel.getDataManager().setSavedBatch(deeplink.paramTwo?.toIntOrNull() ?: -1, deeplink.paramOne)
                viewModel.fetchDeeplink(DeeplinkModel().apply { screen = AllBatchesActivity::class.java.name })
            }
            else -> DeeplinkNavigator.openDeeplink(this, deeplink)
        }
    }

    private fun isTutor() = viewModel.getUserType() == UserType.TUTOR.value

    private fun isGuest() = viewModel.getUserType() == UserType.GUEST.value

    private fun openBatch(code: String?) = startActivity(
        if (isTutor()) Intent(this, BatchDetailsActivity::class.java).putExtra(BatchDetailsActivity.PARAM_BATCH_CODE, code)
        else Intent(this, StudentBatchDetailsActivity::class.java).putExtra(StudentBatchDetailsActivity.PARAM_BATCH_CODE, code))

    /** The organisation asks for the user's category: the home cards' picker saves the pick, and the cards shown follow it. */
    private fun showCategoryPicker() {
        val cards = supportFragmentManager.findFragmentById(R.id.fl_home) as? CardTimerListener
        CategoryPickerSheet(DeeplinkModel().apply { paramOne = CATEGORIES_PATH; paramTwo = INTERESTS_PATH }, viewModelFactory as ViewModelFactory,
            object : CardTimerListener { override fun onTimerElapsed() { cards?.onTimerElapsed() } }).show(supportFragmentManager, CATEGORY_PICKER)
    }

    /** The dashboard this home shows. */
    open fun dashboard(): Fragment = DashboardFragment()

    /** This home's top-level screens, by key: their titles and what opens them (a guest's: what a visitor can use). */
    open fun entries(): Map<String, Pair<Int, Intent>> = if (isGuest()) studies() - listOf("tests", "chat") else studies() + linkedMapOf(
        "timetable" to (R.string.timetable to screen(TimetableActivity::class.java)),
        "notify" to (R.string.create_notification to screen(CreateNotificationsActivity::class.java)),
        "notifications" to (R.string.notifications to screen(NotificationPanelActivity::class.java)),
        "enquiries" to (R.string.enquiries to screen(EnquiriesActivity::class.java)),
        "credits" to (R.string.credits to screen(CreditManagementActivity::class.java)),
        "sms" to (R.string.recharge_sms to screen(SmsRechargeActivity::class.java)),
        "fees" to (R.string.fee_settings to screen(PaymentSettingsActivity::class.java)),
        "posters" to (R.string.marketing_posters to screen(MarketingPostersActivity::class.java)),
        "zoom" to (R.string.zoom_classes to screen(SelectBatchesCoursesActivity::class.java).putExtra("PARAM_DEEP_LINK",
            DeeplinkModel().apply { screen = ZoomWebViewActivity::class.java.name; paramOne = getString(R.string.zoom_sign_in_url) })
            .putExtra("PARAM_BATCHES", "BATCHES").putExtra("PARAM_COURSES", "COURSES")),
        "coupons" to (R.string.store_coupons to screen(CouponListing::class.java)),
    ) + common()

    /** The batches, the store, the free tests and resources, and chat: a tutor's and a student's. */
    fun studies(): Map<String, Pair<Int, Intent>> = linkedMapOf(
        "batches" to (R.string.batches to screen(AllBatchesActivity::class.java)),
        "store" to (R.string.store to screen(CourseListingActivity::class.java)),
        "tests" to (R.string.free_tests to screen(MultilevelFolderDetailsActivity::class.java).putExtra("PARAM_FROM", TestListFragment::class.simpleName)),
        "resources" to (R.string.free_resources to screen(FreeResourcesActivity::class.java)),
        "chat" to (R.string.chat to screen(ChatContactsActivity::class.java)),
    )

    /** What every user's home leads to. */
    fun common(): Map<String, Pair<Int, Intent>> = linkedMapOf(
        "settings" to (R.string.settings to screen(SettingsActivity::class.java)),
        "profile" to (R.string.edit_profile to screen(EditProfileActivity::class.java)),
    )

    fun screen(activity: Class<*>) = Intent(this, activity)

    /** Opens the top-level screen of [key]; false when this home has none of that key (its own tab). */
    private fun openEntry(key: String?): Boolean {
        val entry = entries()[key] ?: return false
        startActivity(entry.second)
        return true
    }

    /** The top-level screens, then the organisation's toolbar items. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val entries = entries().values
        entries.forEachIndexed { i, entry -> menu.add(0, i, i, entry.first) }
        toolbarItems.forEachIndexed { i, item -> menu.add(0, entries.size + i, entries.size + i, item.title) }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val entries = entries().values.toList()
        entries.getOrNull(item.itemId)?.let { startActivity(it.second) }
            ?: toolbarItems.getOrNull(item.itemId - entries.size)?.deeplink?.let { openDeeplink(it) }
            ?: return super.onOptionsItemSelected(item)
        return true
    }

    companion object {
        /** The deeplink screens the home runs itself. */
        const val SCREEN_ACTION = "ACTION"
        const val SCREEN_DROP_CARD = "DROP_CARD"
        const val SCREEN_TRIAL_CLASS = "TRIAL_CLASS"
        const val SCREEN_BATCH = "BATCH"
        const val SCREEN_JOIN_BATCH = "JOIN_BATCH"
        /** What the server is told the user did, for the analytics attributes it sends back. */
        const val EVENT_HOME_OPENED = "home_opened"
        /** Where a drop card's gateways are listed and its order is made. */
        const val GATEWAYS_PATH = "v2/course/payment/gateways"
        const val ORDER_PATH = "v2/course/order/create"
        /**
         * The category picker's choices and where the pick is saved. No first-commit line names these
         * paths (a home card's deeplink hands its picker its own); they are the ones the stand-in serves.
         */
        const val CATEGORIES_PATH = "v2/home/cards/interests/categories"
        const val INTERESTS_PATH = "v2/home/cards/interests"
        const val CATEGORY_PICKER = "CATEGORY_PICKER"
    }
}
