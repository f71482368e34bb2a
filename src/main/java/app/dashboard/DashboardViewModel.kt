/*
 * Fetches dashboard data (organisation details, user details, organisation settings, bottom tabs
 * and home cards) through DataManager and publishes each result as a Resource on its own LiveData.
 * Each fetch subscribes on the io scheduler, delivers on the ui scheduler and adds its
 * subscription to the injected CompositeDisposable. A private success or error handler then posts
 * the outcome. navigateTo maps request-type strings onto these fetches. Bottom-tab and home-card
 * failures are passed to the BaseView delegate with their request type, plus the query for home
 * cards. BaseView calls other than navigateTo go to that delegate.
 */
package app.dashboard

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.mvp.ApiError
import app.base.mvp.BaseView
import app.base.mvp.Resource
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.wellenia.cards.FetchCardsResponseModel
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView as BaseViewDelegate
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import java.util.TimeZone
import javax.inject.Inject

class DashboardViewModel @Inject constructor(
    val dataManager: DataManager,
    val compositeDisposable: CompositeDisposable,
    val schedulerProvider: SchedulerProvider,
    val base: BaseViewDelegate,
    application: Application
) : ViewModel(), BaseView by base {


    /**
     * These are written through value, which needs the main thread, so fetchOrgDetails and
     * fetchBottomTabs, which post loading directly, must be called there; each LiveData is exposed
     * read-only through the matching getter below.
     */
    private val orgDetailsLiveData = MutableLiveData<Resource<OrgDetailsResponse>>()
    /**
     * Carries the raw user-details JSON as a string rather than the parsed model.
     */
    private val userDetailsLiveData = MutableLiveData<Resource<String>>()
    private val orgSettingsLiveData = MutableLiveData<Resource<OrgSettingsResponse.OrgSettings>>()
    private val bottomTabsLiveData = MutableLiveData<Resource<BottomTabsResponse>>()
    private val homeCardsLiveData = MutableLiveData<Resource<FetchCardsResponseModel>>()

    fun getOrgDetailsLiveData(): LiveData<Resource<OrgDetailsResponse>> = orgDetailsLiveData
    fun getUserDetailsLiveData(): LiveData<Resource<String>> = userDetailsLiveData
    fun getOrgSettingsLiveData(): LiveData<Resource<OrgSettingsResponse.OrgSettings>> = orgSettingsLiveData
    fun getBottomTabsLiveData(): LiveData<Resource<BottomTabsResponse>> = bottomTabsLiveData
    fun getHomeCardsLiveData(): LiveData<Resource<FetchCardsResponseModel>> = homeCardsLiveData

    companion object {
        const val API_FETCH_HOME_CARDS = "FETCH_HOME_CARDS_API"
    }

    /**
     * Returns the device's default time-zone ID, for example "Asia/Kolkata", which is sent with
     * the org-settings request.
     */
    fun getTimeZoneId(): String {
        val timeZoneId = TimeZone.getDefault().id
        return timeZoneId
    }

    @SuppressLint("CheckResult")
    override fun navigateTo(bundle: Bundle?, requestType: String?) {
        // Unknown or null request types fall through and do nothing; for home cards a missing
        // bundle or key yields an empty query string rather than null.
        when (requestType){
            "API_USER_DETAILS" -> {
                fetchUserDetails()
            }
            "API_ORG_DETAILS" -> {
                fetchOrgDetails()
            }
            "FETCH_BOTTOM_TABS" -> fetchBottomTabs()
            API_FETCH_HOME_CARDS -> fetchHomeCards(bundle?.getString("FETCH_HOME_QUERY").orEmpty())
        }
    }

    /**
     * True only when the stored login mode equals the logged-in mode constant.
     */
    fun isLoggedIn2(): Boolean =
        dataManager.getLoginMode() == AppConstants.LoginModeConstant.MODE_LOGGED_IN.type

    @SuppressLint("CheckResult")
    fun fetchOrgDetails() {
        // Loading is posted before subscribing, so observers see it before any result arrives.
        orgDetailsLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager
                .getOrgDetailsWithoutLogin(dataManager.authToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onOrgDetailsSuccess(it) },
                    { onOrgDetailsError(it) }
                )
        )
    }

    @SuppressLint("CheckResult")
    fun fetchUserDetails() {
        // Unlike fetchOrgDetails and fetchBottomTabs, no loading state is posted before this
        // request.
        compositeDisposable.add(
            dataManager.getUserDetails(dataManager.authToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onUserDetailsSuccess(it) }, {
                    onUserDetailsError(
                        it
                    )
                })
        )
    }

    private fun onUserDetailsSuccess(response: JsonObject) {
        // A response that parses to null counts as a failure; on success observers receive the
        // whole JSON re-serialised, not the parsed details.
        val loginDetails = UserLoginDetails.parseUserDetails(response)
        if (loginDetails != null)
            userDetailsLiveData.value = Resource.success(response.toString())
        else
            userDetailsLiveData.value = Resource.error(Exception("Error Occurred"))
    }

    private fun onUserDetailsError(throwable: Throwable?) {
        // The throwable is dropped, so observers always get the same generic error whatever went
        // wrong.
        userDetailsLiveData.value = Resource.error(Exception("Error Occurred"))
    }

    @SuppressLint("CheckResult")
    fun fetchBottomTabs() {
        bottomTabsLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getBottomTabs(dataManager.authToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onBottomTabsSuccess(bottomTabsResponse = it) },
                    { onBottomTabsError(throwable = it) })
        )
    }

    private fun onBottomTabsSuccess(bottomTabsResponse: BottomTabsResponse) {
        // Stores the reviewer flag, or -1 when either the data block or the flag is missing.
        dataManager.setReviewerOrgProfile(bottomTabsResponse.data?.isReviewer ?: -1)

        bottomTabsLiveData.value = Resource.success(bottomTabsResponse)

        // A successful tab load clears the shared retry counter kept on the application class.
        if (ValmeraApplication.retryCount > 0) {
            ValmeraApplication.retryCount = 0
        }
    }

    private fun onBottomTabsError(throwable: Throwable) {
        // Failures that are not a RetrofitException become null here, so both ApiError and the
        // delegate receive null.
        val retrofitException = throwable as? RetrofitException
        bottomTabsLiveData.value = Resource.error(ApiError(retrofitException))
        // The request type equals the navigateTo key, so handing it back to navigateTo repeats
        // this fetch; no bundle is needed because the fetch takes no arguments.
        reportBottomTabsError(
            retrofitException,
            null,
            "FETCH_BOTTOM_TABS"
        )
    }

    @SuppressLint("CheckResult")
    fun fetchHomeCards(query: String) {
        compositeDisposable.add(
            dataManager
                .getHomeCards(buildHomeQuery(query))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onHomeCardsSuccess(it)
                }, {
                    onHomeCardsError(query, it)
                })
        )
    }

    /**
     * Produces a body shaped like {"query": query, "variables": {"token": ..., "studentId": ...}}.
     */
    fun buildHomeQuery(query: String?): JsonObject {
        return JsonObject().apply {
            addProperty("query", query)
            add("variables", buildAuthParams())
        }
    }

    fun buildAuthParams(): JsonObject {
        return JsonObject().apply {
            addProperty("token", dataManager.authToken)
            // studentId is added, as a string, only when isLoggedIn() returns true; otherwise
            // variables holds the token alone.
            if (isLoggedIn()) {
                addProperty("studentId", dataManager.studentId.toString())
            }
        }
    }

    private fun onHomeCardsSuccess(cardsResponseModel: FetchCardsResponseModel) {
        homeCardsLiveData.value = Resource.success(cardsResponseModel)
    }

    private fun onHomeCardsError(query: String, throwable: Throwable) {
        val retrofitException = throwable as? RetrofitException
        homeCardsLiveData.value = Resource.error(ApiError(retrofitException))
        // The query goes under the same key that navigateTo reads, so passing this bundle with
        // API_FETCH_HOME_CARDS back to navigateTo repeats the same request.
        val bundle = Bundle()
        bundle.putString("FETCH_HOME_QUERY", query)
        reportHomeCardsError(retrofitException, bundle, API_FETCH_HOME_CARDS)
    }

    private fun onOrgDetailsSuccess(orgDetailsResponse: OrgDetailsResponse) {
        orgDetailsLiveData.value = Resource.success(orgDetailsResponse)
    }

    private fun onOrgDetailsError(throwable: Throwable?) {
        val retrofitException = throwable as? RetrofitException
        orgDetailsLiveData.value = Resource.error(ApiError(retrofitException))
    }

    @SuppressLint("CheckResult")
    fun fetchOrgSettings(context: Context, orgId: Int, orgCode: String) {
        compositeDisposable.add(
            dataManager
                .getOrgSettings(getCountryCode(context), getTimeZoneId(), orgId, orgCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onOrgSettingsSuccess(it) }, { onOrgSettingsError(it) })
        )
    }

    fun getCountryCode(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val countryCodeValue: String
        // Prefers the network country, then the SIM country, then "IN"; for example, an empty
        // network ISO with SIM "us" gives "us", and both empty give "IN".
        if (TextUtils.isEmpty(tm.networkCountryIso)) {
            countryCodeValue = if (TextUtils.isEmpty(tm.simCountryIso)) {
                "IN"
            } else {
                tm.simCountryIso
            }
        } else {
            countryCodeValue = tm.networkCountryIso
        }
        return countryCodeValue
    }

    private fun onOrgSettingsSuccess(settingsResponse: OrgSettingsResponse) {
        // Time zone and format are stored only when present; the posted data may still be null,
        // and the full response is cached on DataManager after observers are notified.
        settingsResponse.data?.dateTimeStamp?.let { dataManager.setOrgTimeZone(it) }
        settingsResponse.data?.timeFormat?.let { dataManager.setOrgTimeFormat(it) }
        orgSettingsLiveData.value = Resource.success(settingsResponse.data)
        dataManager.orgSettings = settingsResponse
    }

    private fun onOrgSettingsError(throwable: Throwable) {
        orgSettingsLiveData.value = Resource.error(Exception("Error Occurred"))
    }

    /**
     * Home-card failures go to the delegate's handleApiError, whereas bottom-tab failures below
     * use handleApiFailure.
     */
    fun reportHomeCardsError(retrofitException: RetrofitException?, bundle: Bundle?, apiType: String?) {
        base.handleApiError(retrofitException, bundle, apiType)
    }

    fun reportBottomTabsError(retrofitException: RetrofitException?, bundle: Bundle?, apiType: String?) {
        base.handleApiFailure(retrofitException, bundle, apiType)
    }
}
