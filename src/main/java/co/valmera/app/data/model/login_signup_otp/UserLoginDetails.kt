package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.UserBaseModel

open class UserLoginDetails {
    var user: UserBaseModel? = null
    var token: String? = null
    var organizationDetails: OrganizationDetails? = null
}
