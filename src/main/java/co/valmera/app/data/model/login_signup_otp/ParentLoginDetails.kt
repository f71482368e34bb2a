package co.valmera.app.data.model.login_signup_otp

class ParentLoginDetails : UserLoginDetails() {
    var parentId: Int? = null
}
