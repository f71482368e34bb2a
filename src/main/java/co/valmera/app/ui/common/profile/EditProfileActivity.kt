package co.valmera.app.ui.common.profile

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.base.mvp.ViewModelFactory
import app.otpverify.OtpVerifyBottomSheet
import callbacks.OtpSheetCallback
import co.valmera.app.ui.base.BaseActivity
import ui.home.viewmodel.HomeScreensViewModel

/**
 * Verifies a new contact of the signed-in user in OtpVerifyBottomSheet: the mobile number (extra
 * "mobile"), else the email address (extra "email", with the bank details in "params"). Once it is
 * verified, the stored profile is fetched again and the screen closes with RESULT_OK.
 */
class EditProfileActivity : BaseActivity(), OtpSheetCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectEditProfileActivity(this)
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        if (savedInstanceState == null) OtpVerifyBottomSheet(viewModelFactory as ViewModelFactory, intent.getStringExtra("email"), this,
            "profile", intent.getStringExtra("mobile"), intent.getSerializableExtra("params") as HashMap<String, String>?)
            .show(supportFragmentManager, null)
    }

    override fun refreshProfileApi() {
        val home = ViewModelProvider(this, viewModelFactory)[HomeScreensViewModel::class.java]
        home.getUserLoginDetails().observe(this) { setResult(RESULT_OK); finish() }
        home.fetchUserDetails()
    }

    override fun sendEmailVerifySuccessEvent() = refreshProfileApi()
}
