package callbacks

/** What the OTP sheet tells the screen that opened it once a contact is verified. */
interface OtpSheetCallback {
    /** The mobile number was verified: the profile shown should be reloaded. */
    fun refreshProfileApi()

    /** The email address was verified. */
    fun sendEmailVerifySuccessEvent()
}
