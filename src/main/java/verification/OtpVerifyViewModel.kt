/*
 * Runs OTP verification for a new mobile number or email address. generateOtp or resendOtp builds
 * a JSON body with buildOtpParams, calls the matching DataManager endpoint and publishes loading,
 * then success or error, to OtpResponse. verifyOtp and the two email variants do the same into
 * verifyAndLoginResponse. Every request runs on the io scheduler, reports on the ui scheduler, and
 * keeps its subscription in compositeDisposable until onCleared. deviceId is read each time a body
 * is built, so it must be set with setDeviceId before a request for it to be sent.
 */
package verification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.mvp.ApiError
import app.base.mvp.Resource
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import javax.inject.Inject

/**
 * Verifies a contact of the signed-in user (a new mobile number or email address) with an OTP:
 * sends and resends it, then checks it. Each result is published as a Resource.
 */
class OtpVerifyViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    /**
     * Stays null until setDeviceId is called; Gson's addProperty then sends it as a JSON null.
     */
    private var deviceId: String? = null

    private val otpResponse = MutableLiveData<Resource<GenerateOtpResponse>>()
    private val verifyResponse = MutableLiveData<Resource<Any>>()

    /** The OTP session of the last send or resend. */
    val OtpResponse: LiveData<Resource<GenerateOtpResponse>>
        get() = otpResponse

    /** The outcome of the last verification. */
    val verifyAndLoginResponse: LiveData<Resource<Any>>
        get() = verifyResponse

    fun setDeviceId(deviceId: String?) {
        this.deviceId = deviceId
    }

    /** The organisation of the signed-in user. */
    fun getBasicInfo(): OrganizationDetails? = dataManager.getOrganizationDetails()

    /** The organisation's login settings (country) as last saved. */
    fun getOrgCodeModel(): OrgSettingsResponse.OrgSettings? = dataManager.getCachedOrgSettings()?.data

    fun generateOtp(contact: String?, orgId: Int?, eventType: Int, countryISO: String, isMobile: Boolean, source: String?) =
        requestOtp(dataManager.generateIdentificationOtp(buildOtpParams(contact, orgId, eventType, countryISO, isMobile, source)))

    fun resendOtp(contact: String?, orgId: Int?, eventType: Int, countryISO: String, isMobile: Boolean, source: String?) =
        requestOtp(dataManager.resendIdentificationOtp(buildOtpParams(contact, orgId, eventType, countryISO, isMobile, source)))

    /**
     * Loading is posted synchronously before subscribing. A failure that is not a
     * RetrofitException reaches ApiError as null.
     */
    private fun requestOtp(request: Observable<co.valmera.app.data.model.login_signup_otp.GenerateOtp>) {
        otpResponse.value = Resource.loading()
        compositeDisposable.add(
            request.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { otp -> otpResponse.value = Resource.success(otp.data) },
                    { error -> otpResponse.value = Resource.error(ApiError(error as? RetrofitException)) }
                )
        )
    }

    /**
     * Example: with isMobile false and orgId null, the body holds email, viaEmail 1, the stored
     * org id from DataManager, eventType, source and deviceId. With isMobile true, countryExt,
     * mobile and viaSms replace the email fields.
     */
    fun buildOtpParams(contact: String?, orgId: Int?, eventType: Int, countryISO: String, isMobile: Boolean, source: String?) =
        JsonObject().apply {
            if (isMobile) {
                addProperty("countryExt", countryISO)
                addProperty("mobile", contact)
                addProperty("viaSms", 1)
            } else {
                addProperty("email", contact)
                addProperty("viaEmail", 1)
            }
            addProperty("orgId", orgId ?: dataManager.getOrgId())
            addProperty("eventType", eventType)
            addProperty("source", source)
            addProperty("deviceId", deviceId)
        }

    /** Checks the OTP sent to the new mobile number. */
    fun verifyOtp(sessionId: Long, otp: String, mobile: String?, countryISO: String) {
        val params = JsonObject().apply {
            addProperty("sessionId", sessionId)
            addProperty("otp", otp)
            addProperty("countryExt", countryISO)
            addProperty("mobile", mobile)
            addProperty("deviceId", deviceId)
        }
        // The access token is read at call time, so a token refreshed since the screen opened is
        // the one sent.
        verify(dataManager.verifyIdentity(dataManager.getAccessToken(), params))
    }

    /** Checks the OTP sent to the new email address, with the bank details in [params]. */
    fun verifyAndLogin(sessionId: Long, otp: String, email: String?, fingerprintId: String, params: HashMap<String, String>?) {
        val request = buildEmailParams(sessionId, otp, email, fingerprintId)
        // The extra entries are added after the base fields, and addProperty replaces an existing
        // key, so an entry named like otp or email overrides the value set above.
        params?.forEach { (key, value) -> request.addProperty(key, value) }
        verify(dataManager.verifyEmailOtp(dataManager.getAccessToken(), request))
    }

    /** Checks the OTP sent to the new email address. */
    fun verifyAndLoginViaBankAccount(sessionId: Long, otp: String, email: String?, fingerprintId: String) =
        verify(dataManager.verifyEmailOtp(dataManager.getAccessToken(), buildEmailParams(sessionId, otp, email, fingerprintId)))

    private fun buildEmailParams(sessionId: Long, otp: String, email: String?, fingerprintId: String) = JsonObject().apply {
        addProperty("sessionId", sessionId)
        addProperty("otp", otp)
        addProperty("email", email)
        addProperty("fingerprintId", fingerprintId)
        addProperty("deviceId", deviceId)
    }

    /**
     * Accepts both endpoints' responses as Any. On success it publishes the whole response, not
     * its data field as requestOtp does.
     */
    private fun verify(request: Observable<out Any>) {
        verifyResponse.value = Resource.loading()
        compositeDisposable.add(
            request.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> verifyResponse.value = Resource.success(response) },
                    { error -> verifyResponse.value = Resource.error(ApiError(error as? RetrofitException)) }
                )
        )
    }

    /**
     * clear disposes pending requests so none of them posts to LiveData after the view model is
     * gone; the container itself stays usable.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
