/*
 * Checks a one-time code for a user who already holds a guest session, and turns the server's
 * answer into an OtpResult that the screen observes. verifyOtp builds the request body and posts a
 * loading Resource on the shared result LiveData. It then subscribes on the io scheduler and
 * delivers on the ui scheduler, returning the same LiveData on every call. A signed-up existing
 * account has its details saved through the BaseView before Success is posted. Any other answer,
 * or a 404, leads to Registration; a 409 leads to Conflict, and other failures post an error
 * Resource and call onError2. onCleared clears the pending calls.
 */
package app.base.mvp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.login.OtpResult
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView
import co.valmera.app.ui.common.loginV2.RegistrationData
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import java.net.HttpURLConnection
import javax.inject.Inject

/**
 * Verifies the OTP of a user who is in the app with a session already (a guest): the guest's
 * token goes with the check, so the server moves the guest's state to the account. A signed-up
 * account is logged in; any other user goes on to registration.
 */
class GuestLoginViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: BaseView
) : ViewModel() {

    /**
     * One LiveData serves every verifyOtp call, so observers of an earlier call also see the
     * states of a later attempt.
     */
    private val result = MutableLiveData<Resource<OtpResult>>()

    fun verifyOtp(
        contact: String,
        otp: String,
        type: Int,
        sessionId: Long,
        orgId: Int,
        fingerprint: String,
        viaLiveTrialLink: Boolean,
        cachedOrgSettings: () -> OrgSettingsResponse?
    ): LiveData<Resource<OtpResult>> {
        // This is posted with setValue before the request starts, so progress shows at once;
        // verifyOtp must therefore run on the main thread.
        result.value = Resource.loading()
        val params = JsonObject().apply {
            addProperty("otp", otp)
            addProperty("sessionId", sessionId)
            addProperty("orgId", orgId)
            addProperty("fingerprintId", fingerprint)
            addProperty("viaLiveTrialLink", if (viaLiveTrialLink) 1 else 0)
            // The access token is read at call time, so the guest's current token goes with the
            // check before any account token is saved.
            addProperty("guestToken", dataManager.getAccessToken())
            // Type 0 sends the contact as a mobile number with the cached settings' countryISO, or
            // an empty string when there are no settings; any other type sends it as an email.
            if (type == 0) {
                addProperty("countryExt", cachedOrgSettings()?.data?.countryISO.orEmpty())
                addProperty("mobile", contact)
            } else {
                addProperty("email", contact)
            }
        }
        compositeDisposable.add(
            dataManager.verifyOtp(params)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    val user = UserLoginDetails.parseUser(response)
                    val details = UserLoginDetails.parseUserDetailsV2(response)
                    // Only a user whose exists and signedUp both equal PermissionValue.YES, and
                    // whose details parsed, is logged in. For example, exists YES with signedUp
                    // not YES goes to registration with the parsed user attached.
                    if (user?.exists == AppConstants.PermissionValue.YES.value && user.signedUp == AppConstants.PermissionValue.YES.value && details != null) {
                        base.saveUserDetails(details)
                        base.saveLoginDetails(details)
                        base.finishLogin()
                        // The role details are saved after finishLogin; a details type other than
                        // these three saves nothing more.
                        when (details) {
                            is TutorLoginDetails -> base.saveTutorDetails(details)
                            is StudentLoginDetails -> base.saveStudentDetails(details)
                            is ParentLoginDetails -> base.saveParentDetails(details)
                        }
                        // Success carries the token from the parsed details.
                        result.value = Resource.success(OtpResult.Success(details.token))
                    } else {
                        // The registration data starts from the verified contact, code, type and
                        // session, then carries the parsed user (which may be null) and the
                        // country list.
                        result.value = Resource.success(OtpResult.Registration(RegistrationData.afterOtp(contact, otp, type, sessionId, cachedOrgSettings()).apply {
                            this.user = user
                            countryResponse = UserLoginDetails.parseCountryList(response)
                        }))
                    }
                }, { throwable ->
                    val error = throwable as? RetrofitException
                    // A throwable that isn't a RetrofitException gives a null code and falls to
                    // the else branch.
                    when (error?.getCode()) {
                        // A 404 means the contact has no account, so it leads to registration
                        // rather than being shown as a failure.
                        HttpURLConnection.HTTP_NOT_FOUND ->
                            result.value = Resource.success(OtpResult.Registration(RegistrationData.afterOtp(contact, otp, type, sessionId, cachedOrgSettings())))
                        // A 409 hands the server's error body to the screen as a Conflict.
                        HttpURLConnection.HTTP_CONFLICT -> result.value = Resource.success(OtpResult.Conflict(error.getErrorBody()))
                        else -> {
                            result.value = Resource.error(ApiError(error))
                            // The view's own error handling also runs, with no bundle or tag, so
                            // this failure has nothing to retry from.
                            base.onError2(error, null, null)
                        }
                    }
                })
        )
        return result
    }

    override fun onCleared() {
        // Clearing disposes pending verifications, so no callback writes to result after the view
        // model is gone.
        compositeDisposable.clear()
        super.onCleared()
    }
}
