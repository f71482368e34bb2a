/*
 * Drives a one-time-password login: it requests and resends codes, checks the code the user types,
 * and then finishes login, signs the user up, or sends them on to registration or a conflict
 * state. It can also fetch and cache org settings. Send and resend share generateOtpResult. The
 * non-session branch of verifyOtp and loginUser share loginResult. The hash passed to setOtpHash
 * goes into every later send or resend, so callers must set it first. All Rx subscriptions go into
 * the injected CompositeDisposable, run on the io scheduler and report back on the ui scheduler.
 */
package app.login

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.base.mvp.ApiError
import app.base.mvp.BaseView
import app.base.mvp.GuestLoginViewModel
import app.base.mvp.Resource
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView as BaseViewModelImpl
import co.valmera.app.ui.common.loginV2.RegistrationData
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppConstants.LoginModeConstant
import co.valmera.app.utils.AppConstants.PermissionValue
import co.valmera.app.utils.AppConstants.UserType
import com.google.gson.JsonObject
import data.DataManager
import extensions.isSet
import extensions.isTrue
import extensions.isValid
import io.reactivex.disposables.CompositeDisposable
import java.net.HttpURLConnection
import javax.inject.Inject
import livedata.ApiResult
import livedata.isSuccess
import scheduler.SchedulerProvider

/**
 * BaseView is delegated to base, and the overrides at the bottom also just forward to base. Any
 * BaseView call made on this ViewModel ends up on the same base instance that init attached.
 */
class LoginOtpViewModel @Inject constructor(
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: BaseViewModelImpl,
    application: Application,
    private val dataManager: DataManager,
    private val guestLoginViewModel : GuestLoginViewModel
) : ViewModel(), BaseView by base {

    /**
     * Included as "otpHash" in OTP request params only when it is not null. It is read again on
     * every send and resend, so setting it to null drops it from later requests.
     */
    private var otpHash: String? = null

    fun setOtpHash(hash: String?) {
        this.otpHash = hash
    }

    /**
     * sendOtp and resendOtp both publish here. Each call first posts loading, then either success
     * with the response's data or error.
     */
    private val generateOtpResult: MutableLiveData<Resource<GenerateOtpResponse>> = MutableLiveData()
    fun getOtpResult(): LiveData<Resource<GenerateOtpResponse>> {
        return generateOtpResult
    }

    init {
        // Passes this instance to base once, at construction.
        base.attach(this);
    }

    /**
     * isResend is false here, so buildOtpParams adds no retryVoice and isVoice has no effect on
     * the request. Only resendOtp sends it. otpCount goes out as null.
     */
    fun sendOtp(enteredMobileNumberOrEmail: String, orgType: Int, type: Int, isVoice: Boolean, eventType: String, countryExtension: String) {
        generateOtpResult.value = Resource.loading()
        compositeDisposable.add(
            dataManager.generateOtp(
                buildOtpParams(enteredMobileNumberOrEmail, countryExtension, orgType, type, false, isVoice, otpHash, eventType, null)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { otp -> generateOtpResult.value = Resource.success(otp.data) },
                    { error ->
                        val retrofitError = error as? RetrofitException
                        // A throwable that is not a RetrofitException becomes null here, so both
                        // ApiError and onError2 receive null.
                        generateOtpResult.value = Resource.error(ApiError(retrofitError))
                        onError2(retrofitError, null, null)
                    }
                )
        )
    }

    /**
     * Only verifyOtp's non-session branch and loginUser write here, and verifyOtp returns this
     * same instance.
     */
    private val loginResult: MutableLiveData<Resource<OtpResult>> = MutableLiveData()

    /** Where verifyOtp's check, or loginUser's sign-up, led. */
    fun getLoginResult(): LiveData<Resource<OtpResult>> = loginResult

    fun getBaseView(): BaseViewModelImpl {
        return base
    }

    fun getDataManager(): DataManager = dataManager

    fun verifyOtp(
        enteredMobileNumberOrEmail: String,
        otp: String,
        type: Int,
        orgType: Long,
        appType: Int,
        fingerPrint: String,
        isViaLiveTrialLink: Boolean
    ): LiveData<Resource<OtpResult>> {
        // With a valid session, the whole check is handed to guestLoginViewModel, along with a
        // reference to getCachedOrgSettings. loginResult is not touched in that branch, so callers
        // must observe the returned LiveData rather than getLoginResult.
        return if (isSessionValid()){
            guestLoginViewModel.verifyOtp(
                enteredMobileNumberOrEmail,
                otp,
                type,
                orgType,
                appType,
                fingerPrint,
                isViaLiveTrialLink,
                :: getCachedOrgSettings
            )
        }else{
            loginResult.value = Resource.loading()
            // Built on first access, which can happen in the success or the error callback. The
            // cached org settings are read at that moment, not when verifyOtp is called.
            val registrationData by lazy{
                RegistrationData.afterOtp(enteredMobileNumberOrEmail, otp, type, orgType, getCachedOrgSettings())
            }
            // Arguments are positional: orgType is sent as sessionId and appType as orgId.
            val d = dataManager.verifyOtp(
                buildVerifyParams(
                    enteredMobileNumberOrEmail,
                    otp,
                    type,
                    orgType,
                    appType,
                    fingerPrint,
                    isViaLiveTrialLink
                )
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { loginResponse ->
                        val user = UserLoginDetails.parseUser(loginResponse)
                        // Assigning user or countries forces the lazy RegistrationData to be
                        // built, so later branches reuse the same filled object.
                        user?.let { registrationData.user = it }

                        val countries = UserLoginDetails.parseCountryList(loginResponse)
                        countries?.let { registrationData.countryResponse = it }

                        // A null user or a non-YES exists value both fall through to the
                        // registration result at the end.
                        if (user?.exists == AppConstants.PermissionValue.YES.value) {
                            // A signed-up user gets the same save sequence as loginUser: user
                            // details, login details, finishLogin, then a save for the role. Only
                            // after that is success posted with the token.
                            if (user.signedUp.isTrue()) {
                                val loginDetails = UserLoginDetails.parseUserDetailsV2(loginResponse)
                                if (loginDetails == null) {
                                    base.showMessage(ValmeraApplication.context.getString(co.andrea.gmffe.R.string.error_logging_in))
                                    loginResult.value = Resource.error(null)
                                    return@subscribe
                                }
                                onUserDetails(loginDetails)
                                onLoginDetails(loginDetails)
                                onLoginComplete()
                                // Each cast assumes parseUserDetailsV2 returned the subclass that
                                // matches user.type. Any type outside the three listed gets no
                                // role-specific save.
                                when (loginDetails.user.type) {
                                    UserType.TUTOR.value -> onTutorLogin(loginDetails as TutorLoginDetails)
                                    UserType.STUDENT.value -> onStudentLogin(loginDetails as StudentLoginDetails)
                                    UserType.PARENT.value -> onParentLogin(loginDetails as ParentLoginDetails)
                                }
                                loginResult.value = Resource.success(OtpResult.Success(loginDetails.token))
                            } else if (!getCachedOrgSettings()?.data?.isEmailRequired.isSet() || user.email.isValid()) {
                                // The user exists but is not signed up, and either the cached
                                // settings do not require email or the user's email is valid. They
                                // are signed up straight away with contact data from the verify
                                // response. loginResult stays at loading until loginUser posts.
                                loginUser(user.type, user.name, getCachedOrgSettings()?.data?.countryISO.orEmpty(),
                                    user.mobile, user.email, otp, orgType, fingerPrint)
                            } else {
                                // Email is required and the user's email is not valid, so the user
                                // goes to registration with the data gathered so far.
                                loginResult.value = Resource.success(OtpResult.Registration(registrationData))
                            }
                        } else {
                            loginResult.value = Resource.success(OtpResult.Registration(registrationData))
                        }
                    },
                    { throwable ->
                        val retrofitError = throwable as? RetrofitException
                        // A 404 means no account yet, so it is reported as success leading to
                        // registration, not as an error. A 409 carries the server's error body in
                        // Conflict. Every other failure, including non-Retrofit throwables, posts
                        // error(null) and goes to onError2.
                        if (retrofitError?.getCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                            loginResult.value = Resource.success(OtpResult.Registration(registrationData))
                        } else if (retrofitError?.getCode() == HttpURLConnection.HTTP_CONFLICT) {
                            loginResult.value = Resource.success(OtpResult.Conflict(retrofitError.getErrorBody()))
                        } else {
                            loginResult.value = Resource.error(null)
                            onError2(retrofitError, null, null)
                        }
                    }
                )
            // Holding the disposable lets the subscription be cleared with the rest. loginResult
            // already showed loading before the subscription started.
            compositeDisposable.add(d)
            loginResult
        }
    }

    /**
     * isResend is true here, so retryVoice carries isVoice. eventId and otpCount are passed
     * through as given.
     */
    fun resendOtp(
        enteredMobileNumberOrEmail: String,
        orgType: Int,
        type: Int,
        isVoice: Boolean,
        eventId: String?,
        otpCount: Int?,
        countryExtension: String
    ) {
        generateOtpResult.value = Resource.loading()
        compositeDisposable.add(
            dataManager.resendOtp(
                buildOtpParams(enteredMobileNumberOrEmail, countryExtension, orgType, type, true, isVoice, otpHash, eventId, otpCount)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { otp -> generateOtpResult.value = Resource.success(otp.data) },
                    { throwable ->
                        val error = throwable as? RetrofitException
                        generateOtpResult.value = Resource.error(ApiError(error))
                        onError2(error, null, null)
                    }
                )
        )
    }

    fun isUserLoggedIn(): Boolean {
        // True only when the mode stored in DataManager equals MODE_LOGGED_IN's type.
        return dataManager.getLoginMode() == LoginModeConstant.MODE_LOGGED_IN.type
    }

    /**
     * This forward and the ones below it are what both login paths call, in the order user
     * details, login details, finishLogin, then the role.
     */
    fun onLoginDetails(loginDetails: UserLoginDetails?) {
        base.saveLoginDetails(loginDetails)
    }

    fun onUserDetails(loginDetails: UserLoginDetails?) {
        base.saveUserDetails(loginDetails)
    }

    fun onParentLogin(parentLoginDetails: ParentLoginDetails?) {
        base.saveParentDetails(parentLoginDetails)
    }

    fun onTutorLogin(tutorLoginDetails: TutorLoginDetails?) {
        base.saveTutorDetails(tutorLoginDetails)
    }

    fun onStudentLogin(studentLoginDetails: StudentLoginDetails?) {
        base.saveStudentDetails(studentLoginDetails)
    }

    fun onLoginComplete() {
        base.finishLogin()
    }
    fun buildVerifyParams(mobileOrEmail: String?, otp: String?, type: Int, sessionId: Long, orgId: Int, fingerprintId: String?, viaLiveTrialLink: Boolean): JsonObject {
        val user = JsonObject().apply {
            addProperty("otp", otp)
            addProperty("sessionId", sessionId)
            addProperty("orgId", orgId)
            addProperty("fingerprintId", fingerprintId)
            addProperty("viaLiveTrialLink", if (viaLiveTrialLink) 1 else 0)
            if (type == 0) {
                // This country code comes from cached settings, unlike buildOtpParams, which takes
                // it from the caller.
                addProperty("countryExt", dataManager.getOrgSettings()?.data?.countryISO.orEmpty());
                addProperty("mobile", mobileOrEmail)}
            else {
                addProperty("email", mobileOrEmail)
            }
        }
        return user
    }

    /**
     * Type 0 adds countryExt, mobile and "viaSms":1. Type 1 adds email and "viaEmail":1. Any other
     * type adds no contact at all. For example, a resend with type 1, isVoice false and otpCount 2
     * yields email, "viaEmail":1, "retryVoice":false, orgId, eventType and "otpCount":2.
     */
    fun buildOtpParams(
        enteredMobileNumberOrEmail: String?, countryExt: String?, orgType: Int,  type: Int, isResend: Boolean,
        isVoice: Boolean, otpHash: String?, eventId: String?, otpCount: Int?
    ): JsonObject {
        val user = JsonObject().apply {
            when (type) {
                0 -> {
                    addProperty("countryExt", countryExt)
                    addProperty("mobile", enteredMobileNumberOrEmail)
                    addProperty("viaSms", 1)
                }
                1 -> {
                    addProperty("email", enteredMobileNumberOrEmail)
                    addProperty("viaEmail", 1)
                }
            }

            if (isResend) addProperty("retryVoice", isVoice)
            addProperty("orgId", orgType)
            addProperty("eventType", eventId)
            // Gson's addProperty turns a null eventId or otpCount into a JSON null member rather
            // than leaving the key out. otpHash below is skipped entirely when it is null.
            addProperty("otpCount",otpCount)
            otpHash?.let{
                addProperty("otpHash", it)
            }
        }
        return user
    }


    /**
     * The contact fields are nested under "contact". orgId comes from base, not from the caller.
     * guestToken is added only when DataManager holds one.
     */
    fun buildLoginParams(
        type: Int,
        name: String?,
        countryExt: String?,
        mobile: String?,
        email: String?,
        otp: String?,
        sessionId: Long,
        fingerprintId: String?
    ): JsonObject {
        val user = JsonObject().apply {
            addProperty("type", type)
            addProperty("name", name)

            val contact = JsonObject().apply {
                addProperty("countryExt", countryExt)
                addProperty("mobile", mobile)
                addProperty("email", email)
            }
            add("contact", contact)
            addProperty("otp", otp)
            addProperty("sessionId", sessionId)
            addProperty("orgId", base.getOrgId())
            addProperty("fingerprintId", fingerprintId)
            dataManager.getGuestToken()
                ?.let { addProperty("guestToken", it) }
        }
        return user
    }
    /**
     * Does not post loading itself, because it relies on verifyOtp having already done so on the
     * shared loginResult.
     */
    fun loginUser(
        type: Int,
        name: String?,
        countryExt: String?,
        mobile: String?,
        email: String?,
        otp: String?,
        sessionId: Long,
        fingerprintId: String?
    ) {
        compositeDisposable.add(
            dataManager.loginWithOtp(
                buildLoginParams(type, name, countryExt, mobile, email, otp, sessionId, fingerprintId)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { loginResponse ->
                        val loginDetails = UserLoginDetails.parseUserDetailsV2(loginResponse)
                        // Without details nothing is saved, the message is shown and loginResult
                        // gets error(null).
                        if (loginDetails == null) {
                            base.showMessage(ValmeraApplication.context.getString(co.andrea.gmffe.R.string.error_logging_in))
                            loginResult.value = Resource.error(null)
                            return@subscribe
                        }

                        onUserDetails(loginDetails)
                        onLoginDetails(loginDetails)
                        onLoginComplete()

                        when (loginDetails.user.type) {
                            UserType.TUTOR.value -> onTutorLogin(loginDetails as TutorLoginDetails)
                            UserType.STUDENT.value -> onStudentLogin(loginDetails as StudentLoginDetails)
                            UserType.PARENT.value -> onParentLogin(loginDetails as ParentLoginDetails)
                        }

                        loginResult.value = Resource.success(OtpResult.Success(loginDetails.token))
                    },
                    { throwable ->
                        val error = throwable as? RetrofitException
                        // Error is posted before the message is chosen, so observers see the
                        // failure whichever branch follows.
                        loginResult.value = Resource.error(null)

                        // A 400 that is an HTTP error is shown as an invalid-OTP dialog event
                        // instead of going through onError2.
                        if (error?.getCode() == HttpURLConnection.HTTP_BAD_REQUEST && error.isHttpError()) {
                            base.sendEvent(BaseViewModelImpl.UiEvent.Dialog.ErrorMessage(ValmeraApplication.context.getString(co.andrea.gmffe.R.string.invalid_otp_try_again)))
                        } else {
                            onError2(error, null, null)
                        }
                    }
                )
        )
    }

    /**
     * Reads only what DataManager has cached. Nothing is fetched here.
     */
    fun getCachedOrgSettings(): OrgSettingsResponse? {
        return (dataManager.getOrgSettings())
    }

    /**
     * Each call returns a new LiveData. The default orgId and orgCode are read from base at call
     * time.
     */
    fun fetchOrgSettings(countryCode:String,timeZone:String,orgId:Int = base.getOrgId(),orgCode:String = base.getOrgCode()): LiveData<Resource<OrgSettingsResponse>> {
        val orgSettings = MutableLiveData<Resource<OrgSettingsResponse>>()
        orgSettings.value = Resource.loading(null)
        val response = dataManager.fetchOrgSettings(countryCode,timeZone,orgId,orgCode)
        val observer: Observer<ApiResult<OrgSettingsResponse>> =
            object : Observer<ApiResult<OrgSettingsResponse>> {
                override fun onChanged(result: ApiResult<OrgSettingsResponse>) {
                    // The observer removes itself on the first result, so the forever-observation
                    // happens once. If the response never emits, it stays registered.
                    response.removeObserver(this)
                    if (result.isSuccess()) {
                        // Only a successful result updates the stored time stamp and time format,
                        // and only the values that are present.
                        result.getResponse().data?.dateTimeStamp?.let{ dataManager.setDateTimeStamp(it) }
                        result.getResponse().data?.timeFormat?.let{ dataManager.setTimeFormat(it) }
                        orgSettings.value = Resource.success(result.getResponse())
                    } else {
                        orgSettings.value = Resource.error(result.getError())
                    }
                }
            }
        response.observeForever(observer)
        return orgSettings
    }

    /**
     * Each override below forwards directly to base, the same as the class-level delegation would.
     */
    override fun isLoggedIn(): Boolean {
        return base.isLoggedIn()
    }

    override fun navigateTo(intent: Bundle?, tabName: String?) {
        base.navigateTo(intent, tabName)
    }

    override fun updateProfile(
        name: Int?,
        email: String?,
        mobile: String?,
        bio: String?,
        socialName: String?
    ) {
        base.updateProfile(name, email, mobile, bio, socialName)
    }

    override fun isSessionValid(): Boolean {
        return base.isSessionValid()
    }

    override fun onError2(error: RetrofitException?, message: Bundle?, successMsg: String?) {
        base.onError2(error, message, successMsg)
    }

    override fun isEnabled(): Boolean {
        return base.isEnabled()
    }

}
