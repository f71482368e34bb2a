package co.valmera.app.data.model.login_signup_otp

class TutorLoginDetails : UserLoginDetails() {
    var tutorId: Int? = null
    var premiumStatus: Int? = null
}
