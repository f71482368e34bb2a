/*
 * Chosen by UserLoginDetails.parseUserDetails for student users; adds the student id and parents.
 */
package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.UserBaseModel

class StudentLoginDetails : UserLoginDetails() {
    var studentId: Int? = null
    var parents: ArrayList<UserBaseModel>? = null
}
