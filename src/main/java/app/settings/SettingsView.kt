/*
 * Callbacks the settings presenter invokes when updates fail or the device is removed.
 */
package app.settings

import app.base.mvp.MvpView

interface SettingsView : MvpView {
    fun onGroupStudyUpdateFailed()
    fun onEmailUpdateFailed()
    fun onDeviceRemoved()
    fun onSmsUpdateFailed()
}
