/*
 * Declares what a screen must supply to presenters: connectivity and permission checks, session,
 * user and organization lookups, navigation, toasts and refresh state, error reporting, and list
 * paging state such as position, item count and whether more items remain. It holds no state
 * itself, so every value comes from the implementing class and callers get whatever that class
 * stores.
 */
package app.base.mvp

import android.os.Bundle
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import rebus.permissionutils.PermissionEnum

interface BaseView {
    fun isNetworkAvailable(): Boolean

    fun getToken2(): String


    fun getAppName(): String


    fun isFirstLaunch(): Boolean

    fun isDarkMode(): Boolean


    fun getUserDetails(): UserBaseModel?

    fun setRefreshing(refresh: Boolean)

    fun showToast(toastMessage: String?)

    fun hasStoragePermission(): Boolean

    fun navigateToWithData(bundle: Bundle, activityName: String)

    fun getCurrentPage(): Int

    /**
     * Returns a List, while checkPermissionsArray below takes the same varargs and returns an
     * Array; both accept null entries.
     */
    fun checkPermissions(vararg permissions: String?): List<PermissionEnum>

    /**
     * bundle and activityName default to null, so callers may pass only the exception.
     */
    fun handleError(throwable: RetrofitException?, bundle: Bundle? = null, activityName: String? = null)

    fun getHelpVideos(): ArrayList<HelpVideoData>

    fun getWalletBalance(): Float

    fun getUnreadCount(): Int

    fun isSessionValid(): Boolean

    fun updateUserProgress(profileProgress: Int?, generalProgress: Int?, bioProgress: Int?, courseProgress: Int?, imgProgress: Int?, lvlProgress: Int?, totalProgress: String, tag: String)

    fun getSelectedOrganization(): OrganizationDetails

    fun isPremiumUser(): Boolean

    fun updateProfile(profilePercentage: Int?, name: String?, bio: String?, tag: String?, image: String?)

    fun getOrganizationDetails(): OrganizationDetails

    fun setSelectedTab(selectedTab: Int?)

    fun checkPermissionsArray(vararg permissions: String?): Array<PermissionEnum>

    fun getItemCount(): Int

    fun hasMoreItems(): Boolean

    fun isLoggedIn(): Boolean

    fun clearSession()

    fun getLoginStep(): Int

    fun navigateTo(bundle: Bundle?, activityName: String?)

    fun isEnabled(): Boolean
    fun setPosition(position: Int)

    fun getPosition(): Int

    fun isSyncing(): Boolean

    fun isLocked(): Boolean

    /**
     * tag defaults to null, for failures that keep no retry tag.
     */
    fun onError(e: RetrofitException?, bundle: Bundle?, tag: String? = null)

    /**
     * Unlike onError, tag has no default here, so every call must pass it, even as null.
     */
    fun onError2(e: RetrofitException?, bundle: Bundle?, tag: String?)
}
