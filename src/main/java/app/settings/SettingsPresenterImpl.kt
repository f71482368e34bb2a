/*
 * Presenter for the settings screen. Each update shows loading and sends the request on the io
 * scheduler. Back on the main thread, it stores the new value locally only after the server
 * succeeds, then shows a toast. On failure, it tells the view and, for a RetrofitException, gives
 * onError2 a bundle and an API name. navigateTo uses that same bundle and name to repeat the call.
 * The read methods compare stored strings with PermissionValue.YES.
 */
package app.settings

import android.os.Bundle
import android.text.TextUtils
import co.andrea.gmffe.R
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class SettingsPresenterImpl<V : SettingsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), SettingsPresenter<V> {

    /**
     * Replays an update chosen by API name, using the bundle keys the failure handlers wrote. The
     * three setting calls force-unwrap the bundle, so a null bundle throws for them. Unknown names
     * do nothing.
     */
    override fun navigateTo(bundle: Bundle?, apiName: String?) {
        when (apiName) {
            "API_GROUP_STUDY_SETTING" -> updateGroupStudySetting(bundle!!.getBoolean("PARAM_GROUP_STUDY"))
            "API_SMS_SETTING" -> updateSmsSetting(bundle!!.getBoolean("PARAM_SMS_ON"))
            "API_EMAIL_SETTING" -> updateEmailSetting(bundle!!.getBoolean("PARAM_EMAIL_ON"))
            "API_REMOVE_DEVICE" -> removeDevice()
            else -> { }
        }
    }

    override fun updateGroupStudySetting(enabled: Boolean) {
        // getView() is called before any attach check, so this must run while a view is attached.
        getView().showLoading()
        getCompositeDisposable().add(
            getDataManager().updateUserSettings(getDataManager().getAccessToken(), buildGroupStudyRequest(enabled))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ model ->
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    saveGroupStudySetting(enabled)
                    getView().showToast(R.string.settings_updated)
                }) { e ->
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    getView().onGroupStudyUpdateFailed()

                    // The key must match the one navigateTo reads, or a retry would send the
                    // default false.
                    val bundle = Bundle()
                    bundle.putBoolean("PARAM_GROUP_STUDY", enabled)

                    if (e is RetrofitException) {
                        onError2(e, bundle, "API_GROUP_STUDY_SETTING")
                    }
                }
        )
    }

    /**
     * For example, true becomes {"isGroupStudyEnabled":1} and false becomes
     * {"isGroupStudyEnabled":0}.
     */
    fun buildGroupStudyRequest(enabled: Boolean): JsonObject {
        val req = JsonObject()
        req.addProperty("isGroupStudyEnabled", if (enabled) 1 else 0)
        return req
    }

    /**
     * Stores the YES or NO permission value rather than a boolean.
     */
    fun saveGroupStudySetting(enabled: Boolean) {
        if (enabled) getDataManager().setGroupStudySetting(AppConstants.PermissionValue.YES.value) else getDataManager().setGroupStudySetting(AppConstants.PermissionValue.NO.value)
    }

    override fun updateSmsSetting(enabled: Boolean) {
        getView().showLoading()
        getCompositeDisposable().add(
            getDataManager().updateUserSettings(getDataManager().getAccessToken(), buildSmsRequest(enabled))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ model ->
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    saveSmsSetting(enabled)
                    getView().showToast(R.string.sms_settings_updated)
                }) { e ->
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    getView().onSmsUpdateFailed()

                    val bundle = Bundle()
                    bundle.putBoolean("PARAM_SMS_ON", enabled)

                    if (e is RetrofitException) {
                        onError2(e, bundle, "API_SMS_SETTING")
                    }
                }
        )
    }

    /**
     * Writes locally through setEmailEnabled with no server request. saveEmailSetting uses a
     * different setter.
     */
    override fun setEmailEnabled(enabled: Boolean) {
        getDataManager().setEmailEnabled(enabled)
    }

    /**
     * Does nothing when the stored device token is null or empty, so no loading indicator is
     * shown. The token is sent with a false flag.
     */
    override fun removeDevice() {
        val deviceId = getDataManager().getDeviceToken()
        if (!TextUtils.isEmpty(deviceId)) {
            getView().showLoading()
            getCompositeDisposable().add(
                getDataManager().removeDevice(
                    getDataManager().getAccessToken(),
                    buildDeviceJson(deviceId, false)
                )
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe({ model ->
                        if (!isViewAttached()) return@subscribe
                        getView().hideLoading()
                        getView().onDeviceRemoved()
                    }) { e ->
                        if (!isViewAttached()) return@subscribe
                        getView().hideLoading()
                        if (e is RetrofitException) {
                            // Passes no bundle, because navigateTo repeats removeDevice without
                            // parameters.
                            onError2(e, null, "API_REMOVE_DEVICE")
                        }
                    }
            )
        }
    }

    override fun setSmsEnabled(enabled: Boolean) {
        getDataManager().setSmsEnabled(enabled)
    }

    override fun isPinEnabled(): Boolean {
        return getDataManager().isPinEnabled()
    }

    /**
     * Reads a boolean directly, unlike isSmsEnabled and isEmailEnabled, which compare stored
     * strings.
     */
    override fun isGroupStudyEnabled(): Boolean {
        return getDataManager().isGroupStudyEnabled()
    }

    override fun isSmsEnabled(): Boolean {
        // True only when the stored value equals YES. Any other value, or no value, gives false.
        return getDataManager().getSmsSetting() == AppConstants.PermissionValue.YES.value
    }

    override fun isEmailEnabled(): Boolean {
        return getDataManager().getEmailSetting() == AppConstants.PermissionValue.YES.value
    }

    override fun getSettingsVersion(): Int {
        return getDataManager().getSettingsVersion()
    }

    fun saveSmsSetting(enabled: Boolean) {
        if (enabled) getDataManager().setSmsSetting(AppConstants.PermissionValue.YES.value) else getDataManager().setSmsSetting(AppConstants.PermissionValue.NO.value)
    }

    /**
     * Follows the same flow as updateGroupStudySetting, but with the email request, the email
     * toast and the PARAM_EMAIL_ON retry key.
     */
    override fun updateEmailSetting(enabled: Boolean) {
        getView().showLoading()
        getCompositeDisposable().add(
            getDataManager().updateUserSettings(getDataManager().getAccessToken(), buildEmailRequest(enabled))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ model: Any ->
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    saveEmailSetting(enabled)
                    getView().showToast(R.string.email_settings_updated)
                }) { e ->
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    getView().onEmailUpdateFailed()

                    val bundle = Bundle()
                    bundle.putBoolean("PARAM_EMAIL_ON", enabled)

                    if (e is RetrofitException) {
                        onError2(e, bundle, "API_EMAIL_SETTING")
                    }
                }
        )
    }

    fun buildEmailRequest(enabled: Boolean): JsonObject {
        val req = JsonObject()
        // The server field is "email", sent as 1 or 0.
        req.addProperty("email", if (enabled) 1 else 0)
        return req
    }

    fun buildSmsRequest(enabled: Boolean): JsonObject {
        val req = JsonObject()
        // The server field is "sms", sent as 1 or 0.
        req.addProperty("sms", if (enabled) 1 else 0)
        return req
    }

    fun saveEmailSetting(enabled: Boolean) {
        if (enabled) getDataManager().setEmailSetting(AppConstants.PermissionValue.YES.value) else getDataManager().setEmailSetting(AppConstants.PermissionValue.NO.value)
    }

    companion object
}
