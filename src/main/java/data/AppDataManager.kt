package data

import app.api.ValmeraApiService
import app.prefs.PreferenceStore
import co.valmera.app.data.model.base.NameIdModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.videostore.categories.GetCategoriesModel
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import io.reactivex.Observable
import javax.inject.Inject

/** The DataManager over the backend's API and the stored prefs. */
class AppDataManager @Inject constructor(
    private val prefs: PreferenceStore,
    private val api: ValmeraApiService
) : DataManager {
    // region session
    override fun getAccessToken(): String? = prefs.getToken()

    override fun getSessionExpiry(): Long = prefs.getSessionExpiry()

    override fun setLoginMode(mode: AppConstants.LoginModeConstant?) = prefs.setLoginMode(mode)

    override fun clearUserData() {
        organizationDetails = null
        prefs.clearUserData()
    }

    override fun isFirstLaunch(): Boolean = prefs.isFirstLaunch()

    override fun setFirstLaunch(firstLaunch: Boolean) = prefs.setFirstLaunch(firstLaunch)

    override fun getOrgId(): Int = prefs.getOrgId()

    override fun getOrgCode(): String? = prefs.getOrgCode()

    override fun getAppName(): String? = prefs.getAppName()

    /** Kept for the running app only: the prefs have no place for the organisation's details. */
    @Volatile
    private var organizationDetails: OrganizationDetails? = null

    override fun getOrganizationDetails(): OrganizationDetails? = organizationDetails

    override fun setOrganizationDetails(organizationDetails: OrganizationDetails?) {
        this.organizationDetails = organizationDetails
    }

    override fun getUserId(): Int = prefs.getUserId()

    override fun getUserName(): String? = prefs.getUserName()

    override fun getUserEmail(): String? = prefs.getUserEmail()

    override fun getUserMobile(): String? = prefs.getUserMobile()

    override fun getUserImageUrl(): String? = prefs.getUserImageUrl()

    override fun getUserType(): Int = prefs.getUserType()

    override fun setUserDetails(name: String?, email: String?, mobile: String?, imageUrl: String?, token: String?, userId: Int) =
        prefs.setUserDetails(name, email, mobile, imageUrl, token, userId)

    override fun setUserType(type: Int) = prefs.setUserType(type)

    override fun setUserName(name: String?) = prefs.setUserName(name)

    override fun setUserEmail(email: String?) = prefs.setUserEmail(email)

    override fun setUserMobile(mobile: String?) = prefs.setUserMobile(mobile)

    override fun setUserImageUrl(url: String?) = prefs.setUserImageUrl(url)

    override fun setGuest(guest: Boolean) = prefs.setGuest(guest)

    override fun setParentId(parentId: Int) = prefs.setParentId(parentId)

    override fun setStudentId(studentId: Int) = prefs.setStudentId(studentId)

    override fun setTutorId(tutorId: Int) = prefs.setTutorId(tutorId)

    override fun getPremiumStatus(): Int = prefs.getPremiumStatus()

    override fun setPremiumStatus(status: Int) = prefs.setPremiumStatus(status)

    override fun isDarkModeEnabled(): Boolean = prefs.isDarkModeEnabled()

    override fun getHelpVideos(): ArrayList<HelpVideoData>? = prefs.getHelpVideos()

    override fun getCoinBalance(): String? = prefs.getCoinBalance()

    override fun getNotificationCount(): Int = prefs.getNotificationCount()

    override fun getLoginStep(): Int = prefs.getLoginStep()

    override fun isSyncing(): Boolean = prefs.isSyncing()

    override fun getCurrentPage(): Int = prefs.getCurrentPage()

    override fun setSelectedTabPosition(position: Int) = prefs.setSelectedTabPosition(position)
    // endregion

    // region categories
    override fun getCategories(token: String?, level: Int?, parentTag: String?): Observable<GetCategoriesModel> =
        api.getCategories(token, level, parentTag)

    override fun createSubCategory(token: String?, body: JsonObject?): Observable<NameIdModel> =
        api.createCourseSubcategory(token, body)
    // endregion

    // region login
    // endregion login

    // region batches
    // endregion batches

    // region content
    // endregion content

    // region resources
    // endregion resources

    // region tests
    // endregion tests

    // region store
    // endregion store

    // region payments
    // endregion payments

    // region communication
    // endregion communication

    // region zoom
    // endregion zoom
}
