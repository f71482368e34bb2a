/*
 * Wraps the OTP-generation response; its data holds the session id.
 */
package co.valmera.app.data.model.login_signup_otp

class GenerateOtp {
    var data: GenerateOtpResponse? = null
}
