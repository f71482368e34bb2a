/*
 * Chosen by UserLoginDetails.parseUserDetails for parent users; adds the parent id and children.
 */
package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.StudentBaseModel

class ParentLoginDetails : UserLoginDetails() {
    var parentId: Int? = null
    var children: ArrayList<StudentBaseModel>? = null
}
