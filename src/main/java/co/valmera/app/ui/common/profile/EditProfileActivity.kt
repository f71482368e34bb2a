package co.valmera.app.ui.common.profile

import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.base.mvp.ViewModelFactory
import app.otpverify.OtpVerifyBottomSheet
import callbacks.OtpSheetCallback
import co.andrea.gmffe.R
import co.valmera.app.ui.base.BaseActivity
import ui.home.viewmodel.HomeScreensViewModel

/**
 * Verifies a new contact of the signed-in user in OtpVerifyBottomSheet: the mobile number (extra
 * "mobile"), else the email address (extra "email", with the bank details in "params"); opened with
 * neither, it asks for the new mobile number first. Once it is
 * verified, the stored profile is fetched again and the screen closes with RESULT_OK.
 */
class EditProfileActivity : BaseActivity(), OtpSheetCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectEditProfileActivity(this)
        if (savedInstanceState != null) return
        if (intent.hasExtra("mobile") || intent.hasExtra("email")) return verify(intent.getStringExtra("mobile"))
        val number = EditText(this).apply { inputType = InputType.TYPE_CLASS_PHONE; setHint(R.string.new_mobile_number) }
        AlertDialog.Builder(this).setView(number).setPositiveButton(R.string.verify_otp) { _, _ -> verify(number.text.toString()) }
            .setOnCancelListener { finish() }.show()
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    private fun verify(mobile: String?) = OtpVerifyBottomSheet(viewModelFactory as ViewModelFactory, intent.getStringExtra("email"), this,
        "profile", mobile, intent.getSerializableExtra("params") as HashMap<String, String>?)
        .show(supportFragmentManager, null)

    override fun refreshProfileApi() {
        val home = ViewModelProvider(this, viewModelFactory)[HomeScreensViewModel::class.java]
        home.getUserLoginDetails().observe(this) { setResult(RESULT_OK); finish() }
        home.fetchUserDetails()
    }

    override fun sendEmailVerifySuccessEvent() = refreshProfileApi()
}
