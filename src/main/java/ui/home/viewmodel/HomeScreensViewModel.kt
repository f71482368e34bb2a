/*
 * Drives the home screens by running network calls through DataManager as RxJava streams (work on
 * the io scheduler, results on the ui scheduler) and publishing each outcome into its own
 * MutableLiveData, mostly wrapped in Resource loading/success/error states or in one-shot Event
 * objects. Sign-in is a chain: fetchUserDetails parses the user, hands it to fetchOrgDetails, and
 * handleOrgDetails then saves per-type details through BaseView and emits toolbar, login and org
 * state. Failed calls report an extra key such as "API_ORG_DETAILS" to BaseView, and
 * navigateTo/navigateToWithData map those same keys back to the fetch methods. pendingLoginDetails
 * carries the user across a failed org fetch so that path can run again. The class also builds the
 * JSON bodies for checkout, coupons, session tokens and subscriber updates, and forwards many view
 * queries to BaseView.
 */
package ui.home.viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.mvp.ApiError
import app.base.mvp.Resource
import app.base.mvp.ViewModelHelper
import app.util.DeeplinkNavigator
import app.util.Logger
import app.util.OfflineSyncHelper
import app.util.SessionUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import config.AppConfig
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.antmedia.TrialClassDeeplinkDataModel
import co.valmera.app.data.model.antmedia.TrialClassDeeplinkResponseModel
import co.valmera.app.data.model.antmedia.TrialLiveClassData
import co.valmera.app.data.model.base.ActiveSurveyData
import co.valmera.app.data.model.base.ActiveSurveysResponseModel
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.ForceUpdateModel
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.base.ToolbarItem
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.batch.list.BatchDetailResponseModel
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel
import co.valmera.app.data.model.bundlerecommendation.DataCart
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadData
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamicStore.FetchStoreTabsResponseModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonResponseModel
import co.valmera.app.data.model.feedback.CustomerFeedbackResponseModel
import co.valmera.app.data.model.jwplayer.SubscriberData
import co.valmera.app.data.model.jwplayer.SubscriberUpdateResponse
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.data.model.user.WebEngageUserDataResponseModel
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView
import co.valmera.app.ui.common.appSharability.data.ElmeRaData
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.utils.AppConstants
import com.webengage.sdk.android.WebEngage
import data.DataManager
import events.Event
import extensions.asBoolean
import extensions.isNonEmpty
import extensions.isTrue
import extensions.isValid
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import scheduler.SchedulerProvider
import javax.inject.Inject

/**
 * Every Rx subscription below is added to the injected compositeDisposable. base is both the view
 * this model forwards to and the object it registers itself with in init. application is only used
 * to reach the offline sync manager.
 */
class HomeScreensViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: BaseView,
    private val application: Application
) : ViewModel(), ViewModelHelper {

    /**
     * Plain flag read and written only through setBusy and isBusy. None of the fetch methods in
     * this class change it.
     */
    private var busy = false
    /**
     * Set only when fetchOrgDetails fails. The "API_ORG_DETAILS" branches of navigateTo and
     * navigateToWithData use it to run the org fetch again, and clear the session instead when it
     * is still null.
     */
    private var pendingLoginDetails: UserLoginDetails? = null

    /**
     * Moves through loading (fetchOrgDetails start), then success or failure (handleOrgDetails),
     * or error (network failure in fetchOrgDetails).
     */
    private val orgDetailsLiveData = MutableLiveData<Resource<OrgDetailsResponse>>()
    /**
     * Only ever set to true, by handleCategorySelection. Nothing in this class resets it to false.
     */
    private val categorySelectionLiveData = MutableLiveData<Boolean>()
    /**
     * Event-wrapped streams such as this one carry one-shot values. The shown code creates them
     * with true on success paths, and with false and null only on the force-update failure path.
     */
    private val toolbarItemsLiveData = MutableLiveData<Event<ArrayList<ToolbarItem>>>()
    private val loggedInLiveData = MutableLiveData<Boolean>()
    private val userLoginDetailsLiveData = MutableLiveData<Event<UserLoginDetails>>()
    private val elmeRaDataLiveData = MutableLiveData<Event<ElmeRaData>>()
    private val forceUpdateLiveData = MutableLiveData<Event<ForceUpdateModel.ForceUpdate>>()
    /**
     * Both batch-code streams publish the server's code converted with toString. The refresh
     * stream also carries the batch name back on error.
     */
    private val batchCodeLiveData = MutableLiveData<Resource<String>>()
    private val batchCodeRefreshLiveData = MutableLiveData<Resource<String>>()
    private val bottomTabsLiveData = MutableLiveData<Resource<BottomTabsResponse>>()
    private val customerFeedbackLiveData = MutableLiveData<Resource<CustomerFeedbackResponseModel>>()
    private val welleNiaLiveData = MutableLiveData<Resource<DynamicCardCommonResponseModel>>()
    /**
     * Fed by fetchBaseData. The separate baseResponseLiveData further down is fed only by
     * submitUpdate, although both carry BaseResponseModel.
     */
    private val baseDataLiveData = MutableLiveData<Resource<BaseResponseModel>>()
    private val couponApplyLiveData = MutableLiveData<Resource<CourseCouponApplyModel>>()
    private val gatewaysPayloadLiveData = MutableLiveData<Resource<GatewaysPayloadData>>()
    private val baseResponseLiveData = MutableLiveData<Resource<BaseResponseModel>>()
    /**
     * Fed only by submitPayment with the cart data from the createCart response.
     */
    private val cartLiveData = MutableLiveData<Resource<DataCart>>()
    private val deeplinkLiveData = MutableLiveData<Resource<DeeplinkModel>>()
    private val activeSurveysLiveData = MutableLiveData<Resource<ActiveSurveyData>>()
    /**
     * On success this holds the raw user JSON as a string, not a message. It is exposed as
     * getErrorMessage and set to failure when the user fetch or parse fails.
     */
    private val userDetailsLiveData = MutableLiveData<Resource<String>>()
    /**
     * Unlike the other streams, this one is written with postValue, so each update is queued to
     * the main thread instead of being set synchronously.
     */
    private val trialClassDeeplinkLiveData = MutableLiveData<Resource<TrialClassDeeplinkDataModel>>()

    init {
        // Runs at construction, so base already holds this instance before any fetch or forwarded
        // query is made.
        base.bindViewModel(this)
    }

    /**
     * Subclassing TypeToken keeps the list's element type at runtime, which Gson needs to build
     * the parents and children lists in the build*LoginDetails methods despite generic erasure.
     */
    private class UserListTypeToken : TypeToken<ArrayList<UserBaseModel>>()
    private class StudentListTypeToken : TypeToken<ArrayList<StudentBaseModel>>()

    /**
     * Copies the org details onto userDetails before applyLoginDetails so that the saved login
     * details already include them. It then casts by user.type to the matching subclass; a type
     * outside the four constants skips the per-type save, and a subclass that does not match the
     * type makes the cast throw. orgDetailsLiveData is set last, so its observers run after
     * toolbar, login and user-detail streams are already updated. A null body, or a body without
     * nested organization details, changes nothing except posting a failure.
     */
    fun handleOrgDetails(userDetails: UserLoginDetails, body: OrgDetailsResponse?) {
        val organizationDetails = body?.orgDetailsData?.organizationDetails
        if (organizationDetails != null) {
            userDetails.organizationDetails = organizationDetails
            applyLoginDetails(userDetails)
            val userType = userDetails.user.type
            when (userType) {
                AppConstants.UserType.TUTOR.value -> applyTutorDetails(userDetails as TutorLoginDetails)
                AppConstants.UserType.STUDENT.value -> applyStudentDetails(userDetails as StudentLoginDetails)
                AppConstants.UserType.PARENT.value -> applyParentDetails(userDetails as ParentLoginDetails)
                AppConstants.UserType.GUEST.value -> applyGuestDetails(userDetails as GuestLoginDetails)
            }
            // Only a YES value raises the category-selection flag. Any other value leaves the
            // earlier value in place.
            handleCategorySelection(organizationDetails)
            dataManager.setVoiceNotesEnabled(UserLoginDetails.parseIsVoiceNotesEnabled(organizationDetails))
            dataManager.setNotificationEnabled(UserLoginDetails.parseIsNotificationEnabled(organizationDetails))
            // Toolbar items are read from the same org details that were just saved, so the
            // toolbar and the stored org stay consistent.
            toolbarItemsLiveData.value = Event(true, organizationDetails.getToolbarItems())
            // The notification count is parsed from the user details, not the org details, but
            // only after the org details have been attached to them above.
            dataManager.setNotificationCount(UserLoginDetails.parseNotificationCount(userDetails))
            applyOrgDetails(organizationDetails)
            loggedInLiveData.value = true
            userLoginDetailsLiveData.value = Event(true, userDetails)
            orgDetailsLiveData.value = Resource.success(body)
        } else {
            orgDetailsLiveData.value = Resource.failure(Exception("Error Occurred"))
        }
    }

    /**
     * Returns null with no side effects when parsing fails. Otherwise it publishes the raw JSON
     * and then checks for a user switch. That check compares the current and last user ids held in
     * dataManager, not fields of the parsed object.
     */
    fun processUserDetails(jsonObject: JsonObject): UserLoginDetails? {
        val userDetails = UserLoginDetails.parseUserDetails(jsonObject) ?: return null
        userDetailsLiveData.value = Resource.success(jsonObject.toString())
        val userId = dataManager.getUserId()
        val lastUserId = dataManager.getLastUserId()
        // A different user was stored before: drop the old data
        if (lastUserId.isValid() && lastUserId != userId) {
            // Order here: stored user data is wiped first, then a session reset event is posted to
            // the view, then the selected item id is set to -1.
            dataManager.clearUserData()
            base.postEvent(BaseView.Action.Session.Reset())
            dataManager.setSelectedItemId(-1)
        }
        // Runs only when the stored login mode is MODE_LOGGED_IN and base reports enabled. It
        // stamps the offline deletion start time in epoch milliseconds.
        if (isOfflineModeLoggedIn() && isEnabled()) {
            dataManager.setOfflineDeletionStartTime(System.currentTimeMillis())
            println("offlineDeletionStartTime: ${dataManager.getOfflineDeletionStartTime()}")
        }
        return userDetails
    }

    /**
     * Always writes courseId, contentId, contentType, activityType and sourceType. duration and
     * lastSeek are added whenever activityType is not exactly "count", which includes null. For
     * example, "count" yields five properties and any other value yields seven.
     */
    fun buildSubscriberRequest(subscriberData: SubscriberData): JsonObject {
        return JsonObject().apply {
            addProperty("courseId", subscriberData.courseId)
            addProperty("contentId", subscriberData.contentId)
            addProperty("contentType", subscriberData.contentType)
            addProperty("activityType", subscriberData.activityType)
            addProperty("sourceType", subscriberData.sourceType)
            if (subscriberData.activityType != "count") {
                addProperty("duration", subscriberData.duration)
                addProperty("lastSeek", subscriberData.lastSeek)
            }
        }
    }

    /**
     * Converts each value according to its datatype field; "string" and any unknown datatype are
     * both set as the raw string. A value that fails conversion, such as "int" with "abc", throws
     * out of the loop. The single try then skips every remaining attribute and logs the message
     * instead of the success line.
     */
    private fun setWebEngageAttributes(body: WebEngageUserDataResponseModel) {
        try {
            body.data.forEach {
               // The WebEngage user handle is fetched again on every iteration, so each attribute
               // goes to whatever user the SDK holds at that moment.
               var user = WebEngage.get().user()
                when (it.datatype) {
                    "int" -> user.setAttribute(it.key,it.value.toInt())
                    "double" -> user.setAttribute(it.key,it.value.toDouble())
                    "bool" -> user.setAttribute(it.key,it.value.toBoolean())
                    "string" -> user.setAttribute(it.key,it.value)
                    else -> user.setAttribute(it.key,it.value)
                }
            }
            Log.i(TAG, "getWebEngageUserData: onApiSuccess: WE data attributes set successfully.")
        } catch (e: Exception) {
            Log.e(TAG, "getWebEngageUserData: ${e.message}")
        }
    }

    /**
     * A null list still produces an empty "courseList" array. A null code makes Gson store a JSON
     * null under "couponCode" rather than leaving the key out. Example: ["A","B"] with "X" gives
     * {"courseList":["A","B"],"couponCode":"X"}.
     */
    fun buildCourseListRequest(it: ArrayList<String>?, code: String?): JsonObject {
        val items = JsonArray()
        val courseRequest = JsonObject()
        it?.forEach { items.add(it) }
        courseRequest.add("courseList", items)
        courseRequest.addProperty("couponCode", code)
        return courseRequest
    }

    /**
     * A null input yields an empty JsonArray, never null, so callers can always attach the result.
     */
    fun buildIntegerArray(it: ArrayList<Int>?): JsonArray {
        val jsonArray = JsonArray()
        it?.forEach {
            jsonArray.add(it)
        }
        return jsonArray
    }

    /**
     * courseList, redemptionId, currentAmount, couponCode, isCouponApplied, checkoutPayload
     * (always 1), returnUrl, color and isInternationalPayment are always present, with nulls
     * stored as JSON null. gatewayCode and paymentMethod are added only when isNonEmpty holds, and
     * deliveryAddressId and installmentId only when isValid holds. isInternationalPayment is sent
     * as a string built with toString, so with no organization details it becomes the text "null".
     */
    fun buildCheckoutRequest(
        courseIds: ArrayList<Int>?,
        redemptionId: String?,
        currentAmount: Int?,
        couponCode: String?,
        isCouponApplied: Int?,
        deliveryAddressId: Int?,
        installmentId : Int?,
        installmentNumbers: ArrayList<Int>?,
        gatewayCode: String?,
        returnUrl: String?,
        paymentMethod: String?,
        color: String?
    ): JsonObject {
        val checkoutRequest = JsonObject()
        checkoutRequest.add("courseList", buildIntegerArray(courseIds))
        checkoutRequest.addProperty("redemptionId", redemptionId)
        checkoutRequest.addProperty("currentAmount", currentAmount)
        checkoutRequest.addProperty("couponCode", couponCode)
        checkoutRequest.addProperty("isCouponApplied", isCouponApplied)
        if (gatewayCode.isNonEmpty()) {
            checkoutRequest.addProperty("gatewayCode", gatewayCode)
        }
        if (paymentMethod.isNonEmpty()) {
            checkoutRequest.addProperty("paymentMethod", paymentMethod)
        }
        if (deliveryAddressId.isValid()) {
            checkoutRequest.addProperty("deliveryAddressId", deliveryAddressId)
        }
        if (installmentId.isValid()) {
            checkoutRequest.addProperty("installmentId", installmentId)
        }
        // Unlike courseList, this key is left out entirely when the list is null. An empty but
        // non-null list still sends an empty array.
        installmentNumbers?.let { numbers ->
            val jsonArray = JsonArray()
            numbers.forEach { number ->
                jsonArray.add(number)
            }
            checkoutRequest.add("installmentNumbers", jsonArray)
        }
        checkoutRequest.addProperty("checkoutPayload", 1)
        checkoutRequest.addProperty("returnUrl", returnUrl)
        checkoutRequest.addProperty("color", color)
        checkoutRequest.addProperty("isInternationalPayment",getOrganizationDetails()?.isInternational.toString())

        return checkoutRequest
    }

    fun handleCategorySelection(organizationDetails: OrganizationDetails) {
        if (organizationDetails.toShowCategorySelection == AppConstants.YesNo.YES.value) {
            categorySelectionLiveData.value = true
        }
    }

    /**
     * Chooses at most one entry to emit and remembers chosen ids in the stored shared-apps set.
     * Null entries are stripped from the list first. With a stored set, it picks the first entry
     * whose id is not in the set, adds that id and saves the set. For example, stored {"a"} with
     * list [a, b, c] picks b and saves {"a","b"}. Once every id has been seen, nothing is emitted.
     * Without a stored set, it picks the first entry and starts a new set holding its id.
     */
    fun saveElmeRaData(organizationDetails: OrganizationDetails) {
        if (organizationDetails.elmeRaDataList != null) {
            var selectedData: ElmeRaData? = null
            val myInstalledApps: HashSet<String>? = dataManager.getSharedApps()
            if (organizationDetails.elmeRaDataList != null) {
                val elmeRaDataListCopy: ArrayList<ElmeRaData> = ArrayList()
                for (`object` in organizationDetails.elmeRaDataList) {
                    if (`object` != null) {
                        elmeRaDataListCopy.add(`object`)
                    }
                }
                organizationDetails.elmeRaDataList = elmeRaDataListCopy
            }
            myInstalledApps?.let {
                for (data in organizationDetails.elmeRaDataList) {
                    if (data != null
                        && !myInstalledApps.contains(data.id)
                    ) {
                        selectedData = data
                        data.id?.let { myInstalledApps.add(it) }
                        dataManager.setSharedApps(myInstalledApps)
                        break
                    }
                }
            }
            // This is the first-run path with no stored set. Only the first list entry is
            // considered and a new set is saved.
            if (myInstalledApps == null) {
                if (organizationDetails.elmeRaDataList!!.size > 0) {
                    selectedData = organizationDetails.elmeRaDataList!![0]
                    selectedData?:return
                    val selectedApps = HashSet<String>()
                    selectedData?.id?.let { selectedApps.add(it) }
                    dataManager.setSharedApps(selectedApps)
                }
            }
            if (selectedData != null) {
                // Emits only when an entry was chosen, so a list whose ids have all been shown
                // produces no event.
                elmeRaDataLiveData.setValue(Event(true, selectedData))
            }
        }
    }

    fun getDataManager(): DataManager {
        return dataManager
    }

    fun setBusy(isBusy: Boolean) {
        this.busy = isBusy
    }

    fun isBusy(): Boolean {
        return busy
    }

    /**
     * This and the other boolean overrides below follow the same pattern: base returns a nullable
     * answer, and a null answer is turned into false.
     */
    override fun isFirstLaunch(): Boolean {
        base.isFirstLaunch()?.let {
            return it
        }
        return false
    }

    override fun isLoggedIn(): Boolean {
        base.isLoggedIn()?.let {
            return it
        }
        return false
    }

    override fun isSessionValid(): Boolean {
        base.isSessionValid()?.let {
            return it
        }
        return false
    }

    fun showMessage(message: String?) {
        base.showMessage(message)
    }

    override fun showToast(message: String?) {
        base.showToast(message)
    }

    /**
     * The saved flag is set before the UTM data itself is stored.
     */
    fun saveUtm(utmParam: UtmModel, source: String?) {
        dataManager.setUtmSaved(true)
        dataManager.saveUtm(utmParam, source)
    }

    /**
     * Passes through base's value, so null here means base has no organization details.
     */
    override fun getOrganizationDetails(): OrganizationDetails? {
        base.getOrganizationDetails()?.let {
            return it
        }
        return null
    }

    override fun getSelectedOrganization(): OrganizationDetails? {
        base.getSelectedOrganization()?.let {
            return it
        }
        return null
    }

    override fun getCurrentUser(): UserBaseModel? {
        return base.getCurrentUser()
    }

    override fun trackEvent(eventCode: Int?, eventName: String?, source: String?, label: String?, data: String?) {
        base.trackEvent(eventCode, eventName, source, label, data)
    }

    /**
     * The vararg is spread again so base receives the same individual permission strings.
     */
    override fun getPermissions(vararg permissions: String): Array<rebus.permissionutils.PermissionEnum> {
        return base.getPermissions(*permissions)
    }

    fun getBaseView(): BaseView {
        return base
    }

    override fun handleApiError(error: RetrofitException?, params: Bundle?, extra: String?) {
        base.handleApiError(error, params, extra)
    }

    /**
     * Force-update failures go through their own base method rather than reportApiError, so base
     * can handle them apart from ordinary API errors.
     */
    fun reportForceUpdateError(error: RetrofitException?, params: Bundle?, extra: String?) {
        base.reportForceUpdateError(error, params, extra)
    }

    fun reportApiError(error: RetrofitException?, params: Bundle?, extra: String?) {
        base.reportApiError(error, params, extra)
    }

    /**
     * The keys match the extra strings that the error handlers in this class pass to base. The
     * bundle keys read here are exactly those those handlers put in. "API_FORCE_UPDATE" with no
     * bundle does nothing. For "API_ORG_DETAILS", fetchOrgDetails returns Unit, so the elvis falls
     * through to clearSession only when pendingLoginDetails is null. Any unknown key is ignored.
     */
    override fun navigateTo(params: Bundle?, extra: String?) {
        when (extra) {
            "FETCH_WEB_ENGAGE_USER_DATA" -> fetchWebEngageData(params?.getString("PARAM_EVENT"))
            "FETCH_BOTTOM_TABS" -> fetchBottomTabs()
            "API_USER_DETAILS" -> fetchUserDetails()
            "API_ORG_DETAILS" -> pendingLoginDetails?.let { fetchOrgDetails(it) } ?: clearSession()
            "API_FORCE_UPDATE" -> params?.let { fetchForceUpdate(it.getString("PARAM_ORG_CODE"), it.getString("PARAM_VERSION_NAME")) }
        }
    }

    /**
     * Handles a subset of navigateTo's keys. The web-engage and force-update keys are not handled
     * here.
     */
    override fun navigateToWithData(params: Bundle?, extra: String?) {
        when (extra) {
            "API_USER_DETAILS" -> {
                fetchUserDetails()
            }
            "API_ORG_DETAILS" -> pendingLoginDetails?.let { fetchOrgDetails(it) } ?: clearSession()
            "FETCH_BOTTOM_TABS" -> fetchBottomTabs()
        }
    }

    /**
     * On success, the response is applied to WebEngage attributes and no LiveData changes. On
     * failure, the event name is stored under PARAM_EVENT so navigateTo can run the same call
     * again with it.
     */
    fun fetchWebEngageData(event: String?) {
        compositeDisposable.add(
            dataManager.getWebEngageUserData(dataManager.getAccessToken(), event)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { body: WebEngageUserDataResponseModel ->
                        setWebEngageAttributes(body)
                    }
                ) { throwable: Throwable ->
                    val error = throwable as? RetrofitException
                    val params = Bundle()
                    params.putString("PARAM_EVENT", event)
                    // A non-Retrofit throwable is passed on as a null error, but the params and
                    // key are still sent.
                    handleApiError(error, params, "FETCH_WEB_ENGAGE_USER_DATA")
                },)
    }

    /**
     * Posts loading first. On failure, it stores userDetails in pendingLoginDetails so the
     * "API_ORG_DETAILS" path can resume with the same user. Only RetrofitExceptions are reported
     * to base; other throwables only reach observers as an error Resource.
     */
    fun fetchOrgDetails(userDetails: UserLoginDetails) {
        orgDetailsLiveData.setValue(Resource.loading())
        compositeDisposable.add(
            dataManager.getOrgDetails(dataManager.getAccessToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: OrgDetailsResponse ->
                        if (ValmeraApplication.apiRetryCount > 0) {
                            // apiRetryCount is a shared counter on the application object. Several
                            // fetches here reset it to zero after a success, and only when it is
                            // above zero.
                            ValmeraApplication.apiRetryCount = 0
                        }
                        handleOrgDetails(userDetails, response)
                    },
                    { e: Throwable ->
                       pendingLoginDetails = userDetails
                        orgDetailsLiveData.value = Resource.error(ApiError(e as? RetrofitException))
                        if (e is RetrofitException) {
                            reportApiError(e, null, "API_ORG_DETAILS")
                        }
                    }
                )
        )
    }

    /**
     * Posts no loading state. On success it parses the user and chains into fetchOrgDetails; a
     * parse failure posts a failure and stops the chain. Network errors post the same failure, but
     * report to base only for RetrofitExceptions.
     */
    fun fetchUserDetails() {
        compositeDisposable.add(
            dataManager.getUserDetails(dataManager.getAccessToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { jsonObject: JsonObject ->
                        val userDetails = processUserDetails(jsonObject) ?:run{
                            userDetailsLiveData.value = Resource.failure(Exception("Error Occurred"))
                            return@subscribe
                        }
                        fetchOrgDetails(userDetails)
                        if (ValmeraApplication.apiRetryCount > 0) {
                            ValmeraApplication.apiRetryCount = 0
                        }
                    }
                ) { e: Throwable ->
                    if (e is RetrofitException) {
                        reportApiError(e, null, "API_USER_DETAILS")
                    }
                    userDetailsLiveData.value = Resource.failure(Exception("Error Occurred"))
                },
        )
    }

    /**
     * The reviewer flag is stored as -1 when the response has no data or no flag. Every failure is
     * reported under "FETCH_BOTTOM_TABS", even when the throwable is not a RetrofitException and
     * the error passed on is null.
     */
    fun fetchBottomTabs() {
        bottomTabsLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getBottomTabs(dataManager.getAccessToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: BottomTabsResponse ->
                        dataManager.setIsReviewer(response.data?.isReviewer ?: -1)
                        bottomTabsLiveData.value = Resource.success(response)
                        if (ValmeraApplication.apiRetryCount > 0) {
                            ValmeraApplication.apiRetryCount = 0
                        }
                    }
                ) { throwable: Throwable ->
                    val error = throwable as? RetrofitException
                    bottomTabsLiveData.value = Resource.error(ApiError(error))
                    reportApiError(error, null, "FETCH_BOTTOM_TABS")
                }
        )

    }

    /**
     * A successful response with no feedback options is turned into an error with no ApiError, so
     * observers treat it like a failed call.
     */
    fun fetchFeedback(extraData:String?="") {
        customerFeedbackLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getCustomerFeedback(dataManager.getAccessToken(), extraData)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: CustomerFeedbackResponseModel ->
                        if(response.customerFeedbackModel?.options==null){
                            customerFeedbackLiveData.value = Resource.error(null)
                        }else {
                            customerFeedbackLiveData.value = Resource.success(response)
                        }
                    }
                ) { throwable: Throwable ->
                    val error = throwable as? RetrofitException
                    customerFeedbackLiveData.value = Resource.error(ApiError(error))
                }
        )
    }

    /**
     * Joins the batch whose id and code were saved earlier and ignores the response body. On
     * success it publishes the deeplinkModel that was passed in, so the observer continues with
     * the link it started from.
     */
    fun fetchDeeplink(deeplinkModel: DeeplinkModel?) {
        deeplinkLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.joinBatch(dataManager.getAccessToken(), dataManager.getSavedBatchId(), dataManager.getSavedBatchCode())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    {
                        deeplinkLiveData.value = Resource.success(deeplinkModel)
                    },
                ) { e: Throwable ->
                    val error = e as? RetrofitException
                    deeplinkLiveData.value = Resource.error(ApiError(error))
                }
        )
    }


    /**
     * When sessionId is null, nothing happens and no loading state is posted. Otherwise sessionId
     * is converted with toInt and sent as the batch id. The caller's courseId is copied onto the
     * response data before it is published, so observers get it alongside the deeplink.
     */
    fun fetchTrialClass(data: TrialLiveClassData) {
        val batchId = data.sessionId
        if (batchId != null) {
            trialClassDeeplinkLiveData.postValue(Resource.loading())
            compositeDisposable.add(
                dataManager.getTrialClassDeeplink(dataManager.getAccessToken(), batchId.toInt())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { response: TrialClassDeeplinkResponseModel ->
                           response.data.courseId = data.courseId
                            trialClassDeeplinkLiveData.postValue(Resource.success(response.data))
                        }
                    ) { throwable: Throwable ->
                        val error = throwable as? RetrofitException
                        trialClassDeeplinkLiveData.postValue(Resource.failure(error))
                        handleApiError(error)
                    }
            )
        }
    }

    /**
     * A selected org id of -1 is sent as null. The error Resource carries the batch name so the
     * observer can show or resend it.
     */
    fun fetchBatchCodeRefresh(batchName: String?) {
        batchCodeRefreshLiveData.value = Resource.loading()
        val batchId = if (dataManager.getSelectedOrgId() != -1) dataManager.getSelectedOrgId() else null
        compositeDisposable.add(
            dataManager.refreshBatchCode(dataManager.getAccessToken(), batchName, batchId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: BatchDetailResponseModel<*> ->
                        batchCodeRefreshLiveData.value = Resource.success(response.code.toString())
                    }
                ) { throwable: Throwable ->
                    val error = throwable as? RetrofitException
                    batchCodeRefreshLiveData.value = Resource.errorWithData(ApiError(error), batchName)
                }
        )
    }

    /**
     * Sends the saved batch id and code together with the given name. On success, only the
     * response code is published, as a string.
     */
    fun fetchBatchCode(batchName: String?) {
        batchCodeLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getBatchDetails(dataManager.getAccessToken(), dataManager.getSavedBatchId(), dataManager.getSavedBatchCode(), batchName)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: BatchDetailResponseModel<*> ->
                        batchCodeLiveData.value = Resource.success(response.code.toString())
                    }
                ) { e: Throwable ->
                    val error = e as? RetrofitException
                    batchCodeLiveData.value = Resource.error(ApiError(error))
                }
        )
    }

    /**
     * Simple load cycle: loading, then the whole response or an ApiError.
     */
    fun fetchWelleNia() {
        welleNiaLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getWelleNia(dataManager.getAccessToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: DynamicCardCommonResponseModel ->
                        welleNiaLiveData.value = Resource.success(response)
                    }
                ) { e: Throwable ->
                    val error = e as? RetrofitException
                    welleNiaLiveData.value = Resource.error(ApiError(error))
                }
        )
    }

    /**
     * Posts no loading state. The success assignment is wrapped so that an exception while setting
     * the value or running observers is only printed. On failure it posts Event(false, null) and
     * stores both arguments under the bundle keys that navigateTo reads back for
     * "API_FORCE_UPDATE".
     */
    fun fetchForceUpdate(orgCode: String?, versionName: String?) {
        compositeDisposable.add(
            dataManager.getForceUpdate(orgCode, versionName)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: ForceUpdateModel ->
                        try {
                            forceUpdateLiveData.value = Event(true, response.forceUpdate)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                ) { throwable: Throwable ->
                    val params = Bundle()
                    params.putString("PARAM_ORG_CODE", orgCode)
                    params.putString("PARAM_VERSION_NAME", versionName)
                    val error = throwable as? RetrofitException
                    forceUpdateLiveData.value = Event(false, null)
                    reportForceUpdateError(error, params, "API_FORCE_UPDATE")
                }
        )
    }

    fun fetchBaseData() {
        baseDataLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getBaseData(dataManager.getAccessToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: BaseResponseModel ->
                        baseDataLiveData.value = Resource.success(response)
                    }
                ) { e: Throwable ->
                    val error = e as? RetrofitException
                    baseDataLiveData.value = Resource.error(ApiError(error))
                }
        )
    }

    /**
     * Only paramOne of the deeplink is sent; a null model sends null. Success publishes the
     * payload data, not the whole response.
     */
    fun fetchGateways(deeplinkModel: DeeplinkModel?) {
        gatewaysPayloadLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getGatewaysPayload(dataManager.getAccessToken() , deeplinkModel?.paramOne)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: GatewaysPayloadResponse ->
                        gatewaysPayloadLiveData.value = Resource.success(response.data)
                    }
                ) { e: Throwable ->
                    val error = e as? RetrofitException
                    gatewaysPayloadLiveData.value = Resource.error(ApiError(error))
                }
        )
    }

    /**
     * The try only catches exceptions thrown while building or subscribing the stream. Errors the
     * stream emits later go to the error lambda as an ApiError.
     */
    fun fetchActiveSurveys() {
        activeSurveysLiveData.value = Resource.loading()
        try {
            compositeDisposable.add(
                dataManager.getActiveSurveys(dataManager.getAccessToken())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { response: ActiveSurveysResponseModel ->
                            activeSurveysLiveData.value = Resource.success(response.data)
                        }
                    ) { e: Throwable ->
                        val error = e as? RetrofitException
                        activeSurveysLiveData.value = Resource.error(ApiError(error))
                    }
            )
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /**
     * Posts no loading state. courseCode is sent under "couponCode" together with the course list.
     */
    fun applyCoupon(courseCode: kotlin.String?, courseList: ArrayList<kotlin.String>?) {
        compositeDisposable.add(
            dataManager.applyCoupon(dataManager.getAccessToken(), buildCourseListRequest(courseList, courseCode))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: CourseCouponApplyModel ->
                        couponApplyLiveData.value = Resource.success(response)
                    }
                ) { e: Throwable ->
                    val error = e as? RetrofitException
                    couponApplyLiveData.value = Resource.error(ApiError(error))
                }
        )
    }

    /**
     * Publishes into baseResponseLiveData, which no other method in this class writes.
     */
    fun submitUpdate(paymentId: String?) {
        compositeDisposable.add(
            dataManager.submitUpdate(dataManager.getAccessToken(), paymentId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: BaseResponseModel ->
                        baseResponseLiveData.value = Resource.success(response)
                    }
                ) { e: Throwable ->
                    val error = e as? RetrofitException
                    baseResponseLiveData.value = Resource.error(ApiError(error))
                }
        )
    }

    /**
     * Shows the loader until the call ends. A success shows the server message; a failure only
     * hides the loader and shows nothing. A selected org id of -1 is sent as null.
     */
    fun submitRequest(requestType: String?) {
        base.setLoading(true)
        val batchId = if (dataManager.getSelectedOrgId() != -1) dataManager.getSelectedOrgId() else null
        compositeDisposable.add(
            dataManager.submitRequest(dataManager.getAccessToken(), requestType, batchId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: BaseResponseModel ->
                        base.setLoading(false)
                        base.showResponseMessage(response.message)
                    }
                ) { e: Throwable ->
                    base.setLoading(false)
                }
        )
    }

    /**
     * paramOne picks the HTTP verb, and paramTwo is the request target for GET, POST, PUT and
     * DELETE or the query text for GRAPH. The loader is switched on first, and every branch,
     * including else for a null model or an unknown verb, switches it off again. Inside the
     * matched branches, deeplinkModel is known to be non-null because paramOne matched a non-null
     * string.
     */
    fun executeDeeplinkAction(deeplinkModel: DeeplinkModel?, context: Context) {
        base.setLoading(true)
        when (deeplinkModel?.paramOne) {
            "GET" -> {
                compositeDisposable.add(
                    dataManager.getRequest(deeplinkModel.paramTwo)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                            { response: BaseResponseModel ->
                                base.setLoading(false)
                                base.showResponseMessage(response.message)
                            }
                        ) {
                            base.setLoading(false)
                        }
                )
            }
            "POST" -> {
                compositeDisposable.add(
                    dataManager.postRequest(deeplinkModel.paramTwo)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                            { response: BaseResponseModel ->
                                base.setLoading(false)
                                base.showResponseMessage(response.message)
                            }
                        ) {
                            base.setLoading(false)
                        }
                )
            }
            "PUT" -> {
                compositeDisposable.add(
                    dataManager.putRequest(deeplinkModel.paramTwo)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                            { response: BaseResponseModel ->
                                base.setLoading(false)
                                base.showResponseMessage(response.message)
                            }
                        ) {
                            base.setLoading(false)
                        }
                )
            }
            "DELETE" -> {
                compositeDisposable.add(
                    dataManager.deleteRequest(deeplinkModel.paramTwo)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                            { response: BaseResponseModel ->
                                base.setLoading(false)
                                base.showResponseMessage(response.message)
                            }
                        ) {
                            base.setLoading(false)
                        }
                )
            }
            "GRAPH" -> {
                // Builds {"query": paramTwo, "variables": {..., "token": accessToken}}. When the
                // model already has variables, the token is added to that same JsonObject, so the
                // model's own variables gain the token too.
                val jsonObject = JsonObject()
                jsonObject.addProperty("query", deeplinkModel.paramTwo)
                val variables = deeplinkModel.variables?: JsonObject()
                variables.addProperty("token",dataManager.getAccessToken())
                jsonObject.add("variables", variables)
                compositeDisposable.add(
                    dataManager.graphQuery(jsonObject)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                            { response: FetchStoreTabsResponseModel ->
                                response.data?.deeplink?.let {
                                    // The deeplink returned by the query is opened before the
                                    // loader is hidden. If the response has no deeplink, only the
                                    // loader is hidden.
                                    DeeplinkNavigator.openDeeplink(
                                        context,
                                        it
                                    )
                                }
                                base.setLoading(false)
                            }
                        ) {
                            base.setLoading(false)
                        }
                )
            }
            else -> base.setLoading(false)
        }
    }

    /**
     * The request is built on the calling thread before the coroutine starts, so it includes the
     * token held at that moment. The call runs on Dispatchers.IO inside viewModelScope, which
     * cancels it when this view model is cleared. A non-successful response leaves the stored
     * token and the fetched flag unchanged, and exceptions are only logged.
     */
    fun fetchSessionToken() {
        val sessionRequest = buildSessionRequest()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val sessionBaseTokenResponse = dataManager.getSessionToken(dataManager.getAccessToken(), sessionRequest)
                if (sessionBaseTokenResponse.isSuccessful) {
                    val sessionResponseModel = sessionBaseTokenResponse.body()
                    val sessionToken = sessionResponseModel?.data?.token
                    ValmeraApplication.sessionToken = sessionToken
                    ValmeraApplication.sessionTokenFetched = true
                }
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
    }

    /**
     * Sends the current session token (possibly null) plus profile and org fields, with org_id
     * converted to Int and datetime in epoch milliseconds. user_type, premium_status and
     * source_user_id are included only when isValid holds, and source_user_id is sent as a string.
     */
    fun buildSessionRequest(): JsonObject {
        val sessionRequest = JsonObject()
        sessionRequest.addProperty("token", ValmeraApplication.sessionToken)
        sessionRequest.addProperty("name", dataManager.getUserName())
        sessionRequest.addProperty("org_code", AppConfig.getOrgCode())
        sessionRequest.addProperty("org_id", AppConfig.getOrgId().toInt())
        sessionRequest.addProperty("phone", dataManager.getUserMobile())
        sessionRequest.addProperty("email", dataManager.getUserEmail())
        sessionRequest.addProperty("org_created_date", dataManager.getOrgCreatedDate())
        sessionRequest.addProperty("datetime", System.currentTimeMillis())
        sessionRequest.addProperty("is_renewed", dataManager.getIsRenewed().asBoolean())
        sessionRequest.addProperty("is_store", dataManager.getIsStore())
        sessionRequest.addProperty("premium_expiry", dataManager.getPremiumExpiry())
        if (dataManager.getUserType().isValid()) {
            sessionRequest.addProperty("user_type", dataManager.getUserType())
        }
        if (dataManager.getPremiumStatus().isValid()) {
            sessionRequest.addProperty("premium_status", dataManager.getPremiumStatus())
        }
        if (dataManager.getUserId().isValid()) {
            sessionRequest.addProperty("source_user_id", dataManager.getUserId().toString())
        }
        return sessionRequest
    }

    /**
     * The getters from here on expose each MutableLiveData as read-only LiveData, so only this
     * class can write to it.
     */
    fun getOrgDetails(): LiveData<Resource<OrgDetailsResponse>> {
        return orgDetailsLiveData
    }

    fun getCategorySelection(): LiveData<Boolean> {
        return categorySelectionLiveData
    }

    fun getToolbarItems(): LiveData<Event<ArrayList<ToolbarItem>>> {
        return toolbarItemsLiveData
    }

    fun getLoggedIn(): LiveData<Boolean> {
        return loggedInLiveData
    }

    fun getFetchBase(): LiveData<Resource<BaseResponseModel>> {
        return baseDataLiveData
    }

    fun getUserLoginDetails(): LiveData<Event<UserLoginDetails>> {
        return userLoginDetailsLiveData
    }

    fun getElmeRaData(): LiveData<Event<ElmeRaData>> {
        return elmeRaDataLiveData
    }

    fun getForceUpdate(): LiveData<Event<ForceUpdateModel.ForceUpdate>> {
        return forceUpdateLiveData
    }

    fun getBatchCode(): LiveData<Resource<String>> {
        return batchCodeLiveData
    }

    fun getBatchCodeRefresh(): LiveData<Resource<String>> {
        return batchCodeRefreshLiveData
    }

    fun getBottomTabs(): LiveData<Resource<BottomTabsResponse>> {
        return bottomTabsLiveData
    }

    fun getCustomerFeedback(): LiveData<Resource<CustomerFeedbackResponseModel>> {
        return customerFeedbackLiveData
    }

    fun getWelleNia(): LiveData<Resource<DynamicCardCommonResponseModel>> {
        return welleNiaLiveData
    }

    fun getBaseResponse(): LiveData<Resource<BaseResponseModel>> {
        return baseResponseLiveData
    }

    fun getCouponApply(): LiveData<Resource<CourseCouponApplyModel>> {
        return couponApplyLiveData
    }

    fun getGatewaysPayload(): LiveData<Resource<GatewaysPayloadData>> {
        return gatewaysPayloadLiveData
    }

    fun getCart(): LiveData<Resource<DataCart>> {
        return cartLiveData
    }

    fun getDeeplink(): LiveData<Resource<DeeplinkModel>> {
        return deeplinkLiveData
    }

    fun getActiveSurveys(): LiveData<Resource<ActiveSurveyData>> {
        return activeSurveysLiveData
    }

    /**
     * Returns the user-details stream, which holds the raw user JSON on success and a failure when
     * fetching or parsing the user fails.
     */
    fun getErrorMessage(): LiveData<Resource<String>> {
        return userDetailsLiveData
    }

    fun getTrialClassDeeplink(): LiveData<Resource<TrialClassDeeplinkDataModel>> {
        return trialClassDeeplinkLiveData
    }

    fun getUserIdentifier(): String {
        return dataManager.getUserIdentifier()
    }

    fun getUserType(): Int {
        return dataManager.getUserType()
    }

    fun getImageUrl(): String? {
        return dataManager.getUserImageUrl()
    }

    fun getSelectedOrgId(): Int {
        return dataManager.getSelectedOrgId()
    }

    fun setSelectedOrgId(orgId: Int) {
        dataManager.setSelectedOrgId(orgId)
    }

    /**
     * Does nothing unless the application is a ValmeraApplication with an offline sync manager.
     * The manager is stopped before being started, so it restarts with the current access token
     * and the new project id.
     */
    fun scheduleOfflineSync(projectId: Int) {
        val valmeraApplication = application as? ValmeraApplication
        valmeraApplication?.getOfflineSyncManager()?.let {
            it.stop()
            it.start(dataManager.getAccessToken(), projectId)
        }
    }

    /**
     * Both subscribe and observe run on io, so syncItems runs off the main thread. Null results
     * are skipped, and errors are dropped by the empty error lambda.
     */
    fun syncOfflineData(offlineManager: OfflineManager) {
        compositeDisposable.add(
            dataManager.getOfflineItems()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.io())
                .subscribe(
                    {
                        if (it != null) {
                            println("Response Offline Sync")
                            OfflineSyncHelper.syncItems(dataManager,offlineManager,it,false, null)
                        }

                    }) {
                }
        )
    }

    fun updateSession() {
        SessionUtils.updateSession(dataManager)
    }

    override fun setSelectedTab(pos: Int?) {
        base.setSelectedTab(pos)
    }

    fun resetNotificationCount() {
        dataManager.setNotificationCount(0)
    }

    fun setCategoryPending(pending: Boolean) {
        dataManager.setCategoryPending(pending)
    }

    override fun isEnabled(): Boolean {
        base.isEnabled()?.let {
            return it
        }
        return false
    }

    /**
     * True only when the stored login mode equals MODE_LOGGED_IN. processUserDetails uses this to
     * decide whether to stamp the offline deletion start time.
     */
    fun isOfflineModeLoggedIn(): Boolean {
        return (dataManager.getLoginMode() == AppConstants.LoginMode.MODE_LOGGED_IN.type)
    }

    /**
     * handleOrgDetails calls this first, then exactly one of the type-specific apply methods
     * below.
     */
    fun applyLoginDetails(userDetails: UserLoginDetails) {
        base.saveUserDetails(userDetails)
    }

    fun applyGuestDetails(guestDetails: GuestLoginDetails) {
        base.saveGuestDetails(guestDetails)
    }

    fun applyParentDetails(parentDetails: ParentLoginDetails) {
        base.saveParentDetails(parentDetails)
    }

    fun applyTutorDetails(tutorDetails: TutorLoginDetails) {
        base.saveTutorDetails(tutorDetails)
    }

    fun applyStudentDetails(studentDetails: StudentLoginDetails) {
        base.saveStudentDetails(studentDetails)
    }

    fun getPendingActions(): Int {
        return dataManager.getPendingActions()
    }

    override fun clearSession() {
        base.clearSession()
    }

    fun applyOrgDetails(organizationDetails: OrganizationDetails) {
        base.applyOrgDetails(organizationDetails)
    }

    fun clearBaseState() {
        base.clearState()
    }

    override fun isLocked(): Boolean {
        base.isLocked()?.let {
            return it
        }
        return false
    }

    override fun isNetworkAvailable(): Boolean {
        base.isNetworkAvailable()?.let {
            return it
        }
        return false
    }

    override fun hasMoreItems(): Boolean {
        base.hasMoreItems()?.let {
            return it
        }
        return false
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        base.setRefreshing(isRefreshing)
    }

    fun clearDeeplinkState() {
        base.clearDeeplinkState()
    }

    /**
     * Rebuilds the current user purely from values stored in dataManager, with no network call.
     */
    fun buildUserBaseModel(): UserBaseModel {
        return UserBaseModel().apply {
            bio = dataManager.getUserBio()
            dob = dataManager.getUserDob()
            email = dataManager.getUserEmail()
            id = dataManager.getUserId()
            imageUrl = dataManager.getUserImageUrl()
            mobile = dataManager.getUserMobile()
            name = dataManager.getUserName()
            type = dataManager.getUserType()
            isSubAdmin = dataManager.getIsSubAdmin()
        }
    }

    fun buildGuestLoginDetails(): GuestLoginDetails {
        return GuestLoginDetails(dataManager.getGuestId()).apply {
            user = buildUserBaseModel()
        }
    }

    fun buildStudentLoginDetails(): StudentLoginDetails {
        return StudentLoginDetails().apply {
            user = buildUserBaseModel()
            studentId = dataManager.getStudentId()
            // Parents are read from stored JSON using the list type token. A null stored string
            // gives Gson a null result, so parents becomes null.
            parents = Gson().fromJson<ArrayList<UserBaseModel>>(
                dataManager.getParentsJson(),
                UserListTypeToken().type
            )
        }
    }

    fun buildParentLoginDetails(): ParentLoginDetails {
        return ParentLoginDetails().apply {
            user = buildUserBaseModel()
            parentId = dataManager.getParentId()
            // Children are rebuilt the same way with the StudentBaseModel list token. Their shape
            // depends on what was stored earlier under the children JSON.
            children = Gson().fromJson<ArrayList<StudentBaseModel>>(
                dataManager.getChildrenJson(),
                StudentListTypeToken().type
            )
        }
    }

    /**
     * Unlike the other builders, the tutor builder also restores the premium type, expiry and
     * status.
     */
    fun buildTutorLoginDetails(): TutorLoginDetails {
        return TutorLoginDetails().apply {
            user = buildUserBaseModel()
            tutorId = dataManager.getTutorId()
            premiumType = dataManager.getPremiumType()
            premiumExpiry = dataManager.getPremiumExpiry()
            premiumStatus = dataManager.getPremiumStatus()
        }
    }

    /**
     * Reads the retry count stored in dataManager. This is separate from the
     * ValmeraApplication.apiRetryCount counter reset by the fetches above.
     */
    fun getRetryCount(): Int {
        return dataManager.getRetryCount()
    }

    fun isSubscriptionEnabled(): Boolean {
        return dataManager.isSubscriptionEnabled()
    }

    fun isSubscriptionActive(): Boolean {
        return dataManager.getSubscriptionState().isTrue()
    }

    fun isMultiOrgEnabled(): Boolean {
        return dataManager.isMultiOrgEnabled()
    }

    /**
     * Takes one of three paths. If the data is already synced, it calls saveSubscriberData("",
     * true). If the data is stale, it clears the stale flag and makes the same call. Otherwise it
     * parses the stored subscriber JSON, sends it, and makes that same save call only after a
     * successful update. Stream errors and any exception thrown here, such as a parse failure, are
     * swallowed, so the stored data stays as it was.
     */
    fun syncSubscriber() {
        try {
            if (dataManager.isSubscriberDataSynced()) {
                dataManager.saveSubscriberData("", true)
            } else if (dataManager.isSubscriberDataStale()) {
                dataManager.setSubscriberDataStale(false)
                dataManager.saveSubscriberData("", true)
            } else {
                // Parses the stored JSON into SubscriberData, and buildSubscriberRequest then
                // reads its fields to build the update body.
                val subscriberData = Gson().fromJson(
                    dataManager.getSubscriberData(),
                    SubscriberData::class.java
                )
                compositeDisposable.add(
                    dataManager.updateSubscriber(dataManager.getAccessToken(), buildSubscriberRequest(subscriberData))
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                            { _: SubscriberUpdateResponse ->
                                dataManager.saveSubscriberData("", true)
                            }
                        ) { e: Throwable ->
                        }
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The parameter named it is passed on as the gateway code. The positional arguments map
     * isApplied to isCouponApplied and color by name. sessionKey goes to createCart separately
     * from the body. A loading state is posted before the call, then the cart data or an ApiError.
     */
    fun submitPayment(sessionKey: kotlin.String?, it: kotlin.String?, courseIds: ArrayList<Int>?, redemptionId: kotlin.String?, currentAmount: Int?, couponCode: kotlin.String?, isApplied: Int?, deliveryAddressId : Int?,returnUrl: String?,installmentId : Int?, installmentNumbers: ArrayList<Int>?,paymentMethod:String?, color : String?) {
        cartLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.createCart(
                dataManager.getAccessToken(),
                sessionKey,
                buildCheckoutRequest(courseIds, redemptionId, currentAmount,couponCode,isApplied,deliveryAddressId,installmentId, installmentNumbers, it,returnUrl,paymentMethod, color = color)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: CartResponseModel ->
                        cartLiveData.value = Resource.success(response.data)
                    }
                ) { e: Throwable ->
                    val error = e as? RetrofitException
                    cartLiveData.value = Resource.error(ApiError(error))
                }
        )
    }

    companion object {
        /**
         * Log tag used by the WebEngage attribute logging.
         */
        private const val TAG = "HomeScreensViewModel"
    }
}
