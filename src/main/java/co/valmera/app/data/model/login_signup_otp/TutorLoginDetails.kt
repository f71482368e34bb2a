/*
 * Chosen by UserLoginDetails.parseUserDetails for tutor users; adds the tutor id and premium
 * details.
 */
package co.valmera.app.data.model.login_signup_otp

class TutorLoginDetails : UserLoginDetails() {
    var tutorId: Int? = null
    var premiumType: Int? = null
    var premiumExpiry: Long? = null
    var premiumStatus: Int? = null
}
