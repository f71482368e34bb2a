/*
 * Contract for the settings presenter: reads stored notification and PIN flags, and sends updates
 * for group study, SMS, email and device removal.
 */
package app.settings

import app.base.mvp.MvpPresenter2

interface SettingsPresenter<V : SettingsView> : MvpPresenter2<V> {
    fun isGroupStudyEnabled(): Boolean
    fun updateEmailSetting(enabled: Boolean)
    fun isEmailEnabled(): Boolean
    fun getSettingsVersion(): Int
    fun updateSmsSetting(enabled: Boolean)
    fun setEmailEnabled(enabled: Boolean)
    fun removeDevice()
    fun setSmsEnabled(enabled: Boolean)
    fun isPinEnabled(): Boolean
    fun isSmsEnabled(): Boolean
    fun updateGroupStudySetting(enabled: Boolean)
}
