/*
 * Declares the app's key-value settings store as getter and setter pairs for the signed-in user,
 * the organisation, tokens, device details, paging, flags and cached server models. Simple values
 * pass as Int, Long, Boolean or nullable String. Collections and models go in and come back as
 * typed objects such as HashSet, Map, ArrayList or response classes. A few setters write several
 * related values in one call (user details, credentials, default state, saved batch, subscriber
 * data), and those values are read back through separate getters. Beyond its own comments, the
 * interface fixes no defaults.
 */
package app.prefs

import app.download.DownloadItem
import co.valmera.app.data.model.wellenia.cards.FetchCardsResponseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.utils.AppConstants

interface PreferenceStore {

    /**
     * Returns a bare Int code; the meaning of each code is set by whoever calls setUserType, not
     * by this interface.
     */
    fun getUserType(): Int

    fun getUserName(): String?

    fun setUserType(type: Int)

    /**
     * Accepts null as well as a list, and getHelpVideos returns the same nullable ArrayList type,
     * so readers must handle null.
     */
    fun setHelpVideos(helpVideoData: ArrayList<HelpVideoData>?)

    fun setOrgId(id: Int)

    fun setUserId(id: Int)

    fun getUserEmail(): String?

    fun getScale(): Float

    fun setAppVersionCode(versionCode: Int)

    fun isPhoneVerified(): Boolean

    fun getUserMobile(): String?

    fun isGuest(): Boolean

    fun setSelectedTabPosition(position: Int)

    fun getUserImageUrl(): String?

    fun setLoginStep(step: Int)

    fun getOrgId(): Int

    fun setUserName(name: String?)

    fun isFirstLaunch(): Boolean

    /**
     * Returns a nullable set, unlike getStoredIds, whose contract keeps it non-null and empty when
     * nothing is stored.
     */
    fun getPermissions(): HashSet<String>?

    fun getUserId(): Int

    fun getOrgName(): String?

    fun setUserEmail(email: String?)

    fun setUserMobile(mobile: String?)

    fun setBatchId(batchId: Int)

    fun getOrgCode(): String?

    fun setUserImageUrl(url: String?)

    fun setCourseId(courseId: Int)

    fun getAppVersionCode(): Int

    fun setPhoneVerified(verified: Boolean)

    fun setRegionId(regionId: Int)

    fun setPremiumStatus(status: Int)

    fun getOrgLogoUrl(): String?

    fun setNotificationCount(count: Int)

    fun getToken(): String?

    fun getRefreshToken(): String?

    fun setStudentId(studentId: Int)

    fun setTutorId(tutorId: Int)

    fun setUserStatus(status: Int)

    /**
     * Accepts a nullable Long, and getLastSyncTime is nullable to match, whereas getLastUpdateTime
     * and getSessionExpiry return a plain Long.
     */
    fun setLastSyncTime(time: Long?)

    /**
     * Takes the UTM model and a source string together, but getUtmData returns only the model; no
     * getter for the source is declared here.
     */
    fun setUtmData(utm: UtmModel?, source: String?)

    fun isDebugMode(): Boolean

    fun setSignupType(type: Int)

    fun getSelectedTabPosition(): Int

    fun getDeviceToken(): String?

    fun getLastSyncTime(): Long?

    fun setOrgName(name: String?)

    fun getLoginStep(): Int

    /**
     * Year and month are written in one call, and no getter for them is declared in this
     * interface.
     */
    fun setCalendarMonth(year: Int, month: Int)

    fun setOrgCode(code: String?)

    /**
     * Writes name, email, mobile, image URL, token and user id at once. Each of these values also
     * has its own getter and setter, so this one call covers what six single setters would write.
     */
    fun setUserDetails(
        name: String?,
        email: String?,
        mobile: String?,
        imageUrl: String?,
        token: String?,
        userId: Int
    )

    fun getBatchId(): Int

    fun getFcmToken(): String?

    fun setCityId(cityId: Int)

    fun getDeviceId(): String?

    fun getLanguageCode(): String?

    fun setLoginMode(mode: AppConstants.LoginModeConstant?)

    /** The stored mode's name, null when none was set. */
    fun getLoginMode(): String?

    fun getUserHash(): String?

    fun setUserHash(hash: String?)

    /** The organisation's live-class stack (AppConstants.LiveClassType); -1 when unset. */
    fun getAgoraType(): Int

    /**
     * Returns a plain Long, while getPremiumExpiry returns a nullable Long.
     */
    fun getSessionExpiry(): Long

    fun setOrgLogoUrl(url: String?)

    fun setStateId(stateId: Int)

    fun setToken(token: String?)

    fun setRefreshToken(token: String?)

    fun getCourseId(): Int

    fun setCountryId(countryId: Int)

    fun isPinEnabled(): Boolean

    /**
     * Takes no arguments, and the interface does not say which stored values it removes.
     */
    fun clearUserData()

    fun setDeviceToken(token: String?)

    fun setFcmToken(token: String?)

    fun setDeviceId(id: String?)

    fun setLanguageCode(code: String?)

    fun isSyncing(): Boolean

    fun setCountryCode(code: String?)

    fun getCountryCode(): String?

    fun getRegionId(): Int

    fun setRetryCount(count: Int)

    /**
     * Returns a plain Int, while getPremiumType returns a nullable Int, so the two need different
     * null handling.
     */
    fun getPremiumStatus(): Int

    fun getNotificationCount(): Int

    fun getStudentId(): Int

    fun getCountryName(): String?

    fun getPhoneCode(): String?

    fun getSubdomain(): String?

    fun setOrgType(type: Int)

    /**
     * Returns the cached cards response, or null; setWelleNia writes it as a whole object.
     */
    fun getWelleNia(): FetchCardsResponseModel?

    fun setGuest(guest: Boolean)

    /**
     * Replaces the whole flag map in one call and accepts null; getFeatureFlags returns the map,
     * nullable too.
     */
    fun setFeatureFlags(flags: Map<String, Boolean>?)

    fun getLastUpdateTime(): Long

    fun getTutorId(): Int

    fun setFirstLaunch(firstLaunch: Boolean)

    fun getRegistrationId(): String?

    fun getReferralCode(): String?

    fun getUserStatus(): Int

    fun getPlanId(): String?

    fun getSessionToken(): String?

    fun setCountryName(name: String?)

    fun getSignupType(): Int

    fun isNotified(): Boolean

    fun getWebsite(): String?

    fun setPhoneCode(code: String?)

    fun getCityId(): Int

    fun getStateId(): Int

    fun getCountryId(): Int

    fun setSettingsVersion(version: Int)

    fun getRetryCount(): Int

    fun getOrgType(): Int

    fun setDebugMode(enabled: Boolean)

    fun getSettingsVersion(): Int

    fun setSubdomain(subdomain: String?)

    fun setPinEnabled(enabled: Boolean)

    fun setSyncing(syncing: Boolean)

    /**
     * The organisation settings are cached as one nullable response object rather than as separate
     * keys.
     */
    fun getOrgSettings(): OrgSettingsResponse?

    fun setRegistrationId(id: String?)

    fun getTrialDays(): Int

    fun setReferralCode(code: String?)

    fun setPlanId(planId: String?)

    fun setSessionToken(token: String?)

    fun getCompanyName(): String?

    fun getUtmData(): UtmModel?

    fun setTrialDays(days: Int)

    fun setWebsite(website: String?)

    fun getGraceDays(): Int

    fun getDeviceName(): String?

    fun getThemeId(): Int

    fun setGraceDays(days: Int)

    fun setCompanyName(appName: String?)

    fun setNotified(notified: Boolean)

    fun getFeatureFlags(): Map<String, Boolean>?

    fun setReminderSet(reminderSet: Boolean)

    fun getPageSize(): Int

    fun getTheme(): String?

    fun setDeviceName(name: String?)

    fun setThemeId(themeId: Int)

    fun getSubOrgName(): String?

    fun getStartIndex(): Int

    fun isReminderSet(): Boolean

    fun setPageSize(size: Int)

    fun getUserRole(): String?

    fun setTheme(theme: String?)

    fun setStartIndex(index: Int)

    fun getParentId(): Int

    fun getLastViewedId(): Int

    /**
     * The video count, like the coin balance, is typed String? rather than Int, unlike the other
     * counts here such as getDownloadCount or getTotalCommittedCoins, so numeric use needs a
     * conversion.
     */
    fun getVideoCount(): String?

    fun setLastCacheTime(time: Long?)

    fun setLastViewedId(id: Int)

    fun setTabCount(count: Int)

    fun setSubOrgName(name: String?)

    fun setUserRole(role: String?)

    fun setDarkModeEnabled(enabled: Boolean)

    fun getTabCount(): Int

    fun isDarkModeEnabled(): Boolean

    fun setVideoCount(count: String?)

    fun setOrgSettings(settings: OrgSettingsResponse?)

    fun getZoneId(): Int

    fun setNotificationEnabled(enabled: Boolean)

    fun getDownloadCount(): Int

    fun getSlotIndex(): Int

    fun setCoinBalance(balance: String?)

    fun setCurrencyCode(code: String?)

    fun setZoneId(zoneId: Int)

    fun getCoinBalance(): String?

    fun setUserLocation(location: String?)

    fun isNotificationEnabled(): Boolean

    fun getCurrencyCode(): String?

    fun getUserLocation(): String?

    fun setDownloadCount(count: Int)

    /** Whether SMS notices are on (AppConstants.PermissionValue). */
    fun getSmsSetting(): Int

    fun setSmsSetting(setting: Int)

    fun getPointValue(): Int

    fun getLastCacheTime(): Long?

    fun setFlag(key: String?, value: Boolean)

    fun setSlotIndex(index: Int)

    fun setAppName(name: String?)

    fun setPointValue(value: Int)

    fun setMaxLevel(level: Int)

    fun getAppName(): String?

    fun getMaxLevel(): Int

    /**
     * Associated orgs and social links are each stored as a single nullable string; any structure
     * inside it is up to the callers.
     */
    fun setAssociatedOrgs(orgs: String?)

    fun setSocialLinks(links: String?)

    /**
     * getCounter and setCounter take a nullable key chosen by the caller, so one pair serves any
     * number of counters. setFlag likewise takes a key but has no matching getter in this
     * interface.
     */
    fun getCounter(key: String?): Int

    fun getAssociatedOrgs(): String?

    fun getSocialLinks(): String?

    fun setStudyName(name: String?)

    fun setTotalCommittedCoins(coins: Int)

    fun isStoragePermissionGranted(): Boolean

    fun setReviewCount(count: Int)

    fun setPriorityValue(value: Int)

    fun setScreenWidth(width: Int)

    fun getTotalCommittedCoins(): Int

    fun setSecret(secret: String?)

    fun setPageIndex(index: Int)

    fun setWelleNia(cards: FetchCardsResponseModel?)

    fun setCurrentPage(currentPage: Int)

    fun setSessionExpiry(expiry: Long)

    fun getReviewCount(): Int

    fun getPriorityValue(): Int

    fun setDeviceType(type: Int)

    fun getScreenWidth(): Int

    fun getPageIndex(): Int

    fun setAuthUserId(id: String?)

    fun getStudyName(): String?

    fun setAuthStudentId(id: String?)

    fun setUserNumber(number: String?)

    fun setScale(scale: Float)

    fun getCurrentPage(): Int

    fun getSecret(): String?

    fun getAuthUserId(): String?

    fun setLastLoginDate(date: String?)

    fun setStoragePermissionGranted(granted: Boolean)

    fun setCounter(key: String?, value: Int)

    fun getAuthStudentId(): String?

    fun getUserNumber(): String?

    fun getMappedValue(value: Int): Int

    fun isAppRated(): Boolean

    fun setAppRated(rated: Boolean)

    fun setAppVersionName(name: String?)

    fun setOfflineCount(count: Int)

    fun setLastUpdateTime(time: Long)

    fun getDeviceType(): Int

    fun getOfflineCount(): Int

    fun getOverviewState(): GetOverviewModel.States?

    /** The checkout states of the course overview fetched last. */
    fun setOverviewState(states: GetOverviewModel.States?)

    /**
     * Reads one of the two values that setDefaultState writes together; the name comes from
     * getDefaultStateName.
     */
    fun getDefaultStateKey(): String?

    fun getDefaultStateName(): String?

    /** Ids the store overview keeps on this device (persistId); empty when none. */
    fun getStoredIds(): HashSet<String>

    /**
     * Accepts null, yet the contract of getStoredIds still promises a non-null set.
     */
    fun setStoredIds(ids: HashSet<String>?)

    fun getLastLoginDate(): String?

    fun setCredentials(authToken: String?, userId: String?)

    fun setPermissions(permissions: HashSet<String>?)

    fun setSignupData(data: String?)

    fun getHelpVideos(): ArrayList<HelpVideoData>?

    fun getAppVersionName(): String?

    fun getSignupData(): String?

    fun setAdTimeout(timeout: Int)

    fun setChatUserId(id: String?)

    fun setLocale(locale: String?)

    fun getAdTimeout(): Int

    fun setParentId(parentId: Int)

    fun setRegisterStep(step: Int)

    fun setDynamicLink(link: String?)

    fun getChatUserId(): String?

    /** The state chosen at checkout, kept as the default for the next purchase. */
    fun setDefaultState(stateKey: String?, stateName: String?)

    /** The content downloads kept on this device. */
    fun getDownloadItems(): ArrayList<DownloadItem>?

    fun setDownloadItems(items: ArrayList<DownloadItem>?)

    /** The homework whose details were fetched last; -1 when none. */
    fun getAssignmentId(): Int

    fun setAssignmentId(assignmentId: Int)

    /** The payment gateway's key and the title the fee payment opens it with. */
    fun getPaymentKey(): String?

    fun getPaymentTitle(): String?

    fun setPaymentTitle(title: String?)

    /** How many columns the home cards' grids use. */
    fun getSpanCount(): Int

    // Login, home and settings

    fun getOrgTimeZone(): String?

    fun setOrgTimeZone(timeZone: String?)

    /**
     * No getter for the time format is declared here, unlike the time zone, which has a getter and
     * a setter.
     */
    fun setOrgTimeFormat(timeFormat: String?)

    /** The student the screens show (a parent's chosen child); -1 when none is chosen. */
    fun getSelectedId(): Int

    fun setSelectedId(id: Int)

    /** The user stored before the current one when the account changed without a sign-out; -1 otherwise. */
    fun getLastUserId(): Int

    fun setLastUserId(id: Int)

    fun getUserBio(): String?

    fun setUserBio(bio: String?)

    fun getUserDob(): String?

    fun setUserDob(dob: String?)

    /**
     * Returns Int? rather than Boolean, so callers must handle null as well as the stored codes.
     */
    fun getIsSubAdmin(): Int?

    fun setIsSubAdmin(isSubAdmin: Int?)

    fun getGuestId(): String?

    fun setGuestId(guestId: String?)

    /**
     * Parents and children are kept as raw JSON strings, and any parsing is left to the callers.
     */
    fun getParentsJson(): String?

    fun setParentsJson(json: String?)

    fun getChildrenJson(): String?

    fun setChildrenJson(json: String?)

    /**
     * Premium type and expiry are nullable, unlike getPremiumStatus.
     */
    fun getPremiumType(): Int?

    fun setPremiumType(type: Int?)

    fun getPremiumExpiry(): Long?

    fun setPremiumExpiry(expiry: Long?)

    /**
     * Returns a plain Long and is paired with setOfflineDeletionStartTime.
     */
    fun getOfflineDeletionStartTime(): Long

    fun setOfflineDeletionStartTime(time: Long)

    /** The ids of the share-app cards already shown. */
    fun getSharedApps(): HashSet<String>?

    fun setSharedApps(apps: HashSet<String>?)

    /**
     * Write-only in this interface: no getter is declared for the UTM-saved or voice-notes flags.
     */
    fun setUtmSaved(saved: Boolean)

    fun setVoiceNotesEnabled(enabled: Boolean)

    /**
     * Takes an Int rather than a Boolean and has no getter in this interface.
     */
    fun setReviewer(isReviewer: Int)

    /** The batch a deep link asked to join; -1 / null when none. */
    fun getSavedBatchId(): Int

    /**
     * Read separately from the batch id, though setSavedBatch writes both in one call.
     */
    fun getSavedBatchCode(): String?

    fun setSavedBatch(batchId: Int, batchCode: String?)

    fun isCategoryPending(): Boolean

    fun setCategoryPending(pending: Boolean)

    /**
     * saveSubscriberData writes the data and the synced flag in one call, while the stale flag has
     * its own setter, so synced and stale are separate booleans.
     */
    fun isSubscriberDataSynced(): Boolean

    fun isSubscriberDataStale(): Boolean

    fun setSubscriberDataStale(stale: Boolean)

    fun getSubscriberData(): String?

    fun saveSubscriberData(data: String?, synced: Boolean)

    /** Group study, and email notices (AppConstants.PermissionValue). */
    fun getGroupStudySetting(): Int

    fun setGroupStudySetting(setting: Int)

    fun getEmailSetting(): Int

    fun setEmailSetting(setting: Int)

    /** The tutor's Zoom account tokens, and the Zoom class session last started (-1 when none). */
    fun getZoomAccessToken(): String?

    fun setZoomAccessToken(token: String?)

    fun getZoomRefreshToken(): String?

    fun setZoomRefreshToken(token: String?)

    fun getZoomSessionId(): Int

    fun setZoomSessionId(sessionId: Int)
}
