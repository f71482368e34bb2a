/*
 * Runs the login and registration flow for a screen: it loads org settings, checks for a forced
 * update, asks whether a user already exists, and logs users in, publishing each outcome through
 * LiveData. Every request is an Rx chain that subscribes on the io scheduler, observes on the ui
 * scheduler and is added to the shared compositeDisposable, so callbacks run on the ui scheduler
 * and publish with setValue. Persistence, navigation and error display are handed to baseView,
 * which gets this view model in init. Registration starts at fetchRegistrationData; its response
 * either ends at nextStepResult with Registration, LoggedIn or UserExists, or calls loginUser,
 * whose callbacks post to nextStepResult too.
 */
package app.login

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.ForceUpdateModel
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView
import co.valmera.app.ui.common.loginV2.RegistrationData
import co.valmera.app.utils.AppConstants
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.truecaller.android.sdk.TrueProfile
import io.reactivex.disposables.CompositeDisposable
import utils.ViewUtils
import javax.inject.Inject
import data.DataManager
import app.util.NumberUtils
import qr.WhatsAppConsent
import app.base.mvp.Resource
import app.base.mvp.ViewModelContract
import scheduler.SchedulerProvider
import events.Event

/**
 * Each subscription this class starts is added to compositeDisposable, and disposing that
 * container stops any callback still pending.
 */
class LoginViewModel @Inject constructor(
    val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val phoneUtil: NumberUtils,
    val baseView: BaseView
) : ViewModel(), ViewModelContract {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block runs
     * before the LiveData fields below are assigned.
     */
    init {
        baseView.attach(this)
    }

    /**
     * Fed only by loginWithOrgId, through onUserLoginLoaded and onUserLoginError.
     */
    private val loginResult = MutableLiveData<Resource<UserLoginDetails>>()
    /**
     * Receives loading, then success or a generic error, from fetchOrgSettings.
     */
    private val orgSettingsResult = MutableLiveData<Resource<OrgSettingsResponse>>()
    /**
     * Holds true with the parsed update on success, or false with null on failure.
     */
    private var forceUpdateResult: MutableLiveData<Event<ForceUpdateModel.ForceUpdate?>> =
        MutableLiveData<Event<ForceUpdateModel.ForceUpdate?>>()
    /**
     * Shared by the registration lookup and the OTP login. A lookup that calls loginUser leaves
     * this at loading until the second request ends.
     */
    private val nextStepResult = MutableLiveData<Resource<OtpResult>>()

    /**
     * Kotlin evaluates the default orgId and orgCode on every call, so they reflect baseView at
     * that moment.
     */
    fun fetchOrgSettings(
        countryCode: String,
        timeZone: String,
        orgId: Int = baseView.getOrgId(),
        orgCode: String = baseView.getOrgCode()
    ) {
        // LiveData.setValue must run on the main thread, so this method has to be called from it.
        orgSettingsResult.setValue(Resource.loading())
        compositeDisposable.add(
            dataManager.getOrgSettings(countryCode, timeZone, orgId, orgCode)
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: OrgSettingsResponse -> onOrgSettingsLoaded(response) },
                    { error -> onOrgSettingsError(error) }
                )
        )
    }

    private fun onOrgSettingsLoaded(response: OrgSettingsResponse) {
        // The response is saved through dataManager before success is published, so an observer
        // reacting to it already finds the settings stored.
        dataManager.saveOrgSettings(response)
        orgSettingsResult.setValue(Resource.success(response))
    }

    private fun onOrgSettingsError(error: Throwable) {
        // Every failure maps to the same error_occured text. The throwable's type and details are
        // not passed on.
        orgSettingsResult.setValue(
            Resource.error(
                Error(ValmeraApplication.getInstance().getString(R.string.error_occured))
            )
        )
    }

    //region common user login from jsonobject
    fun loginUser(
        type: Int,
        name: String?,
        countryExt: String?,
        mobile: String?,
        email: String?,
        trueCallerProfile: TrueProfile?,
        selfConsent: String?,
        fingerprint: String?
    ) {
        // No loading state is set here. Results go to nextStepResult through onOtpLoginLoaded and
        // onOtpLoginError, not to loginResult.
        compositeDisposable.add(
            dataManager.loginUser(
                buildLoginRequest(
                    type,
                    name,
                    countryExt,
                    mobile,
                    email,
                    trueCallerProfile,
                    selfConsent,
                    fingerprint
                )
            )
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe(
                    { jsonObject -> onOtpLoginLoaded(jsonObject) },
                    { error -> onOtpLoginError(error) }
                )
        )
    }

    /**
     * Builds {type, name, contact:{countryExt, mobile, email}, trueCallerProfile, orgId,
     * whatsappId, fingerprintId} and adds guestToken only when dataManager has one. Gson's
     * addProperty stores a null String as JsonNull, so null arguments keep their key with a null
     * value.
     */
    fun buildLoginRequest(
        type: Int,
        name: String?,
        countryExt: String?,
        mobile: String?,
        email: String?,
        trueCallerProfile: TrueProfile?,
        selfConsent: String?,
        fingerPrint: String?
    ): JsonObject {
        val params = JsonObject()
        params.addProperty("type", type)
        params.addProperty("name", name)

        val contactJson = JsonObject()
        contactJson.addProperty("countryExt", countryExt)
        contactJson.addProperty("mobile", mobile)
        contactJson.addProperty("email", email)

        params.add("contact", contactJson)

        // Gson.toJsonTree(null) gives JsonNull, so without a profile the key still appears,
        // holding null.
        val truecallerJson = Gson().toJsonTree(trueCallerProfile)
        params.add("trueCallerProfile", truecallerJson)
        params.addProperty("orgId", baseView.getOrgId())
        params.addProperty("whatsappId", selfConsent)
        params.addProperty("fingerprintId", fingerPrint)

        val guestId = dataManager.getGuestToken()
        if (guestId != null) {
            params.addProperty("guestToken", guestId)
        }
        return params
    }

    /**
     * Saves user details, then login details, then guest details for guests, and only then
     * publishes success. A null parse saves nothing.
     */
    private fun onUserLoginLoaded(jsonObject: JsonObject) {
        val loginDetails = UserLoginDetails.parseUserDetailsV2(jsonObject)
        if (loginDetails == null) {
            loginResult.setValue(
                Resource.error(
                    Error(ValmeraApplication.getInstance().getString(R.string.error_occured))
                )
            )
            return
        }

        saveUserDetails(loginDetails)
        saveLoginDetails(loginDetails)
        if (loginDetails.user.type == AppConstants.UserType.GUEST.value) {
            // The cast assumes parseUserDetailsV2 returns a GuestLoginDetails whenever user.type
            // is GUEST; any other subclass throws ClassCastException here.
            val guestLoginDetails = loginDetails as GuestLoginDetails
            saveGuestDetails(guestLoginDetails)
        }

        // Unlike the OTP path, this path calls no onLoginComplete and saves no tutor, student or
        // parent details.
        loginResult.setValue(Resource.success(loginDetails))
    }

    private fun onUserLoginError(error: Throwable) {
        loginResult.setValue(
            Resource.error(
                Error(ValmeraApplication.getInstance().getString(R.string.error_occured))
            )
        )
    }
    //endregion


    //region login with org id
    fun loginWithOrgId(orgId: Int) {
        // Loading is posted before the request, so observers see it even if the response comes at
        // once.
        loginResult.setValue(Resource.loading())
        val reqJson = JsonObject()
        reqJson.addProperty("orgId", orgId)

        compositeDisposable.add(
            dataManager.loginWithOrgId(reqJson)
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe(
                    { jsonObject -> onUserLoginLoaded(jsonObject) },
                    { error -> onUserLoginError(error) }
                )
        )
    }
//endregion


    //region login with otp

    private fun onOtpLoginLoaded(jsonObject: JsonObject) {
        // A null parse shows error_logging_in and posts an error with a null Error, so the screen
        // leaves its loading state.
        val loginDetails = UserLoginDetails.parseUserDetailsV2(jsonObject)
        if (loginDetails == null) {
            baseView.showError(ValmeraApplication.appContext.getString(R.string.error_logging_in))
            nextStepResult.setValue(Resource.error(null))
            return
        }

        saveUserDetails(loginDetails)
        saveLoginDetails(loginDetails)
        // onLoginComplete runs after the common saves but before the saves for each user type
        // below.
        onLoginComplete()

        // Each cast relies on the parser returning the subclass that matches user.type. Any other
        // type, such as a guest, skips this block and still reaches LoggedIn.
        when (loginDetails.user.type) {
            AppConstants.UserType.TUTOR.value -> {
                val tutorLoginDetails = loginDetails as TutorLoginDetails
                saveTutorDetails(tutorLoginDetails)
            }
            AppConstants.UserType.STUDENT.value -> {
                val studentLoginDetails = loginDetails as StudentLoginDetails
                saveStudentDetails(studentLoginDetails)
            }
            AppConstants.UserType.PARENT.value -> {
                val parentLoginDetails = loginDetails as ParentLoginDetails
                saveParentDetails(parentLoginDetails)
            }
        }

        nextStepResult.setValue(Resource.success(OtpResult.LoggedIn(loginDetails.token)))
    }

    private fun onOtpLoginError(error: Throwable) {
        // Only RetrofitException carries an HTTP code; any other throwable becomes null before it
        // reaches onApiError.
        val e: RetrofitException? = if (error is RetrofitException) error else null
        // The error is posted before any alert, so observers leave loading on every failure path.
        nextStepResult.setValue(Resource.error(null))
        // Only a 400 with isInvalidOtp shows the retry alert and skips onApiError. Other 400s,
        // other codes and non-Retrofit errors all go to onApiError.
        if (e != null && e.getCode() == 400) {
            if (e.isInvalidOtp()) {
                baseView.showAlert(
                    BaseView.Alert.Type.Message(
                        ValmeraApplication.appContext.getString(
                            R.string.invalid_otp_try_again
                        )
                    )
                )
                return
            }
        }
        onApiError(e, null, null)
    }
    //endregion


    //region fetch next registration step

    fun fetchRegistrationData(
        type: Int,
        orgId: Int,
        fingerprint: String,
        truecallerProfile: TrueProfile?,
        selfConsent: WhatsAppConsent?
    ): LiveData<Resource<OtpResult>> {
        // Returns the same nextStepResult that getNextStepLiveData exposes, already set to
        // loading.
        nextStepResult.setValue(Resource.loading())

        // null without a Truecaller profile; otherwise the second value of the pair phoneUtil
        // returns.
        val number = truecallerProfile?.let {
            phoneUtil.parsePhoneNumber(
                it.phoneNumber,
                it.countryCode
            ).second
        }
        // The lazy builds RegistrationData on its first .value, in a ui-scheduler callback, so it
        // reads cached org settings then and not at call time. Flags fall back to NO,
        // fetchInfoFromPdf and dobVisibility to INVALID, and otpVerificationBasedLogin is always
        // NO. Later steps change this same instance before it is published.
        val registrationDataLazy = lazy {

            RegistrationData(
                enteredMobileNumberOrEmail = number,

                emailRequired = getCachedOrgSettings()?.data?.isEmailRequired()
                    ?: AppConstants.PermissionValue.NO.value,
                parentLoginAvailable = getCachedOrgSettings()?.data?.isParentLoginAvailable()
                    ?: AppConstants.PermissionValue.NO.value,
                userType = type,
                otpDeliveryMethod = getCachedOrgSettings()?.data?.isRetryViaCallEnabled()
                    ?: AppConstants.PermissionValue.NO.value,
                otpVerify = getCachedOrgSettings()?.data?.isMobileVerificationRequired()
                    ?: AppConstants.PermissionValue.NO.value,
                otpVerificationBasedLogin = AppConstants.PermissionValue.NO.value,
                trueCallerProfile = truecallerProfile,
                countryIso = getCachedOrgSettings()?.data?.countryCode,
                fetchInfoFromPdf = getCachedOrgSettings()?.data?.saveUserInfoType
                    ?: AppConstants.PermissionValue.INVALID.value,
                dobVisibility = getCachedOrgSettings()?.data?.isSecondaryVisible()
                    ?: AppConstants.PermissionValue.INVALID.value,
                whatsappId = selfConsent?.getWhatsappId()
            )
        }


        // The request carries no user type; type is used only in the lazily built
        // RegistrationData.
        compositeDisposable.add(
            dataManager.fetchRegistrationUser(
                buildRegistrationRequest(
                    truecallerProfile,
                    selfConsent?.getWhatsappId(),
                    orgId,
                    fingerprint
                )
            )
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: JsonObject ->
                        onRegistrationUserFetched(
                            truecallerProfile,
                            selfConsent,
                            fingerprint,
                            registrationDataLazy,
                            response
                        )
                    },
                    { error -> onRegistrationError(registrationDataLazy, error) }
                )
        )

        // Returned at once; the outcome arrives later through the callbacks.
        return nextStepResult
    }

    /**
     * Builds {trueCallerProfile, whatsappId, orgId, fingerprintId}. Null values are kept as
     * JsonNull, as in buildLoginRequest.
     */
    fun buildRegistrationRequest(
        truecallerProfile: TrueProfile?,
        selfConsent: String?,
        orgId: Int,
        fingerprint: String?
    ): JsonObject {
        val params = JsonObject()
        val truecallerProfileJson = Gson().toJsonTree(truecallerProfile)
        params.add("trueCallerProfile", truecallerProfileJson)
        params.addProperty("whatsappId", selfConsent)
        params.addProperty("orgId", orgId)
        params.addProperty("fingerprintId", fingerprint)
        return params
    }

    private fun onRegistrationUserFetched(
        truecallerProfile: TrueProfile?,
        selfConsent: WhatsAppConsent?,
        fingerprint: String,
        registrationDataLazy: Lazy<RegistrationData>,
        response: JsonObject
    ) {
        // Reading registrationDataLazy.value here first builds the RegistrationData when a user
        // was parsed.
        val userBase = UserLoginDetails.parseUser(response)
        userBase?.let {
            registrationDataLazy.value.user = it
            // With a WhatsApp id, the entered number becomes fullMobileNo without a leading "91":
            // "919876543210" becomes "9876543210", while "8876543210" stays as it is.
            if (selfConsent?.getWhatsappId() != null) {
                registrationDataLazy.value.enteredMobileNumberOrEmail =
                    it.fullMobileNo.removePrefix("91")
            }
        }

        //Parse Country Response
        val countries = UserLoginDetails.parseCountryList(response)
        countries?.let {
            registrationDataLazy.value.countryResponse = it
        }

        // A null user, or exists not YES, leads to Registration. An existing user who has signed
        // up is logged in from this response; one who has not either registers or goes on to
        // loginUser.
        if (userBase != null && userBase.exists == AppConstants.PermissionValue.YES.value) {

            if (!ViewUtils.isTrue(userBase.signedUp)) {

                val orgSettings = getCachedOrgSettings()
                // With no cached settings, isFalse receives null, so which branch runs then
                // depends on how ViewUtils.isFalse treats null.
                if (!ViewUtils.isFalse(orgSettings?.data?.isEmailRequired())
                    && !ViewUtils.isNotNullOrEmpty(userBase.email)
                ) {
                    nextStepResult.setValue(Resource.success(OtpResult.Registration(registrationDataLazy.value)))
                } else {
                    val type = userBase.type
                    val name = userBase.name
                    // orEmpty sends a string instead of JsonNull when the settings have no
                    // countryISO.
                    val countryExt = getCachedOrgSettings()?.data?.countryISO.orEmpty()
                    val registrationData = registrationDataLazy.value
                    // This second request reports through onOtpLoginLoaded or onOtpLoginError,
                    // which also post to nextStepResult.
                    loginUser(
                        type = type,
                        name = name,
                        countryExt = countryExt,
                        mobile = registrationData.enteredMobileNumberOrEmail,
                        email = userBase.email,
                        trueCallerProfile = truecallerProfile,
                        selfConsent = selfConsent?.getWhatsappId(),
                        fingerprint = fingerprint
                    )
                }
            } else {
                // Follows the same steps as onOtpLoginLoaded, in the same order, so both paths
                // leave the same saved state and publish LoggedIn.
                val loginDetails = UserLoginDetails.parseUserDetailsV2(response)
                if (loginDetails == null) {
                    baseView.showError(ValmeraApplication.appContext.getString(R.string.error_logging_in))
                    nextStepResult.setValue(Resource.error(null))
                    return
                }
                saveUserDetails(loginDetails)
                saveLoginDetails(loginDetails)
                onLoginComplete()
                when (loginDetails.user.type) {
                    AppConstants.UserType.TUTOR.value -> {
                        val tutorLoginDetails = loginDetails as TutorLoginDetails
                        saveTutorDetails(tutorLoginDetails)
                    }

                    AppConstants.UserType.STUDENT.value -> {
                        val studentLoginDetails = loginDetails as StudentLoginDetails
                        saveStudentDetails(studentLoginDetails)
                    }

                    AppConstants.UserType.PARENT.value -> {
                        val parentLoginDetails = loginDetails as ParentLoginDetails
                        saveParentDetails(parentLoginDetails)
                    }
                }
                nextStepResult.setValue(Resource.success(OtpResult.LoggedIn(loginDetails.token)))
            }
        } else {
            nextStepResult.setValue(Resource.success(OtpResult.Registration(registrationDataLazy.value)))
        }
    }

    /**
     * A 404 counts as a new user and goes to Registration. A 409 becomes UserExists with the
     * server's message. Everything else posts an error and calls onApiError, passing null for
     * non-Retrofit errors.
     */
    private fun onRegistrationError(registrationDataLazy: Lazy<RegistrationData>, error: Throwable) {
        val throwable =
            if (error is RetrofitException) error else null

        if (throwable != null && throwable.getCode() == 404) {
            nextStepResult.setValue(Resource.success(OtpResult.Registration(registrationDataLazy.value)))
        } else if (throwable != null && throwable.getCode() == 409) {
            nextStepResult.setValue(Resource.success(OtpResult.UserExists(throwable.getErrorMessage())))
        } else {
            nextStepResult.setValue(Resource.error(null))
            onApiError(throwable, null, null)
        }
    }
    //endregion


    //region force update

    fun checkForceUpdate(domain: String?, versionName: String?) {
        // Sets no loading state; only the final Event reaches forceUpdateResult.
        compositeDisposable.add(
            dataManager.checkForceUpdate(domain, versionName)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ forceUpdateResponse: ForceUpdateModel ->
                    onForceUpdateLoaded(
                        forceUpdateResponse
                    )
                }) { throwable: Throwable ->
                    onForceUpdateError(
                        domain,
                        versionName,
                        throwable
                    )
                }
        )
    }

    private fun onForceUpdateLoaded(forceUpdateResponse: ForceUpdateModel) {
        // If getForceUpdate or setValue throws, the trace is printed and no Event is posted, so
        // observers get nothing.
        try {
            forceUpdateResult.setValue(Event(true, forceUpdateResponse.getForceUpdate()))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun onForceUpdateError(domain: String?, versionName: String?, error: Throwable) {
        // Stores domain under PARAM_ORG_CODE and versionName under PARAM_VERSION_NAME for
        // handleError.
        val firebaseAnalyticsBundle = Bundle()
        firebaseAnalyticsBundle.putString(PARAM_ORG_CODE, domain)
        firebaseAnalyticsBundle.putString(PARAM_VERSION_NAME, versionName)

        val retrofitException =
            if (error is RetrofitException) error else null

        // The false Event is posted before handleError, tagged "API_FORCE_UPDATE", runs.
        forceUpdateResult.setValue(Event(false, null))
        handleError(
            retrofitException, firebaseAnalyticsBundle,
            "API_FORCE_UPDATE"
        )
    }

    /**
     * Unsubscribes from the fixed topic and from the org-prefixed one: orgCode "abc" gives
     * "abc_unregistered_user". The returned tasks are not awaited.
     */
    fun unregisterUserTopic(orgCode: String) {
        // Guest User Topic
        FirebaseMessaging.getInstance()
            .unsubscribeFromTopic("unregistered_user")
        FirebaseMessaging.getInstance()
            .unsubscribeFromTopic(orgCode + "_" + "unregistered_user")
    }
    //endregion


    fun getCachedOrgSettings(): OrgSettingsResponse? = dataManager.getCachedOrgSettings()

    fun getForceUpdateLiveData(): LiveData<Event<ForceUpdateModel.ForceUpdate?>> = forceUpdateResult

    /**
     * Checks the login mode stored in dataManager. isLoggedIn below asks baseView instead, so the
     * two can differ.
     */
    fun isUserLoggedIn(): Boolean {
        return dataManager.getLoginMode() == AppConstants.LoginModeConstant.MODE_LOGGED_IN.type
    }

    fun getOrgSettingsLiveData(): LiveData<Resource<OrgSettingsResponse>> = orgSettingsResult

    fun getLoginResultLiveData(): LiveData<Resource<UserLoginDetails>> = loginResult

    /** Where fetchRegistrationData, or loginUser's sign-up, led. */
    fun getNextStepLiveData(): LiveData<Resource<OtpResult>> = nextStepResult

    /**
     * Required by ViewModelContract; answered by baseView, not by dataManager's login mode.
     */
    override fun isLoggedIn(): Boolean {
        return baseView.isLoggedIn()
    }

    override fun navigateTo(bundle: Bundle?, destination: String?) {
        baseView.navigateTo(bundle, destination)
    }

    override fun isDarkMode(): Boolean {
        return baseView.isDarkMode()
    }

    override fun updateProfile(
        userId: Int?,
        name: String?,
        email: String?,
        mobile: String?,
        profilePhoto: String?
    ) {
        baseView.updateProfile(userId, name, email, mobile, profilePhoto)
    }

    /**
     * In this class, throwable is null whenever the failure was not a RetrofitException.
     */
    override fun onApiError(throwable: RetrofitException?, bundle: Bundle?, event: String?) {
        baseView.onApiError(throwable, bundle, event)
    }

    /**
     * The save methods pass straight to baseView. Callers above save user details before login
     * details.
     */
    fun saveLoginDetails(loginDetails: UserLoginDetails?) {
        baseView.saveLoginDetails(loginDetails)
    }

    fun saveGuestDetails(loginDetails: GuestLoginDetails?) {
        baseView.saveGuestDetails(loginDetails)
    }

    fun saveUserDetails(loginDetails: UserLoginDetails?) {
        baseView.saveUserDetails(loginDetails)
    }

    fun saveParentDetails(loginDetails: ParentLoginDetails?) {
        baseView.saveParentDetails(loginDetails)
    }

    fun saveStudentDetails(loginDetails: StudentLoginDetails?) {
        baseView.saveStudentDetails(loginDetails)
    }

    fun saveTutorDetails(loginDetails: TutorLoginDetails?) {
        baseView.saveTutorDetails(loginDetails)
    }

    /**
     * Called only by the two paths that publish LoggedIn, after the common saves.
     */
    fun onLoginComplete() {
        baseView.onLoginComplete()
    }

    override fun isLocked(): Boolean = baseView.isLocked()

    override fun isEnabled(): Boolean = baseView.isEnabled()

    /**
     * Used by the force-update path, which passes an analytics bundle and an event name. The other
     * paths use onApiError.
     */
    fun handleError(
        throwable: RetrofitException?,
        firebaseAnalyticsBundle: Bundle?,
        event: String?
    ) {
        baseView.handleError(throwable, firebaseAnalyticsBundle, event)
    }

    /**
     * Bundle keys read by baseView.handleError for force-update failures.
     */
    companion object {
        private const val PARAM_ORG_CODE = "PARAM_ORG_CODE"
        private const val PARAM_VERSION_NAME = "PARAM_VERSION_NAME"
    }
}
