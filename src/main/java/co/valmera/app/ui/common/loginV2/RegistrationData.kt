package co.valmera.app.ui.common.loginV2

import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.utils.AppConstants.PermissionValue
import com.google.gson.JsonArray
import com.truecaller.android.sdk.TrueProfile

/**
 * What the registration screens need about a user who must register: the contact entered, the
 * OTP session (when the user came through an OTP), the organisation's registration settings
 * (AppConstants.PermissionValue) and what the server already knows (user, countries).
 * The second constructor takes the names the Truecaller/WhatsApp path uses for the same settings.
 */
data class RegistrationData(
    var enteredMobileNumberOrEmail: String?,
    val otp: String? = null,
    val sessionId: Long? = null,
    val emailRequired: Int,
    val referralAllowed: Int,
    val loginVia: Int,
    val retryViaCallAllowed: Int,
    val mobileVerificationRequired: Int,
    val mobileVerified: Int,
    val trueCallerProfile: TrueProfile?,
    val countryExt: String?,
    val enableFindMobileNoFlow: Int,
    val isSecondaryNumberVisible: Int,
    val whatsappId: String? = null
) {
    var user: UserBaseModel? = null
    var countryResponse: JsonArray? = null

    companion object {
        /** A user who verified an OTP, under the organisation's [settings]: missing ones fall back to NO or INVALID, and countryExt stays null. */
        fun afterOtp(contact: String, otp: String, type: Int, sessionId: Long, settings: OrgSettingsResponse?) = RegistrationData(
            enteredMobileNumberOrEmail = contact,
            otp = otp,
            sessionId = sessionId,
            emailRequired = settings?.data?.isEmailRequired ?: PermissionValue.NO.value,
            referralAllowed = settings?.data?.isParentLoginAvailable ?: PermissionValue.NO.value,
            loginVia = type,
            retryViaCallAllowed = settings?.data?.isRetryViaCallEnabled ?: PermissionValue.NO.value,
            mobileVerificationRequired = settings?.data?.isMobileVerificationRequired ?: PermissionValue.NO.value,
            mobileVerified = PermissionValue.NO.value,
            trueCallerProfile = null,
            countryExt = settings?.data?.countryCode,
            enableFindMobileNoFlow = settings?.data?.saveUserInfoType ?: PermissionValue.INVALID.value,
            isSecondaryNumberVisible = settings?.data?.isSecondaryVisible ?: PermissionValue.INVALID.value
        )
    }

    constructor(
        enteredMobileNumberOrEmail: String?,
        emailRequired: Int,
        parentLoginAvailable: Int,
        userType: Int,
        otpDeliveryMethod: Int,
        otpVerify: Int,
        otpVerificationBasedLogin: Int,
        trueCallerProfile: TrueProfile?,
        countryIso: String?,
        fetchInfoFromPdf: Int,
        dobVisibility: Int,
        whatsappId: String?
    ) : this(
        enteredMobileNumberOrEmail, null, null, emailRequired, parentLoginAvailable, userType, otpDeliveryMethod,
        otpVerify, otpVerificationBasedLogin, trueCallerProfile, countryIso, fetchInfoFromPdf, dobVisibility, whatsappId
    )
}
