/*
 * Lets the user switch three account settings, remove this device and log out. The presenter is
 * attached first; then each switch is set to the presenter's current value with its listener
 * detached. After that, only a real user flip reaches the presenter's update call. If an update
 * fails, the presenter calls back and the switch is reset the same silent way. The presenter is
 * detached in `onDestroy`.
 */
package co.valmera.app.ui.common.settings

import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import androidx.lifecycle.ViewModelProvider
import app.login.LoginViewModel
import co.andrea.gmffe.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import app.settings.SettingsPresenter
import app.settings.SettingsView
import com.google.android.material.switchmaterial.SwitchMaterial
import javax.inject.Inject

/**
 * The user's settings: group study, SMS and email notices, each saved on the server when switched,
 * removing this device, and logging out. A switch the server refused goes back to where it was.
 */
class SettingsActivity : BaseActivity(), SettingsView {

    /**
     * Filled in by the injection call in `onCreate`, which must run before anything touches the
     * presenter.
     */
    @Inject
    lateinit var presenter: SettingsPresenter<SettingsView>

    private lateinit var groupStudySwitch: SwitchMaterial
    private lateinit var smsSwitch: SwitchMaterial
    private lateinit var emailSwitch: SwitchMaterial

    /**
     * Each listener is kept as a field so `setChecked` can detach it and reattach the very same
     * instance.
     */
    private val groupStudyListener = CompoundButton.OnCheckedChangeListener { _, checked -> presenter.updateGroupStudySetting(checked) }
    private val smsListener = CompoundButton.OnCheckedChangeListener { _, checked -> presenter.updateSmsSetting(checked) }
    private val emailListener = CompoundButton.OnCheckedChangeListener { _, checked -> presenter.updateEmailSetting(checked) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectSettingsActivity(this)
        setContentView(R.layout.activity_settings)
        title = getString(R.string.settings)
        groupStudySwitch = findViewById<SwitchMaterial>(R.id.switch_group_study)!!
        smsSwitch = findViewById<SwitchMaterial>(R.id.switch_sms)!!
        emailSwitch = findViewById<SwitchMaterial>(R.id.switch_email)!!
        // Attached before the switches are read or any listener is attached, so the presenter has
        // its view before it is called.
        presenter.onAttach(this)
        // Setting the starting value silently keeps the saved value from being sent back to the
        // presenter as a change.
        setChecked(groupStudySwitch, presenter.isGroupStudyEnabled(), groupStudyListener)
        setChecked(smsSwitch, presenter.isSmsEnabled(), smsListener)
        setChecked(emailSwitch, presenter.isEmailEnabled(), emailListener)
        findViewById<android.view.View>(R.id.btn_remove_device)!!.setOnClickListener { presenter.removeDevice() }
        findViewById<android.view.View>(R.id.btn_logout)!!.setOnClickListener { logout() }
    }

    /** Leaves the push topics for unregistered users, clears the session and starts over at the launcher. */
    private fun logout() {
        // Uses the activity's factory; this view model's base view supplies the org code and
        // clears the stored session.
        val login = ViewModelProvider(this, viewModelFactory)[LoginViewModel::class.java]
        login.unregisterUserTopic(login.baseView.getOrgCode())
        login.baseView.clearSession()
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to
        // signed-in screens.
        startActivity(Intent(this, LoginBottomSheetActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    /** Sets the switch without reporting it as the user's change. */
    private fun setChecked(switch: SwitchMaterial, checked: Boolean, listener: CompoundButton.OnCheckedChangeListener) {
        // Without this, assigning `isChecked` would fire the listener and send the restored value
        // as a new update.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = checked
        switch.setOnCheckedChangeListener(listener)
    }

    /**
     * Resets the switch to the value the presenter reports, without triggering another update.
     */
    override fun onGroupStudyUpdateFailed() = setChecked(groupStudySwitch, presenter.isGroupStudyEnabled(), groupStudyListener)

    override fun onSmsUpdateFailed() = setChecked(smsSwitch, presenter.isSmsEnabled(), smsListener)

    override fun onEmailUpdateFailed() = setChecked(emailSwitch, presenter.isEmailEnabled(), emailListener)

    override fun onDeviceRemoved() {
        showToastRes(R.string.device_removed)
        finish()
    }

    /**
     * Detaches before the base teardown, so no late presenter callback reaches a destroyed screen.
     */
    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }
}
