package share

import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import rebus.permissionutils.PermissionEnum

/** What a share sheet asks of the screen that opened it. */
interface AppSharingCallbacks {
    /** The permissions among [permissions] that are not granted yet. */
    fun checkPermissions(vararg permissions: String): Array<PermissionEnum>

    /** The organisation the shared content is from. */
    fun getOrganizationDetails(): OrganizationDetails?

    fun isStudentLoggedIn(): Boolean
}
