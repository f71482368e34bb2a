package co.valmera.app.ui.common.loginV2

import co.valmera.app.data.model.base.UserBaseModel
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
