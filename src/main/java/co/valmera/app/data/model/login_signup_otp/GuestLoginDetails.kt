/*
 * Chosen for guest users by UserLoginDetails.parseUserDetails; adds only a nullable guestId.
 */
package co.valmera.app.data.model.login_signup_otp

class GuestLoginDetails(var guestId: String? = null) : UserLoginDetails()
