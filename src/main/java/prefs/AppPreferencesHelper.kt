/*
 * Persists the app's key-value state through typed getter and setter pairs over one private
 * SharedPreferences file: identity and session, organization, location, device and app, sync
 * counters, UI positions and cached models. Every write opens an editor and calls apply, so the
 * in-memory value changes at once and the disk write follows in the background, with no result
 * reported. Setters that take several values write all their keys in one apply, so they land
 * together. Numbers that may be unset use the key's presence through readNullableLong or contains.
 * Models go through putJson and readJson. clearUserData removes the fixed key list in one apply.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import app.download.DownloadItem
import app.prefs.PreferenceStore
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.wellenia.cards.FetchCardsResponseModel
import co.valmera.app.utils.AppConstants
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import app.di2.AppModule
import javax.inject.Inject
import javax.inject.Named

/**
 * PreferenceStore over one SharedPreferences file. Model values are kept as Gson JSON, enums by
 * name. Ids and the user type and premium status read -1 when unset; other numbers read 0.
 */
class AppPreferencesHelper @Inject constructor(context: Context, @Named(AppModule.PREF_NAME) prefFileName: String) : PreferenceStore {

    /**
     * The file name comes from the value bound as AppModule.PREF_NAME. MODE_PRIVATE keeps the file
     * to this app. Within a process, getSharedPreferences hands back the same instance for a name,
     * so other code opening this name shares these values.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE)

    /**
     * One Gson with default settings serves every JSON model here. By default it drops null fields
     * when writing, so a field that was null reads back as absent.
     */
    private val gson = Gson()

    // User and session

    override fun getUserType(): Int = prefs.getInt(PREF_KEY_USER_TYPE, -1)

    /**
     * apply updates memory at once and writes to disk later. A read straight after this call
     * already sees the new type.
     */
    override fun setUserType(type: Int) {
        prefs.edit().putInt(PREF_KEY_USER_TYPE, type).apply()
    }

    /**
     * -1 stands for no user. clearUserData removes this key, so the id reads -1 again after it.
     */
    override fun getUserId(): Int = prefs.getInt(PREF_KEY_USER_ID, -1)

    override fun setUserId(id: Int) {
        prefs.edit().putInt(PREF_KEY_USER_ID, id).apply()
    }

    /**
     * Returns null when the key is absent. Like every putString below, passing null to the setter
     * removes the key rather than storing a null.
     */
    override fun getUserName(): String? = prefs.getString(PREF_KEY_USER_NAME, null)

    override fun setUserName(name: String?) {
        prefs.edit().putString(PREF_KEY_USER_NAME, name).apply()
    }

    override fun getUserEmail(): String? = prefs.getString(PREF_KEY_USER_EMAIL, null)

    override fun setUserEmail(email: String?) {
        prefs.edit().putString(PREF_KEY_USER_EMAIL, email).apply()
    }

    override fun getUserMobile(): String? = prefs.getString(PREF_KEY_USER_MOBILE, null)

    override fun setUserMobile(mobile: String?) {
        prefs.edit().putString(PREF_KEY_USER_MOBILE, mobile).apply()
    }

    override fun getUserImageUrl(): String? = prefs.getString(PREF_KEY_USER_IMAGE_URL, null)

    override fun setUserImageUrl(url: String?) {
        prefs.edit().putString(PREF_KEY_USER_IMAGE_URL, url).apply()
    }

    /**
     * This key is shared: setToken, setUserDetails and setCredentials all write it, and the last
     * apply wins.
     */
    override fun getToken(): String? = prefs.getString(PREF_KEY_TOKEN, null)

    override fun setToken(token: String?) {
        prefs.edit().putString(PREF_KEY_TOKEN, token).apply()
    }

    /**
     * All six values go through one editor and one apply, so a reader sees either the old set or
     * the new one. Any null string argument removes that key, while userId is always written.
     */
    override fun setUserDetails(
        name: String?,
        email: String?,
        mobile: String?,
        imageUrl: String?,
        token: String?,
        userId: Int
    ) {
        prefs.edit()
            .putString(PREF_KEY_USER_NAME, name)
            .putString(PREF_KEY_USER_EMAIL, email)
            .putString(PREF_KEY_USER_MOBILE, mobile)
            .putString(PREF_KEY_USER_IMAGE_URL, imageUrl)
            .putString(PREF_KEY_TOKEN, token)
            .putInt(PREF_KEY_USER_ID, userId)
            .apply()
    }

    /**
     * The refresh token has its own key and is not touched by setUserDetails or setCredentials.
     */
    override fun getRefreshToken(): String? = prefs.getString(PREF_KEY_REFRESH_TOKEN, null)

    override fun setRefreshToken(token: String?) {
        prefs.edit().putString(PREF_KEY_REFRESH_TOKEN, token).apply()
    }

    override fun getSessionToken(): String? = prefs.getString(PREF_KEY_SESSION_TOKEN, null)

    override fun setSessionToken(token: String?) {
        prefs.edit().putString(PREF_KEY_SESSION_TOKEN, token).apply()
    }

    /**
     * Reads 0 when the expiry was never set. The stored value is whatever number the caller
     * passed, with no unit applied here.
     */
    override fun getSessionExpiry(): Long = prefs.getLong(PREF_KEY_SESSION_EXPIRY, 0L)

    override fun setSessionExpiry(expiry: Long) {
        prefs.edit().putLong(PREF_KEY_SESSION_EXPIRY, expiry).apply()
    }

    /**
     * Writes the same token key as setToken, together with the string auth user id, in one apply.
     * The numeric user id under PREF_KEY_USER_ID stays as it is.
     */
    override fun setCredentials(authToken: String?, userId: String?) {
        prefs.edit()
            .putString(PREF_KEY_TOKEN, authToken)
            .putString(PREF_KEY_AUTH_USER_ID, userId)
            .apply()
    }

    /**
     * A string id kept apart from the Int from getUserId; the two keys are independent.
     */
    override fun getAuthUserId(): String? = prefs.getString(PREF_KEY_AUTH_USER_ID, null)

    override fun setAuthUserId(id: String?) {
        prefs.edit().putString(PREF_KEY_AUTH_USER_ID, id).apply()
    }

    override fun getAuthStudentId(): String? = prefs.getString(PREF_KEY_AUTH_STUDENT_ID, null)

    override fun setAuthStudentId(id: String?) {
        prefs.edit().putString(PREF_KEY_AUTH_STUDENT_ID, id).apply()
    }

    override fun getChatUserId(): String? = prefs.getString(PREF_KEY_CHAT_USER_ID, null)

    override fun setChatUserId(id: String?) {
        prefs.edit().putString(PREF_KEY_CHAT_USER_ID, id).apply()
    }

    override fun getSecret(): String? = prefs.getString(PREF_KEY_SECRET, null)

    override fun setSecret(secret: String?) {
        prefs.edit().putString(PREF_KEY_SECRET, secret).apply()
    }

    /**
     * Student, tutor and parent ids each have their own key and read -1 when unset.
     */
    override fun getStudentId(): Int = prefs.getInt(PREF_KEY_STUDENT_ID, -1)

    override fun setStudentId(studentId: Int) {
        prefs.edit().putInt(PREF_KEY_STUDENT_ID, studentId).apply()
    }

    override fun getTutorId(): Int = prefs.getInt(PREF_KEY_TUTOR_ID, -1)

    override fun setTutorId(tutorId: Int) {
        prefs.edit().putInt(PREF_KEY_TUTOR_ID, tutorId).apply()
    }

    override fun getParentId(): Int = prefs.getInt(PREF_KEY_PARENT_ID, -1)

    override fun setParentId(parentId: Int) {
        prefs.edit().putInt(PREF_KEY_PARENT_ID, parentId).apply()
    }

    override fun isPhoneVerified(): Boolean = prefs.getBoolean(PREF_KEY_PHONE_VERIFIED, false)

    override fun setPhoneVerified(verified: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_PHONE_VERIFIED, verified).apply()
    }

    override fun isGuest(): Boolean = prefs.getBoolean(PREF_KEY_GUEST, false)

    override fun setGuest(guest: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_GUEST, guest).apply()
    }

    /**
     * The login step reads 0 when unset. The register step that setRegisterStep writes has a
     * separate key.
     */
    override fun getLoginStep(): Int = prefs.getInt(PREF_KEY_LOGIN_STEP, 0)

    override fun setLoginStep(step: Int) {
        prefs.edit().putInt(PREF_KEY_LOGIN_STEP, step).apply()
    }

    override fun setRegisterStep(step: Int) {
        prefs.edit().putInt(PREF_KEY_REGISTER_STEP, step).apply()
    }

    /**
     * Only the constant's name is stored, and a null mode removes the key.
     */
    override fun setLoginMode(mode: AppConstants.LoginModeConstant?) {
        prefs.edit().putString(PREF_KEY_LOGIN_MODE, mode?.name).apply()
    }

    /**
     * Returns the raw name string, not the enum, so callers compare it with a LoginModeConstant
     * name.
     */
    override fun getLoginMode(): String? = prefs.getString(PREF_KEY_LOGIN_MODE, null)

    override fun getUserHash(): String? = prefs.getString(PREF_KEY_USER_HASH, null)

    override fun setUserHash(hash: String?) {
        prefs.edit().putString(PREF_KEY_USER_HASH, hash).apply()
    }

    /**
     * Reads -1 when unset, like the ids.
     */
    override fun getAgoraType(): Int = prefs.getInt(PREF_KEY_AGORA_TYPE, -1)

    override fun getSignupType(): Int = prefs.getInt(PREF_KEY_SIGNUP_TYPE, 0)

    override fun setSignupType(type: Int) {
        prefs.edit().putInt(PREF_KEY_SIGNUP_TYPE, type).apply()
    }

    override fun getSignupData(): String? = prefs.getString(PREF_KEY_SIGNUP_DATA, null)

    override fun setSignupData(data: String?) {
        prefs.edit().putString(PREF_KEY_SIGNUP_DATA, data).apply()
    }

    /**
     * The stored set is copied before it is handed out, because the set SharedPreferences returns
     * must not be modified. Returns null when the key is absent.
     */
    override fun getPermissions(): HashSet<String>? =
        prefs.getStringSet(PREF_KEY_PERMISSIONS, null)?.let { HashSet(it) }

    /**
     * A copy of the caller's set is stored, so the caller's set and the kept one stay separate. A
     * null set removes the key.
     */
    override fun setPermissions(permissions: HashSet<String>?) {
        prefs.edit().putStringSet(PREF_KEY_PERMISSIONS, permissions?.let { HashSet(it) }).apply()
    }

    override fun getUserStatus(): Int = prefs.getInt(PREF_KEY_USER_STATUS, 0)

    override fun setUserStatus(status: Int) {
        prefs.edit().putInt(PREF_KEY_USER_STATUS, status).apply()
    }

    /**
     * Reads -1 when unset.
     */
    override fun getPremiumStatus(): Int = prefs.getInt(PREF_KEY_PREMIUM_STATUS, -1)

    override fun setPremiumStatus(status: Int) {
        prefs.edit().putInt(PREF_KEY_PREMIUM_STATUS, status).apply()
    }

    override fun getUserRole(): String? = prefs.getString(PREF_KEY_USER_ROLE, null)

    override fun setUserRole(role: String?) {
        prefs.edit().putString(PREF_KEY_USER_ROLE, role).apply()
    }

    override fun getUserLocation(): String? = prefs.getString(PREF_KEY_USER_LOCATION, null)

    override fun setUserLocation(location: String?) {
        prefs.edit().putString(PREF_KEY_USER_LOCATION, location).apply()
    }

    override fun getUserNumber(): String? = prefs.getString(PREF_KEY_USER_NUMBER, null)

    override fun setUserNumber(number: String?) {
        prefs.edit().putString(PREF_KEY_USER_NUMBER, number).apply()
    }

    override fun getLastLoginDate(): String? = prefs.getString(PREF_KEY_LAST_LOGIN_DATE, null)

    override fun setLastLoginDate(date: String?) {
        prefs.edit().putString(PREF_KEY_LAST_LOGIN_DATE, date).apply()
    }

    override fun getRegistrationId(): String? = prefs.getString(PREF_KEY_REGISTRATION_ID, null)

    override fun setRegistrationId(id: String?) {
        prefs.edit().putString(PREF_KEY_REGISTRATION_ID, id).apply()
    }

    override fun getReferralCode(): String? = prefs.getString(PREF_KEY_REFERRAL_CODE, null)

    override fun setReferralCode(code: String?) {
        prefs.edit().putString(PREF_KEY_REFERRAL_CODE, code).apply()
    }

    override fun getPlanId(): String? = prefs.getString(PREF_KEY_PLAN_ID, null)

    override fun setPlanId(planId: String?) {
        prefs.edit().putString(PREF_KEY_PLAN_ID, planId).apply()
    }

    override fun getTrialDays(): Int = prefs.getInt(PREF_KEY_TRIAL_DAYS, 0)

    override fun setTrialDays(days: Int) {
        prefs.edit().putInt(PREF_KEY_TRIAL_DAYS, days).apply()
    }

    override fun getGraceDays(): Int = prefs.getInt(PREF_KEY_GRACE_DAYS, 0)

    override fun setGraceDays(days: Int) {
        prefs.edit().putInt(PREF_KEY_GRACE_DAYS, days).apply()
    }

    /**
     * The balance is kept as a string, as given, with no number parsing here.
     */
    override fun getCoinBalance(): String? = prefs.getString(PREF_KEY_COIN_BALANCE, null)

    override fun setCoinBalance(balance: String?) {
        prefs.edit().putString(PREF_KEY_COIN_BALANCE, balance).apply()
    }

    /**
     * The committed coins are an Int with their own key, independent of the string balance above.
     */
    override fun getTotalCommittedCoins(): Int = prefs.getInt(PREF_KEY_TOTAL_COMMITTED_COINS, 0)

    override fun setTotalCommittedCoins(coins: Int) {
        prefs.edit().putInt(PREF_KEY_TOTAL_COMMITTED_COINS, coins).apply()
    }

    override fun getStudyName(): String? = prefs.getString(PREF_KEY_STUDY_NAME, null)

    override fun setStudyName(name: String?) {
        prefs.edit().putString(PREF_KEY_STUDY_NAME, name).apply()
    }

    /**
     * Batch and course ids read -1 when unset. They are separate from the saved batch pair further
     * down.
     */
    override fun getBatchId(): Int = prefs.getInt(PREF_KEY_BATCH_ID, -1)

    override fun setBatchId(batchId: Int) {
        prefs.edit().putInt(PREF_KEY_BATCH_ID, batchId).apply()
    }

    override fun getCourseId(): Int = prefs.getInt(PREF_KEY_COURSE_ID, -1)

    override fun setCourseId(courseId: Int) {
        prefs.edit().putInt(PREF_KEY_COURSE_ID, courseId).apply()
    }

    override fun isPinEnabled(): Boolean = prefs.getBoolean(PREF_KEY_PIN_ENABLED, false)

    override fun setPinEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_PIN_ENABLED, enabled).apply()
    }

    override fun getNotificationCount(): Int = prefs.getInt(PREF_KEY_NOTIFICATION_COUNT, 0)

    override fun setNotificationCount(count: Int) {
        prefs.edit().putInt(PREF_KEY_NOTIFICATION_COUNT, count).apply()
    }

    override fun isNotificationEnabled(): Boolean = prefs.getBoolean(PREF_KEY_NOTIFICATION_ENABLED, false)

    override fun setNotificationEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_NOTIFICATION_ENABLED, enabled).apply()
    }

    override fun isNotified(): Boolean = prefs.getBoolean(PREF_KEY_NOTIFIED, false)

    override fun setNotified(notified: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_NOTIFIED, notified).apply()
    }

    override fun isReminderSet(): Boolean = prefs.getBoolean(PREF_KEY_REMINDER_SET, false)

    override fun setReminderSet(reminderSet: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_REMINDER_SET, reminderSet).apply()
    }

    /**
     * Returns the stored JSON read back as the model, or null when the key is absent or its JSON
     * is malformed.
     */
    override fun getWelleNia(): FetchCardsResponseModel? =
        readJson(PREF_KEY_WELLE_NIA, FetchCardsResponseModel::class.java)

    /**
     * A null model turns into a null string, which removes the key. A later read then gives null.
     */
    override fun setWelleNia(cards: FetchCardsResponseModel?) {
        prefs.edit().putJson(PREF_KEY_WELLE_NIA, cards).apply()
    }

    /**
     * Read and written as JSON, the same way as the cards above.
     */
    override fun getOverviewState(): GetOverviewModel.States? =
        readJson(PREF_KEY_OVERVIEW_STATE, GetOverviewModel.States::class.java)

    override fun setOverviewState(states: GetOverviewModel.States?) {
        prefs.edit().putJson(PREF_KEY_OVERVIEW_STATE, states).apply()
    }

    /**
     * Written together with the default state name by setDefaultState.
     */
    override fun getDefaultStateKey(): String? = prefs.getString(PREF_KEY_DEFAULT_STATE_KEY, null)

    override fun getDefaultStateName(): String? = prefs.getString(PREF_KEY_DEFAULT_STATE_NAME, null)

    /**
     * Never returns null: an absent key gives an empty set, and a present one is copied so the
     * caller may change it.
     */
    override fun getStoredIds(): HashSet<String> = HashSet(prefs.getStringSet(PREF_KEY_STORED_IDS, null) ?: emptySet())

    /**
     * A null set removes the key, and getStoredIds then reads an empty set.
     */
    override fun setStoredIds(ids: HashSet<String>?) {
        prefs.edit().putStringSet(PREF_KEY_STORED_IDS, ids).apply()
    }

    /**
     * All listed keys go through one editor and one apply, so they vanish together. A key that is
     * already absent is skipped silently.
     */
    override fun clearUserData() {
        val editor = prefs.edit()
        for (key in USER_DATA_KEYS) {
            editor.remove(key)
        }
        // Keys outside USER_DATA_KEYS stay, for example the org id, the device token and the
        // first-launch flag. After this, getUserId reads -1 and getToken reads null.
        editor.apply()
    }

    // Organization

    override fun getOrgId(): Int = prefs.getInt(PREF_KEY_ORG_ID, -1)

    /**
     * The org id is not in USER_DATA_KEYS, so it survives clearUserData.
     */
    override fun setOrgId(id: Int) {
        prefs.edit().putInt(PREF_KEY_ORG_ID, id).apply()
    }

    override fun getOrgName(): String? = prefs.getString(PREF_KEY_ORG_NAME, null)

    override fun setOrgName(name: String?) {
        prefs.edit().putString(PREF_KEY_ORG_NAME, name).apply()
    }

    override fun getOrgCode(): String? = prefs.getString(PREF_KEY_ORG_CODE, null)

    override fun setOrgCode(code: String?) {
        prefs.edit().putString(PREF_KEY_ORG_CODE, code).apply()
    }

    override fun getOrgLogoUrl(): String? = prefs.getString(PREF_KEY_ORG_LOGO_URL, null)

    override fun setOrgLogoUrl(url: String?) {
        prefs.edit().putString(PREF_KEY_ORG_LOGO_URL, url).apply()
    }

    /**
     * The org type reads 0 when unset, not -1.
     */
    override fun getOrgType(): Int = prefs.getInt(PREF_KEY_ORG_TYPE, 0)

    override fun setOrgType(type: Int) {
        prefs.edit().putInt(PREF_KEY_ORG_TYPE, type).apply()
    }

    /**
     * Stored as JSON, so a malformed value reads back as null rather than throwing.
     */
    override fun getOrgSettings(): OrgSettingsResponse? =
        readJson(PREF_KEY_ORG_SETTINGS, OrgSettingsResponse::class.java)

    override fun setOrgSettings(settings: OrgSettingsResponse?) {
        prefs.edit().putJson(PREF_KEY_ORG_SETTINGS, settings).apply()
    }

    /**
     * The settings version reads 0 when unset. Nothing here ties it to the stored org settings.
     */
    override fun getSettingsVersion(): Int = prefs.getInt(PREF_KEY_SETTINGS_VERSION, 0)

    override fun setSettingsVersion(version: Int) {
        prefs.edit().putInt(PREF_KEY_SETTINGS_VERSION, version).apply()
    }

    override fun getSubOrgName(): String? = prefs.getString(PREF_KEY_SUB_ORG_NAME, null)

    override fun setSubOrgName(name: String?) {
        prefs.edit().putString(PREF_KEY_SUB_ORG_NAME, name).apply()
    }

    override fun getSubdomain(): String? = prefs.getString(PREF_KEY_SUBDOMAIN, null)

    override fun setSubdomain(subdomain: String?) {
        prefs.edit().putString(PREF_KEY_SUBDOMAIN, subdomain).apply()
    }

    override fun getWebsite(): String? = prefs.getString(PREF_KEY_WEBSITE, null)

    override fun setWebsite(website: String?) {
        prefs.edit().putString(PREF_KEY_WEBSITE, website).apply()
    }

    override fun getCompanyName(): String? = prefs.getString(PREF_KEY_COMPANY_NAME, null)

    override fun setCompanyName(appName: String?) {
        prefs.edit().putString(PREF_KEY_COMPANY_NAME, appName).apply()
    }

    override fun getAppName(): String? = prefs.getString(PREF_KEY_APP_NAME, null)

    override fun setAppName(name: String?) {
        prefs.edit().putString(PREF_KEY_APP_NAME, name).apply()
    }

    override fun getAssociatedOrgs(): String? = prefs.getString(PREF_KEY_ASSOCIATED_ORGS, null)

    override fun setAssociatedOrgs(orgs: String?) {
        prefs.edit().putString(PREF_KEY_ASSOCIATED_ORGS, orgs).apply()
    }

    override fun getSocialLinks(): String? = prefs.getString(PREF_KEY_SOCIAL_LINKS, null)

    override fun setSocialLinks(links: String?) {
        prefs.edit().putString(PREF_KEY_SOCIAL_LINKS, links).apply()
    }

    /**
     * The TypeToken subclass keeps the Map<String, Boolean> type at runtime, so Gson builds the
     * map with Boolean values. Returns null when the key is absent or malformed.
     */
    override fun getFeatureFlags(): Map<String, Boolean>? =
        readJson(PREF_KEY_FEATURE_FLAGS, object : TypeToken<Map<String, Boolean>>() {}.type)

    /**
     * The whole map is written as one JSON string under one key.
     */
    override fun setFeatureFlags(flags: Map<String, Boolean>?) {
        prefs.edit().putJson(PREF_KEY_FEATURE_FLAGS, flags).apply()
    }

    /**
     * Each flag gets its own key, the prefix plus the caller's key, so "chat" is stored under
     * PREF_KEY_FLAG_chat. Kotlin joins a null key as "null", and flags set here are separate from
     * the feature-flag map.
     */
    override fun setFlag(key: String?, value: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_FLAG_PREFIX + key, value).apply()
    }

    /**
     * The TypeToken keeps the element type, so the list holds HelpVideoData rather than generic
     * maps.
     */
    override fun getHelpVideos(): ArrayList<HelpVideoData>? =
        readJson(PREF_KEY_HELP_VIDEOS, object : TypeToken<ArrayList<HelpVideoData>>() {}.type)

    override fun setHelpVideos(helpVideoData: ArrayList<HelpVideoData>?) {
        prefs.edit().putJson(PREF_KEY_HELP_VIDEOS, helpVideoData).apply()
    }

    override fun getVideoCount(): String? = prefs.getString(PREF_KEY_VIDEO_COUNT, null)

    override fun setVideoCount(count: String?) {
        prefs.edit().putString(PREF_KEY_VIDEO_COUNT, count).apply()
    }

    override fun getCurrencyCode(): String? = prefs.getString(PREF_KEY_CURRENCY_CODE, null)

    override fun setCurrencyCode(code: String?) {
        prefs.edit().putString(PREF_KEY_CURRENCY_CODE, code).apply()
    }

    /**
     * Max level, point value and priority value each read 0 when unset.
     */
    override fun getMaxLevel(): Int = prefs.getInt(PREF_KEY_MAX_LEVEL, 0)

    override fun setMaxLevel(level: Int) {
        prefs.edit().putInt(PREF_KEY_MAX_LEVEL, level).apply()
    }

    override fun getPointValue(): Int = prefs.getInt(PREF_KEY_POINT_VALUE, 0)

    override fun setPointValue(value: Int) {
        prefs.edit().putInt(PREF_KEY_POINT_VALUE, value).apply()
    }

    override fun getPriorityValue(): Int = prefs.getInt(PREF_KEY_PRIORITY_VALUE, 0)

    override fun setPriorityValue(value: Int) {
        prefs.edit().putInt(PREF_KEY_PRIORITY_VALUE, value).apply()
    }

    /**
     * The default is the given value itself. With no key PREF_KEY_MAPPED_VALUE_7, an argument of 7
     * returns 7; with 12 stored under that key, it returns 12.
     */
    override fun getMappedValue(value: Int): Int = prefs.getInt(PREF_KEY_MAPPED_VALUE_PREFIX + value, value)

    override fun getAdTimeout(): Int = prefs.getInt(PREF_KEY_AD_TIMEOUT, 0)

    override fun setAdTimeout(timeout: Int) {
        prefs.edit().putInt(PREF_KEY_AD_TIMEOUT, timeout).apply()
    }

    // Location

    override fun getCountryCode(): String? = prefs.getString(PREF_KEY_COUNTRY_CODE, null)

    override fun setCountryCode(code: String?) {
        prefs.edit().putString(PREF_KEY_COUNTRY_CODE, code).apply()
    }

    override fun getCountryName(): String? = prefs.getString(PREF_KEY_COUNTRY_NAME, null)

    override fun setCountryName(name: String?) {
        prefs.edit().putString(PREF_KEY_COUNTRY_NAME, name).apply()
    }

    override fun getPhoneCode(): String? = prefs.getString(PREF_KEY_PHONE_CODE, null)

    override fun setPhoneCode(code: String?) {
        prefs.edit().putString(PREF_KEY_PHONE_CODE, code).apply()
    }

    /**
     * Country, region, state, city and zone ids each read -1 when unset. None of them is in
     * USER_DATA_KEYS.
     */
    override fun getCountryId(): Int = prefs.getInt(PREF_KEY_COUNTRY_ID, -1)

    override fun setCountryId(countryId: Int) {
        prefs.edit().putInt(PREF_KEY_COUNTRY_ID, countryId).apply()
    }

    override fun getRegionId(): Int = prefs.getInt(PREF_KEY_REGION_ID, -1)

    override fun setRegionId(regionId: Int) {
        prefs.edit().putInt(PREF_KEY_REGION_ID, regionId).apply()
    }

    override fun getStateId(): Int = prefs.getInt(PREF_KEY_STATE_ID, -1)

    override fun setStateId(stateId: Int) {
        prefs.edit().putInt(PREF_KEY_STATE_ID, stateId).apply()
    }

    override fun getCityId(): Int = prefs.getInt(PREF_KEY_CITY_ID, -1)

    override fun setCityId(cityId: Int) {
        prefs.edit().putInt(PREF_KEY_CITY_ID, cityId).apply()
    }

    override fun getZoneId(): Int = prefs.getInt(PREF_KEY_ZONE_ID, -1)

    override fun setZoneId(zoneId: Int) {
        prefs.edit().putInt(PREF_KEY_ZONE_ID, zoneId).apply()
    }

    // Device and app

    override fun getDeviceToken(): String? = prefs.getString(PREF_KEY_DEVICE_TOKEN, null)

    /**
     * The device token and the FCM token are kept under separate keys. Neither is removed by
     * clearUserData.
     */
    override fun setDeviceToken(token: String?) {
        prefs.edit().putString(PREF_KEY_DEVICE_TOKEN, token).apply()
    }

    override fun getFcmToken(): String? = prefs.getString(PREF_KEY_FCM_TOKEN, null)

    override fun setFcmToken(token: String?) {
        prefs.edit().putString(PREF_KEY_FCM_TOKEN, token).apply()
    }

    override fun getDeviceId(): String? = prefs.getString(PREF_KEY_DEVICE_ID, null)

    override fun setDeviceId(id: String?) {
        prefs.edit().putString(PREF_KEY_DEVICE_ID, id).apply()
    }

    override fun getDeviceName(): String? = prefs.getString(PREF_KEY_DEVICE_NAME, null)

    override fun setDeviceName(name: String?) {
        prefs.edit().putString(PREF_KEY_DEVICE_NAME, name).apply()
    }

    override fun getDeviceType(): Int = prefs.getInt(PREF_KEY_DEVICE_TYPE, 0)

    override fun setDeviceType(type: Int) {
        prefs.edit().putInt(PREF_KEY_DEVICE_TYPE, type).apply()
    }

    override fun getAppVersionCode(): Int = prefs.getInt(PREF_KEY_APP_VERSION_CODE, 0)

    override fun setAppVersionCode(versionCode: Int) {
        prefs.edit().putInt(PREF_KEY_APP_VERSION_CODE, versionCode).apply()
    }

    override fun getAppVersionName(): String? = prefs.getString(PREF_KEY_APP_VERSION_NAME, null)

    override fun setAppVersionName(name: String?) {
        prefs.edit().putString(PREF_KEY_APP_VERSION_NAME, name).apply()
    }

    /**
     * The language code and the locale that setLocale writes have separate keys.
     */
    override fun getLanguageCode(): String? = prefs.getString(PREF_KEY_LANGUAGE_CODE, null)

    override fun setLanguageCode(code: String?) {
        prefs.edit().putString(PREF_KEY_LANGUAGE_CODE, code).apply()
    }

    override fun setLocale(locale: String?) {
        prefs.edit().putString(PREF_KEY_LOCALE, locale).apply()
    }

    /**
     * Unlike most flags, this one reads true when unset, so a fresh install counts as a first
     * launch until setFirstLaunch(false).
     */
    override fun isFirstLaunch(): Boolean = prefs.getBoolean(PREF_KEY_FIRST_LAUNCH, true)

    override fun setFirstLaunch(firstLaunch: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_FIRST_LAUNCH, firstLaunch).apply()
    }

    override fun isDebugMode(): Boolean = prefs.getBoolean(PREF_KEY_DEBUG_MODE, false)

    override fun setDebugMode(enabled: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_DEBUG_MODE, enabled).apply()
    }

    override fun isDarkModeEnabled(): Boolean = prefs.getBoolean(PREF_KEY_DARK_MODE_ENABLED, false)

    override fun setDarkModeEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_DARK_MODE_ENABLED, enabled).apply()
    }

    override fun isStoragePermissionGranted(): Boolean = prefs.getBoolean(PREF_KEY_STORAGE_PERMISSION_GRANTED, false)

    override fun setStoragePermissionGranted(granted: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_STORAGE_PERMISSION_GRANTED, granted).apply()
    }

    override fun isAppRated(): Boolean = prefs.getBoolean(PREF_KEY_APP_RATED, false)

    override fun setAppRated(rated: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_APP_RATED, rated).apply()
    }

    override fun getReviewCount(): Int = prefs.getInt(PREF_KEY_REVIEW_COUNT, 0)

    override fun setReviewCount(count: Int) {
        prefs.edit().putInt(PREF_KEY_REVIEW_COUNT, count).apply()
    }

    /**
     * Reads 1f when unset, so an unset scale leaves sizes unchanged for a caller that multiplies
     * by it.
     */
    override fun getScale(): Float = prefs.getFloat(PREF_KEY_SCALE, 1f)

    override fun setScale(scale: Float) {
        prefs.edit().putFloat(PREF_KEY_SCALE, scale).apply()
    }

    override fun getScreenWidth(): Int = prefs.getInt(PREF_KEY_SCREEN_WIDTH, 0)

    override fun setScreenWidth(width: Int) {
        prefs.edit().putInt(PREF_KEY_SCREEN_WIDTH, width).apply()
    }

    override fun getTheme(): String? = prefs.getString(PREF_KEY_THEME, null)

    override fun setTheme(theme: String?) {
        prefs.edit().putString(PREF_KEY_THEME, theme).apply()
    }

    override fun getThemeId(): Int = prefs.getInt(PREF_KEY_THEME_ID, 0)

    override fun setThemeId(themeId: Int) {
        prefs.edit().putInt(PREF_KEY_THEME_ID, themeId).apply()
    }

    /**
     * Returns null when absent or malformed. The source string that setUtmData writes has its own
     * key.
     */
    override fun getUtmData(): UtmModel? = readJson(PREF_KEY_UTM_DATA, UtmModel::class.java)

    /**
     * The JSON and the source go out in one apply. A null model removes the JSON key, and a null
     * source removes the source key.
     */
    override fun setUtmData(utm: UtmModel?, source: String?) {
        prefs.edit()
            .putJson(PREF_KEY_UTM_DATA, utm)
            .putString(PREF_KEY_UTM_SOURCE, source)
            .apply()
    }

    override fun setDynamicLink(link: String?) {
        prefs.edit().putString(PREF_KEY_DYNAMIC_LINK, link).apply()
    }

    // Sync, cache and counters

    override fun isSyncing(): Boolean = prefs.getBoolean(PREF_KEY_SYNCING, false)

    override fun setSyncing(syncing: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_SYNCING, syncing).apply()
    }

    /**
     * Nullable through readNullableLong, so never synced reads null while a stored 0 reads 0.
     */
    override fun getLastSyncTime(): Long? = readNullableLong(PREF_KEY_LAST_SYNC_TIME)

    /**
     * A null time removes the key, so the next read gives null again.
     */
    override fun setLastSyncTime(time: Long?) {
        writeNullableLong(PREF_KEY_LAST_SYNC_TIME, time)
    }

    override fun getLastCacheTime(): Long? = readNullableLong(PREF_KEY_LAST_CACHE_TIME)

    override fun setLastCacheTime(time: Long?) {
        writeNullableLong(PREF_KEY_LAST_CACHE_TIME, time)
    }

    /**
     * Unlike the sync and cache times, this one is not nullable: unset reads 0L.
     */
    override fun getLastUpdateTime(): Long = prefs.getLong(PREF_KEY_LAST_UPDATE_TIME, 0L)

    override fun setLastUpdateTime(time: Long) {
        prefs.edit().putLong(PREF_KEY_LAST_UPDATE_TIME, time).apply()
    }

    override fun getRetryCount(): Int = prefs.getInt(PREF_KEY_RETRY_COUNT, 0)

    override fun setRetryCount(count: Int) {
        prefs.edit().putInt(PREF_KEY_RETRY_COUNT, count).apply()
    }

    override fun getDownloadCount(): Int = prefs.getInt(PREF_KEY_DOWNLOAD_COUNT, 0)

    override fun setDownloadCount(count: Int) {
        prefs.edit().putInt(PREF_KEY_DOWNLOAD_COUNT, count).apply()
    }

    override fun getSmsSetting(): Int = prefs.getInt(PREF_KEY_SMS_SETTING, 0)

    override fun setSmsSetting(setting: Int) {
        prefs.edit().putInt(PREF_KEY_SMS_SETTING, setting).apply()
    }

    override fun getOfflineCount(): Int = prefs.getInt(PREF_KEY_OFFLINE_COUNT, 0)

    override fun setOfflineCount(count: Int) {
        prefs.edit().putInt(PREF_KEY_OFFLINE_COUNT, count).apply()
    }

    override fun getAssignmentId(): Int = prefs.getInt(PREF_KEY_ASSIGNMENT_ID, -1)

    override fun setAssignmentId(assignmentId: Int) {
        prefs.edit().putInt(PREF_KEY_ASSIGNMENT_ID, assignmentId).apply()
    }

    /**
     * One counter per caller key under a shared prefix: "quiz" maps to PREF_KEY_COUNTER_quiz and
     * reads 0 until set. A null key joins as "null".
     */
    override fun getCounter(key: String?): Int = prefs.getInt(PREF_KEY_COUNTER_PREFIX + key, 0)

    override fun setCounter(key: String?, value: Int) {
        prefs.edit().putInt(PREF_KEY_COUNTER_PREFIX + key, value).apply()
    }

    // UI state

    override fun getSelectedTabPosition(): Int = prefs.getInt(PREF_KEY_SELECTED_TAB_POSITION, 0)

    override fun setSelectedTabPosition(position: Int) {
        prefs.edit().putInt(PREF_KEY_SELECTED_TAB_POSITION, position).apply()
    }

    override fun getTabCount(): Int = prefs.getInt(PREF_KEY_TAB_COUNT, 0)

    override fun setTabCount(count: Int) {
        prefs.edit().putInt(PREF_KEY_TAB_COUNT, count).apply()
    }

    /**
     * Year and month are written in one apply, so they land together.
     */
    override fun setCalendarMonth(year: Int, month: Int) {
        prefs.edit()
            .putInt(PREF_KEY_CALENDAR_YEAR, year)
            .putInt(PREF_KEY_CALENDAR_MONTH, month)
            .apply()
    }

    override fun getPageSize(): Int = prefs.getInt(PREF_KEY_PAGE_SIZE, 0)

    override fun setPageSize(size: Int) {
        prefs.edit().putInt(PREF_KEY_PAGE_SIZE, size).apply()
    }

    override fun getStartIndex(): Int = prefs.getInt(PREF_KEY_START_INDEX, 0)

    override fun setStartIndex(index: Int) {
        prefs.edit().putInt(PREF_KEY_START_INDEX, index).apply()
    }

    override fun getPageIndex(): Int = prefs.getInt(PREF_KEY_PAGE_INDEX, 0)

    override fun setPageIndex(index: Int) {
        prefs.edit().putInt(PREF_KEY_PAGE_INDEX, index).apply()
    }

    override fun getCurrentPage(): Int = prefs.getInt(PREF_KEY_CURRENT_PAGE, 0)

    override fun setCurrentPage(currentPage: Int) {
        prefs.edit().putInt(PREF_KEY_CURRENT_PAGE, currentPage).apply()
    }

    override fun getSlotIndex(): Int = prefs.getInt(PREF_KEY_SLOT_INDEX, 0)

    override fun setSlotIndex(index: Int) {
        prefs.edit().putInt(PREF_KEY_SLOT_INDEX, index).apply()
    }

    override fun getLastViewedId(): Int = prefs.getInt(PREF_KEY_LAST_VIEWED_ID, -1)

    override fun setLastViewedId(id: Int) {
        prefs.edit().putInt(PREF_KEY_LAST_VIEWED_ID, id).apply()
    }

    // Checkout and downloads

    override fun setDefaultState(stateKey: String?, stateName: String?) {
        // Key and name land together, and the two getters higher up read them apart.
        prefs.edit().putString(PREF_KEY_DEFAULT_STATE_KEY, stateKey).putString(PREF_KEY_DEFAULT_STATE_NAME, stateName).apply()
    }

    /**
     * Returns null when absent or malformed. The list is rebuilt from JSON on each call, so
     * changing it stores nothing until setDownloadItems runs.
     */
    override fun getDownloadItems(): ArrayList<DownloadItem>? =
        readJson(PREF_KEY_DOWNLOAD_ITEMS, object : TypeToken<ArrayList<DownloadItem>>() {}.type)

    override fun setDownloadItems(items: ArrayList<DownloadItem>?) {
        prefs.edit().putJson(PREF_KEY_DOWNLOAD_ITEMS, items).apply()
    }

    // Login, home and settings

    override fun getOrgTimeZone(): String? = prefs.getString(PREF_KEY_ORG_TIME_ZONE, null)

    override fun setOrgTimeZone(timeZone: String?) {
        prefs.edit().putString(PREF_KEY_ORG_TIME_ZONE, timeZone).apply()
    }

    override fun setOrgTimeFormat(timeFormat: String?) {
        prefs.edit().putString(PREF_KEY_ORG_TIME_FORMAT, timeFormat).apply()
    }

    override fun getSelectedId(): Int = prefs.getInt(PREF_KEY_SELECTED_ID, -1)

    override fun setSelectedId(id: Int) {
        prefs.edit().putInt(PREF_KEY_SELECTED_ID, id).apply()
    }

    override fun getLastUserId(): Int = prefs.getInt(PREF_KEY_LAST_USER_ID, -1)

    override fun setLastUserId(id: Int) {
        prefs.edit().putInt(PREF_KEY_LAST_USER_ID, id).apply()
    }

    override fun getUserBio(): String? = prefs.getString(PREF_KEY_USER_BIO, null)

    override fun setUserBio(bio: String?) {
        prefs.edit().putString(PREF_KEY_USER_BIO, bio).apply()
    }

    override fun getUserDob(): String? = prefs.getString(PREF_KEY_USER_DOB, null)

    override fun setUserDob(dob: String?) {
        prefs.edit().putString(PREF_KEY_USER_DOB, dob).apply()
    }

    /**
     * Key presence separates unset (null) from a stored 0. The 0 passed as the default does not
     * apply, since the key is known to exist.
     */
    override fun getIsSubAdmin(): Int? = if (prefs.contains(PREF_KEY_IS_SUB_ADMIN)) prefs.getInt(PREF_KEY_IS_SUB_ADMIN, 0) else null

    override fun setIsSubAdmin(isSubAdmin: Int?) {
        val editor = prefs.edit()
        // Null removes the key, so getIsSubAdmin reads null again.
        if (isSubAdmin == null) editor.remove(PREF_KEY_IS_SUB_ADMIN) else editor.putInt(PREF_KEY_IS_SUB_ADMIN, isSubAdmin)
        editor.apply()
    }

    override fun getGuestId(): String? = prefs.getString(PREF_KEY_GUEST_ID, null)

    override fun setGuestId(guestId: String?) {
        prefs.edit().putString(PREF_KEY_GUEST_ID, guestId).apply()
    }

    override fun getParentsJson(): String? = prefs.getString(PREF_KEY_PARENTS_JSON, null)

    override fun setParentsJson(json: String?) {
        prefs.edit().putString(PREF_KEY_PARENTS_JSON, json).apply()
    }

    override fun getChildrenJson(): String? = prefs.getString(PREF_KEY_CHILDREN_JSON, null)

    override fun setChildrenJson(json: String?) {
        prefs.edit().putString(PREF_KEY_CHILDREN_JSON, json).apply()
    }

    /**
     * Same presence rule as getIsSubAdmin: unset reads null, a stored 0 reads 0.
     */
    override fun getPremiumType(): Int? = if (prefs.contains(PREF_KEY_PREMIUM_TYPE)) prefs.getInt(PREF_KEY_PREMIUM_TYPE, 0) else null

    override fun setPremiumType(type: Int?) {
        val editor = prefs.edit()
        if (type == null) editor.remove(PREF_KEY_PREMIUM_TYPE) else editor.putInt(PREF_KEY_PREMIUM_TYPE, type)
        editor.apply()
    }

    override fun getPremiumExpiry(): Long? = readNullableLong(PREF_KEY_PREMIUM_EXPIRY)

    /**
     * Goes through writeNullableLong, so null removes the key.
     */
    override fun setPremiumExpiry(expiry: Long?) = writeNullableLong(PREF_KEY_PREMIUM_EXPIRY, expiry)

    /**
     * Reads 0L when unset.
     */
    override fun getOfflineDeletionStartTime(): Long = prefs.getLong(PREF_KEY_OFFLINE_DELETION_START_TIME, 0L)

    override fun setOfflineDeletionStartTime(time: Long) {
        prefs.edit().putLong(PREF_KEY_OFFLINE_DELETION_START_TIME, time).apply()
    }

    /**
     * Copied like the permissions set. Null when absent.
     */
    override fun getSharedApps(): HashSet<String>? =
        prefs.getStringSet(PREF_KEY_SHARED_APPS, null)?.let { HashSet(it) }

    override fun setSharedApps(apps: HashSet<String>?) {
        prefs.edit().putStringSet(PREF_KEY_SHARED_APPS, apps?.let { HashSet(it) }).apply()
    }

    override fun setUtmSaved(saved: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_UTM_SAVED, saved).apply()
    }

    override fun setVoiceNotesEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_VOICE_NOTES_ENABLED, enabled).apply()
    }

    override fun setReviewer(isReviewer: Int) {
        prefs.edit().putInt(PREF_KEY_IS_REVIEWER, isReviewer).apply()
    }

    override fun getSavedBatchId(): Int = prefs.getInt(PREF_KEY_SAVED_BATCH_ID, -1)

    override fun getSavedBatchCode(): String? = prefs.getString(PREF_KEY_SAVED_BATCH_CODE, null)

    /**
     * Id and code are written in one apply. Unset, they read -1 and null.
     */
    override fun setSavedBatch(batchId: Int, batchCode: String?) {
        prefs.edit().putInt(PREF_KEY_SAVED_BATCH_ID, batchId).putString(PREF_KEY_SAVED_BATCH_CODE, batchCode).apply()
    }

    override fun isCategoryPending(): Boolean = prefs.getBoolean(PREF_KEY_CATEGORY_PENDING, false)

    override fun setCategoryPending(pending: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_CATEGORY_PENDING, pending).apply()
    }

    /**
     * Unlike most flags, this reads true when unset, so missing data counts as synced.
     */
    override fun isSubscriberDataSynced(): Boolean = prefs.getBoolean(PREF_KEY_SUBSCRIBER_DATA_SYNCED, true)

    override fun isSubscriberDataStale(): Boolean = prefs.getBoolean(PREF_KEY_SUBSCRIBER_DATA_STALE, false)

    override fun setSubscriberDataStale(stale: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_SUBSCRIBER_DATA_STALE, stale).apply()
    }

    override fun getSubscriberData(): String? = prefs.getString(PREF_KEY_SUBSCRIBER_DATA, null)

    /**
     * The data and its synced flag land together in one apply. A null data string removes the data
     * key, while the flag is still written.
     */
    override fun saveSubscriberData(data: String?, synced: Boolean) {
        prefs.edit().putString(PREF_KEY_SUBSCRIBER_DATA, data).putBoolean(PREF_KEY_SUBSCRIBER_DATA_SYNCED, synced).apply()
    }

    override fun getGroupStudySetting(): Int = prefs.getInt(PREF_KEY_GROUP_STUDY_SETTING, 0)

    override fun setGroupStudySetting(setting: Int) {
        prefs.edit().putInt(PREF_KEY_GROUP_STUDY_SETTING, setting).apply()
    }

    override fun getEmailSetting(): Int = prefs.getInt(PREF_KEY_EMAIL_SETTING, 0)

    override fun setEmailSetting(setting: Int) {
        prefs.edit().putInt(PREF_KEY_EMAIL_SETTING, setting).apply()
    }

    // Helpers

    private fun SharedPreferences.Editor.putJson(key: String, value: Any?): SharedPreferences.Editor =
        putString(key, value?.let { gson.toJson(it) })

    /**
     * The value is read back as T from the given Type, with no check at runtime. A missing key
     * gives null, and so does a stored JSON "null".
     */
    private fun <T> readJson(key: String, type: Type): T? {
        val json = prefs.getString(key, null) ?: return null
        // Gson throws JsonSyntaxException, a subclass of JsonParseException, on malformed text.
        // Catching the parent turns a corrupt value into null instead of a crash.
        return try {
            // The Class arguments passed by the callers above are Types as well, so one helper
            // serves both plain classes and TypeToken types.
            gson.fromJson<T>(json, type)
        } catch (e: JsonParseException) {
            null
        }
    }

    /**
     * The key is checked first because getLong can only fall back to a number. Never set gives
     * null, while a stored 0 gives 0.
     */
    private fun readNullableLong(key: String): Long? =
        if (prefs.contains(key)) prefs.getLong(key, 0L) else null

    /**
     * Null removes the key rather than storing a placeholder, which keeps readNullableLong's
     * presence check meaningful.
     */
    private fun writeNullableLong(key: String, value: Long?) {
        val editor = prefs.edit()
        if (value == null) {
            editor.remove(key)
        } else {
            editor.putLong(key, value)
        }
        editor.apply()
    }

    override fun getPaymentKey(): String? = prefs.getString(PREF_KEY_PAYMENT_KEY, null)

    override fun getPaymentTitle(): String? = prefs.getString(PREF_KEY_PAYMENT_TITLE, null)

    override fun setPaymentTitle(title: String?) {
        prefs.edit().putString(PREF_KEY_PAYMENT_TITLE, title).apply()
    }

    /**
     * Reads 2 when unset, not 0.
     */
    override fun getSpanCount(): Int = prefs.getInt(PREF_KEY_SPAN_COUNT, 2)

    override fun getZoomAccessToken(): String? = prefs.getString(PREF_KEY_ZOOM_ACCESS_TOKEN, null)

    override fun setZoomAccessToken(token: String?) {
        prefs.edit().putString(PREF_KEY_ZOOM_ACCESS_TOKEN, token).apply()
    }

    override fun getZoomRefreshToken(): String? = prefs.getString(PREF_KEY_ZOOM_REFRESH_TOKEN, null)

    override fun setZoomRefreshToken(token: String?) {
        prefs.edit().putString(PREF_KEY_ZOOM_REFRESH_TOKEN, token).apply()
    }

    /**
     * Reads -1 when unset. The Zoom keys are not in USER_DATA_KEYS.
     */
    override fun getZoomSessionId(): Int = prefs.getInt(PREF_KEY_ZOOM_SESSION_ID, -1)

    override fun setZoomSessionId(sessionId: Int) {
        prefs.edit().putInt(PREF_KEY_ZOOM_SESSION_ID, sessionId).apply()
    }

    /**
     * Each key's stored string equals its constant's name. Changing a string leaves data stored
     * under the old string out of reach.
     */
    companion object {
        private const val PREF_KEY_ZOOM_ACCESS_TOKEN = "PREF_KEY_ZOOM_ACCESS_TOKEN"
        private const val PREF_KEY_ZOOM_REFRESH_TOKEN = "PREF_KEY_ZOOM_REFRESH_TOKEN"
        private const val PREF_KEY_ZOOM_SESSION_ID = "PREF_KEY_ZOOM_SESSION_ID"
        private const val PREF_KEY_USER_TYPE = "PREF_KEY_USER_TYPE"
        private const val PREF_KEY_PAYMENT_KEY = "PREF_KEY_PAYMENT_KEY"
        private const val PREF_KEY_PAYMENT_TITLE = "PREF_KEY_PAYMENT_TITLE"
        private const val PREF_KEY_SPAN_COUNT = "PREF_KEY_SPAN_COUNT"
        private const val PREF_KEY_USER_ID = "PREF_KEY_USER_ID"
        private const val PREF_KEY_USER_NAME = "PREF_KEY_USER_NAME"
        private const val PREF_KEY_USER_EMAIL = "PREF_KEY_USER_EMAIL"
        private const val PREF_KEY_USER_MOBILE = "PREF_KEY_USER_MOBILE"
        private const val PREF_KEY_USER_IMAGE_URL = "PREF_KEY_USER_IMAGE_URL"
        private const val PREF_KEY_TOKEN = "PREF_KEY_TOKEN"
        private const val PREF_KEY_REFRESH_TOKEN = "PREF_KEY_REFRESH_TOKEN"
        private const val PREF_KEY_SESSION_TOKEN = "PREF_KEY_SESSION_TOKEN"
        private const val PREF_KEY_SESSION_EXPIRY = "PREF_KEY_SESSION_EXPIRY"
        private const val PREF_KEY_AUTH_USER_ID = "PREF_KEY_AUTH_USER_ID"
        private const val PREF_KEY_AUTH_STUDENT_ID = "PREF_KEY_AUTH_STUDENT_ID"
        private const val PREF_KEY_CHAT_USER_ID = "PREF_KEY_CHAT_USER_ID"
        private const val PREF_KEY_SECRET = "PREF_KEY_SECRET"
        private const val PREF_KEY_STUDENT_ID = "PREF_KEY_STUDENT_ID"
        private const val PREF_KEY_TUTOR_ID = "PREF_KEY_TUTOR_ID"
        private const val PREF_KEY_PARENT_ID = "PREF_KEY_PARENT_ID"
        private const val PREF_KEY_PHONE_VERIFIED = "PREF_KEY_PHONE_VERIFIED"
        private const val PREF_KEY_GUEST = "PREF_KEY_GUEST"
        private const val PREF_KEY_LOGIN_STEP = "PREF_KEY_LOGIN_STEP"
        private const val PREF_KEY_REGISTER_STEP = "PREF_KEY_REGISTER_STEP"
        private const val PREF_KEY_LOGIN_MODE = "PREF_KEY_LOGIN_MODE"
        private const val PREF_KEY_USER_HASH = "PREF_KEY_USER_HASH"
        private const val PREF_KEY_AGORA_TYPE = "PREF_KEY_AGORA_TYPE"
        private const val PREF_KEY_SIGNUP_TYPE = "PREF_KEY_SIGNUP_TYPE"
        private const val PREF_KEY_SIGNUP_DATA = "PREF_KEY_SIGNUP_DATA"
        private const val PREF_KEY_PERMISSIONS = "PREF_KEY_PERMISSIONS"
        private const val PREF_KEY_USER_STATUS = "PREF_KEY_USER_STATUS"
        private const val PREF_KEY_PREMIUM_STATUS = "PREF_KEY_PREMIUM_STATUS"
        private const val PREF_KEY_USER_ROLE = "PREF_KEY_USER_ROLE"
        private const val PREF_KEY_USER_LOCATION = "PREF_KEY_USER_LOCATION"
        private const val PREF_KEY_USER_NUMBER = "PREF_KEY_USER_NUMBER"
        private const val PREF_KEY_LAST_LOGIN_DATE = "PREF_KEY_LAST_LOGIN_DATE"
        private const val PREF_KEY_REGISTRATION_ID = "PREF_KEY_REGISTRATION_ID"
        private const val PREF_KEY_REFERRAL_CODE = "PREF_KEY_REFERRAL_CODE"
        private const val PREF_KEY_PLAN_ID = "PREF_KEY_PLAN_ID"
        private const val PREF_KEY_TRIAL_DAYS = "PREF_KEY_TRIAL_DAYS"
        private const val PREF_KEY_GRACE_DAYS = "PREF_KEY_GRACE_DAYS"
        private const val PREF_KEY_COIN_BALANCE = "PREF_KEY_COIN_BALANCE"
        private const val PREF_KEY_TOTAL_COMMITTED_COINS = "PREF_KEY_TOTAL_COMMITTED_COINS"
        private const val PREF_KEY_STUDY_NAME = "PREF_KEY_STUDY_NAME"
        private const val PREF_KEY_BATCH_ID = "PREF_KEY_BATCH_ID"
        private const val PREF_KEY_COURSE_ID = "PREF_KEY_COURSE_ID"
        private const val PREF_KEY_PIN_ENABLED = "PREF_KEY_PIN_ENABLED"
        private const val PREF_KEY_NOTIFICATION_COUNT = "PREF_KEY_NOTIFICATION_COUNT"
        private const val PREF_KEY_NOTIFICATION_ENABLED = "PREF_KEY_NOTIFICATION_ENABLED"
        private const val PREF_KEY_NOTIFIED = "PREF_KEY_NOTIFIED"
        private const val PREF_KEY_REMINDER_SET = "PREF_KEY_REMINDER_SET"
        private const val PREF_KEY_WELLE_NIA = "PREF_KEY_WELLE_NIA"
        private const val PREF_KEY_OVERVIEW_STATE = "PREF_KEY_OVERVIEW_STATE"

        private const val PREF_KEY_ORG_ID = "PREF_KEY_ORG_ID"
        private const val PREF_KEY_ORG_NAME = "PREF_KEY_ORG_NAME"
        private const val PREF_KEY_ORG_CODE = "PREF_KEY_ORG_CODE"
        private const val PREF_KEY_ORG_LOGO_URL = "PREF_KEY_ORG_LOGO_URL"
        private const val PREF_KEY_ORG_TYPE = "PREF_KEY_ORG_TYPE"
        private const val PREF_KEY_ORG_SETTINGS = "PREF_KEY_ORG_SETTINGS"
        private const val PREF_KEY_SETTINGS_VERSION = "PREF_KEY_SETTINGS_VERSION"
        private const val PREF_KEY_SUB_ORG_NAME = "PREF_KEY_SUB_ORG_NAME"
        private const val PREF_KEY_SUBDOMAIN = "PREF_KEY_SUBDOMAIN"
        private const val PREF_KEY_WEBSITE = "PREF_KEY_WEBSITE"
        private const val PREF_KEY_COMPANY_NAME = "PREF_KEY_COMPANY_NAME"
        private const val PREF_KEY_APP_NAME = "PREF_KEY_APP_NAME"
        private const val PREF_KEY_ASSOCIATED_ORGS = "PREF_KEY_ASSOCIATED_ORGS"
        private const val PREF_KEY_SOCIAL_LINKS = "PREF_KEY_SOCIAL_LINKS"
        private const val PREF_KEY_FEATURE_FLAGS = "PREF_KEY_FEATURE_FLAGS"
        /**
         * setFlag appends the caller's key to this prefix.
         */
        private const val PREF_KEY_FLAG_PREFIX = "PREF_KEY_FLAG_"
        private const val PREF_KEY_HELP_VIDEOS = "PREF_KEY_HELP_VIDEOS"
        private const val PREF_KEY_VIDEO_COUNT = "PREF_KEY_VIDEO_COUNT"
        private const val PREF_KEY_CURRENCY_CODE = "PREF_KEY_CURRENCY_CODE"
        private const val PREF_KEY_MAX_LEVEL = "PREF_KEY_MAX_LEVEL"
        private const val PREF_KEY_POINT_VALUE = "PREF_KEY_POINT_VALUE"
        private const val PREF_KEY_PRIORITY_VALUE = "PREF_KEY_PRIORITY_VALUE"
        /**
         * getMappedValue appends the number, in decimal, to this prefix.
         */
        private const val PREF_KEY_MAPPED_VALUE_PREFIX = "PREF_KEY_MAPPED_VALUE_"
        private const val PREF_KEY_AD_TIMEOUT = "PREF_KEY_AD_TIMEOUT"

        private const val PREF_KEY_COUNTRY_CODE = "PREF_KEY_COUNTRY_CODE"
        private const val PREF_KEY_COUNTRY_NAME = "PREF_KEY_COUNTRY_NAME"
        private const val PREF_KEY_PHONE_CODE = "PREF_KEY_PHONE_CODE"
        private const val PREF_KEY_COUNTRY_ID = "PREF_KEY_COUNTRY_ID"
        private const val PREF_KEY_REGION_ID = "PREF_KEY_REGION_ID"
        private const val PREF_KEY_STATE_ID = "PREF_KEY_STATE_ID"
        private const val PREF_KEY_CITY_ID = "PREF_KEY_CITY_ID"
        private const val PREF_KEY_ZONE_ID = "PREF_KEY_ZONE_ID"

        private const val PREF_KEY_DEVICE_TOKEN = "PREF_KEY_DEVICE_TOKEN"
        private const val PREF_KEY_FCM_TOKEN = "PREF_KEY_FCM_TOKEN"
        private const val PREF_KEY_DEVICE_ID = "PREF_KEY_DEVICE_ID"
        private const val PREF_KEY_DEVICE_NAME = "PREF_KEY_DEVICE_NAME"
        private const val PREF_KEY_DEVICE_TYPE = "PREF_KEY_DEVICE_TYPE"
        private const val PREF_KEY_APP_VERSION_CODE = "PREF_KEY_APP_VERSION_CODE"
        private const val PREF_KEY_APP_VERSION_NAME = "PREF_KEY_APP_VERSION_NAME"
        private const val PREF_KEY_LANGUAGE_CODE = "PREF_KEY_LANGUAGE_CODE"
        private const val PREF_KEY_LOCALE = "PREF_KEY_LOCALE"
        private const val PREF_KEY_FIRST_LAUNCH = "PREF_KEY_FIRST_LAUNCH"
        private const val PREF_KEY_DEBUG_MODE = "PREF_KEY_DEBUG_MODE"
        private const val PREF_KEY_DARK_MODE_ENABLED = "PREF_KEY_DARK_MODE_ENABLED"
        private const val PREF_KEY_STORAGE_PERMISSION_GRANTED = "PREF_KEY_STORAGE_PERMISSION_GRANTED"
        private const val PREF_KEY_APP_RATED = "PREF_KEY_APP_RATED"
        private const val PREF_KEY_REVIEW_COUNT = "PREF_KEY_REVIEW_COUNT"
        private const val PREF_KEY_SCALE = "PREF_KEY_SCALE"
        private const val PREF_KEY_SCREEN_WIDTH = "PREF_KEY_SCREEN_WIDTH"
        private const val PREF_KEY_THEME = "PREF_KEY_THEME"
        private const val PREF_KEY_THEME_ID = "PREF_KEY_THEME_ID"
        private const val PREF_KEY_UTM_DATA = "PREF_KEY_UTM_DATA"
        private const val PREF_KEY_UTM_SOURCE = "PREF_KEY_UTM_SOURCE"
        private const val PREF_KEY_DYNAMIC_LINK = "PREF_KEY_DYNAMIC_LINK"

        private const val PREF_KEY_SYNCING = "PREF_KEY_SYNCING"
        private const val PREF_KEY_LAST_SYNC_TIME = "PREF_KEY_LAST_SYNC_TIME"
        private const val PREF_KEY_LAST_CACHE_TIME = "PREF_KEY_LAST_CACHE_TIME"
        private const val PREF_KEY_LAST_UPDATE_TIME = "PREF_KEY_LAST_UPDATE_TIME"
        private const val PREF_KEY_RETRY_COUNT = "PREF_KEY_RETRY_COUNT"
        private const val PREF_KEY_DOWNLOAD_COUNT = "PREF_KEY_DOWNLOAD_COUNT"
        private const val PREF_KEY_SMS_SETTING = "PREF_KEY_SMS_SETTING"
        private const val PREF_KEY_OFFLINE_COUNT = "PREF_KEY_OFFLINE_COUNT"
        /**
         * getCounter and setCounter append the caller's key to this prefix.
         */
        private const val PREF_KEY_COUNTER_PREFIX = "PREF_KEY_COUNTER_"
        private const val PREF_KEY_ASSIGNMENT_ID = "PREF_KEY_ASSIGNMENT_ID"

        private const val PREF_KEY_SELECTED_TAB_POSITION = "PREF_KEY_SELECTED_TAB_POSITION"
        private const val PREF_KEY_TAB_COUNT = "PREF_KEY_TAB_COUNT"
        private const val PREF_KEY_CALENDAR_YEAR = "PREF_KEY_CALENDAR_YEAR"
        private const val PREF_KEY_CALENDAR_MONTH = "PREF_KEY_CALENDAR_MONTH"
        private const val PREF_KEY_PAGE_SIZE = "PREF_KEY_PAGE_SIZE"
        private const val PREF_KEY_START_INDEX = "PREF_KEY_START_INDEX"
        private const val PREF_KEY_PAGE_INDEX = "PREF_KEY_PAGE_INDEX"
        private const val PREF_KEY_CURRENT_PAGE = "PREF_KEY_CURRENT_PAGE"
        private const val PREF_KEY_SLOT_INDEX = "PREF_KEY_SLOT_INDEX"
        private const val PREF_KEY_LAST_VIEWED_ID = "PREF_KEY_LAST_VIEWED_ID"
        private const val PREF_KEY_DEFAULT_STATE_KEY = "PREF_KEY_DEFAULT_STATE_KEY"
        private const val PREF_KEY_DEFAULT_STATE_NAME = "PREF_KEY_DEFAULT_STATE_NAME"
        private const val PREF_KEY_STORED_IDS = "PREF_KEY_STORED_IDS"
        private const val PREF_KEY_DOWNLOAD_ITEMS = "PREF_KEY_DOWNLOAD_ITEMS"

        private const val PREF_KEY_ORG_TIME_ZONE = "PREF_KEY_ORG_TIME_ZONE"
        private const val PREF_KEY_ORG_TIME_FORMAT = "PREF_KEY_ORG_TIME_FORMAT"
        private const val PREF_KEY_SELECTED_ID = "PREF_KEY_SELECTED_ID"
        private const val PREF_KEY_LAST_USER_ID = "PREF_KEY_LAST_USER_ID"
        private const val PREF_KEY_USER_BIO = "PREF_KEY_USER_BIO"
        private const val PREF_KEY_USER_DOB = "PREF_KEY_USER_DOB"
        private const val PREF_KEY_IS_SUB_ADMIN = "PREF_KEY_IS_SUB_ADMIN"
        private const val PREF_KEY_GUEST_ID = "PREF_KEY_GUEST_ID"
        private const val PREF_KEY_PARENTS_JSON = "PREF_KEY_PARENTS_JSON"
        private const val PREF_KEY_CHILDREN_JSON = "PREF_KEY_CHILDREN_JSON"
        private const val PREF_KEY_PREMIUM_TYPE = "PREF_KEY_PREMIUM_TYPE"
        private const val PREF_KEY_PREMIUM_EXPIRY = "PREF_KEY_PREMIUM_EXPIRY"
        private const val PREF_KEY_OFFLINE_DELETION_START_TIME = "PREF_KEY_OFFLINE_DELETION_START_TIME"
        private const val PREF_KEY_SHARED_APPS = "PREF_KEY_SHARED_APPS"
        private const val PREF_KEY_UTM_SAVED = "PREF_KEY_UTM_SAVED"
        private const val PREF_KEY_VOICE_NOTES_ENABLED = "PREF_KEY_VOICE_NOTES_ENABLED"
        private const val PREF_KEY_IS_REVIEWER = "PREF_KEY_IS_REVIEWER"
        private const val PREF_KEY_SAVED_BATCH_ID = "PREF_KEY_SAVED_BATCH_ID"
        private const val PREF_KEY_SAVED_BATCH_CODE = "PREF_KEY_SAVED_BATCH_CODE"
        private const val PREF_KEY_CATEGORY_PENDING = "PREF_KEY_CATEGORY_PENDING"
        private const val PREF_KEY_SUBSCRIBER_DATA = "PREF_KEY_SUBSCRIBER_DATA"
        private const val PREF_KEY_SUBSCRIBER_DATA_SYNCED = "PREF_KEY_SUBSCRIBER_DATA_SYNCED"
        private const val PREF_KEY_SUBSCRIBER_DATA_STALE = "PREF_KEY_SUBSCRIBER_DATA_STALE"
        private const val PREF_KEY_GROUP_STUDY_SETTING = "PREF_KEY_GROUP_STUDY_SETTING"
        private const val PREF_KEY_EMAIL_SETTING = "PREF_KEY_EMAIL_SETTING"

        /**
         * What clearUserData removes: the signed-in user's identity, session and per-user state.
         * Org, location, device and app-level values stay.
         */
        private val USER_DATA_KEYS = arrayOf(
            PREF_KEY_USER_TYPE, PREF_KEY_USER_ID, PREF_KEY_USER_NAME, PREF_KEY_USER_EMAIL,
            PREF_KEY_USER_MOBILE, PREF_KEY_USER_IMAGE_URL, PREF_KEY_TOKEN, PREF_KEY_REFRESH_TOKEN,
            PREF_KEY_SESSION_TOKEN, PREF_KEY_SESSION_EXPIRY, PREF_KEY_AUTH_USER_ID,
            PREF_KEY_AUTH_STUDENT_ID, PREF_KEY_CHAT_USER_ID, PREF_KEY_SECRET, PREF_KEY_STUDENT_ID,
            PREF_KEY_TUTOR_ID, PREF_KEY_PARENT_ID, PREF_KEY_PHONE_VERIFIED, PREF_KEY_GUEST,
            PREF_KEY_LOGIN_STEP, PREF_KEY_REGISTER_STEP, PREF_KEY_LOGIN_MODE, PREF_KEY_USER_HASH, PREF_KEY_SIGNUP_TYPE,
            PREF_KEY_SIGNUP_DATA, PREF_KEY_PERMISSIONS, PREF_KEY_USER_STATUS, PREF_KEY_PREMIUM_STATUS,
            PREF_KEY_USER_ROLE, PREF_KEY_USER_LOCATION, PREF_KEY_USER_NUMBER, PREF_KEY_LAST_LOGIN_DATE,
            PREF_KEY_REGISTRATION_ID, PREF_KEY_REFERRAL_CODE, PREF_KEY_PLAN_ID, PREF_KEY_TRIAL_DAYS,
            PREF_KEY_GRACE_DAYS, PREF_KEY_COIN_BALANCE, PREF_KEY_TOTAL_COMMITTED_COINS,
            PREF_KEY_STUDY_NAME, PREF_KEY_BATCH_ID, PREF_KEY_COURSE_ID, PREF_KEY_PIN_ENABLED,
            PREF_KEY_NOTIFICATION_COUNT, PREF_KEY_NOTIFICATION_ENABLED, PREF_KEY_NOTIFIED,
            PREF_KEY_REMINDER_SET, PREF_KEY_WELLE_NIA, PREF_KEY_OVERVIEW_STATE, PREF_KEY_STORED_IDS,
            PREF_KEY_LAST_SYNC_TIME, PREF_KEY_LAST_CACHE_TIME, PREF_KEY_OFFLINE_COUNT,
            PREF_KEY_SELECTED_TAB_POSITION, PREF_KEY_LAST_VIEWED_ID, PREF_KEY_ASSIGNMENT_ID,
            PREF_KEY_SELECTED_ID, PREF_KEY_LAST_USER_ID, PREF_KEY_USER_BIO, PREF_KEY_USER_DOB,
            PREF_KEY_IS_SUB_ADMIN, PREF_KEY_GUEST_ID, PREF_KEY_PARENTS_JSON, PREF_KEY_CHILDREN_JSON,
            PREF_KEY_PREMIUM_TYPE, PREF_KEY_PREMIUM_EXPIRY, PREF_KEY_IS_REVIEWER, PREF_KEY_CATEGORY_PENDING
        )
    }
}
