package co.valmera.app.data.model.login_signup_otp

/** The OTP session the server opened; its id goes with the verify request. */
class GenerateOtpResponse {
    var sessionId: Long = 0L
}
