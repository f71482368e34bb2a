package app.fees

import app.base.mvp.MvpPresenter2

/**
 * Loads the tutor's fee settings; the result comes back through FeeSettingsView.showFeeSettings.
 */
interface FeeSettingsMvpPresenter<V : FeeSettingsView> : MvpPresenter2<V> {
    fun loadFeeSettings()
}
