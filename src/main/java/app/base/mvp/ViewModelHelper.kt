/*
 * Declares, with no behaviour of its own, the calls screens make on a view model: session and
 * launch checks, the current user and organisation, event tracking, permission lookup, error
 * handling and retries, and tab and refresh state.
 */
package app.base.mvp

import android.os.Bundle
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import rebus.permissionutils.PermissionEnum

/** What the home view model offers its screens: session, organisation and user state, retries. */
interface ViewModelHelper {
    fun isFirstLaunch(): Boolean

    fun isLoggedIn(): Boolean

    fun isSessionValid(): Boolean

    fun showToast(message: String?)

    fun getOrganizationDetails(): OrganizationDetails?

    fun getSelectedOrganization(): OrganizationDetails?

    fun getCurrentUser(): UserBaseModel?

    fun trackEvent(eventCode: Int?, eventName: String?, source: String?, label: String?, data: String?)

    fun getPermissions(vararg permissions: String): Array<PermissionEnum>

    /**
     * Both extra arguments default to null, so a Kotlin caller may pass the error alone.
     */
    fun handleApiError(error: RetrofitException?, params: Bundle? = null, extra: String? = null)

    fun navigateTo(params: Bundle?, extra: String?)

    fun navigateToWithData(params: Bundle?, extra: String?)

    fun setSelectedTab(pos: Int?)

    fun isEnabled(): Boolean

    fun clearSession()

    fun isLocked(): Boolean

    fun isNetworkAvailable(): Boolean

    fun hasMoreItems(): Boolean

    fun setRefreshing(isRefreshing: Boolean)
}
