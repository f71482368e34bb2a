/*
 * Shows the tutor's fee tax settings. onCreate injects the presenter, attaches it and asks it to
 * load. The presenter hands the settings back through showFeeSettings, which fills the two text
 * views. onDestroy detaches the presenter again.
 */
package co.valmera.app.ui.tutor.feemanagement.settings

import android.os.Bundle
import android.widget.TextView
import app.fees.FeeSettingsMvpPresenter
import app.fees.FeeSettingsView
import co.andrea.gmffe.R
import co.valmera.app.data.model.payments.settings.FeeSettings
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject

/** The tutor's fee settings: the tax on fees. */
class PaymentSettingsActivity : BaseActivity(), FeeSettingsView {

    @Inject
    lateinit var presenter: FeeSettingsMvpPresenter<FeeSettingsView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_settings)
        activityComponent.injectPaymentSettingsActivity(this)
        presenter.onAttach(this)
        presenter.loadFeeSettings()
    }

    override fun showFeeSettings(feeSettings: FeeSettings) {
        // A taxType of exactly 1 reads as exclusive; every other value reads as inclusive.
        findViewById<TextView>(R.id.tv_tax_type)!!.text = getString(R.string.tax_type_x,
            getString(if (feeSettings.taxType == 1) R.string.tax_exclusive else R.string.tax_inclusive))
        // A null taxValue fills the template with an empty string rather than the text "null".
        findViewById<TextView>(R.id.tv_tax_value)!!.text = getString(R.string.tax_value_x, feeSettings.taxValue?.toString().orEmpty())
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }
}
