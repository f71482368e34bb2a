/*
 * Declares a view contract with one callback that receives FeeSettings.
 */
package app.fees

import app.base.mvp.MvpView
import co.valmera.app.data.model.payments.settings.FeeSettings

interface FeeSettingsView : MvpView {
    fun showFeeSettings(feeSettings: FeeSettings)
}
