package app.login

import co.valmera.app.ui.common.loginV2.RegistrationData

/** Where a login attempt leads: logged in (with the session token), registration, or an account that already exists. */
sealed class OtpResult {
    class LoggedIn(val token: String?) : OtpResult()

    class Success(val token: String?) : OtpResult()

    class Registration(val registrationData: RegistrationData) : OtpResult()

    /** The server's message about the existing account. */
    class UserExists(val message: String?) : OtpResult()

    /** The server's answer (its error body) about the existing account. */
    class Conflict(val errorBody: String?) : OtpResult()
}
