package co.valmera.app.ui.common.signup

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import app.base.mvp.Resource
import app.login.LoginOtpViewModel
import app.login.LoginViewModel
import app.login.OtpResult
import co.andrea.gmffe.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.loginV2.RegistrationData
import co.valmera.app.ui.common.loginV2.homeOf
import co.valmera.app.ui.common.loginV2.withFingerprint
import co.valmera.app.utils.AppConstants.UserType
import com.google.gson.Gson
import extensions.isSet

/**
 * Sign-up of a contact the server has no signed-up account for (the launcher's registration step):
 * the user's name, type (a parent only where the organisation has parent login) and, where the
 * organisation requires it, email. The account is made by the login the user proved: the OTP's
 * (LoginOtpViewModel.loginUser), or the Truecaller profile's or WhatsApp consent's
 * (LoginViewModel.loginUser); then the new user's home opens.
 */
class SignUpActivityV2 : BaseActivity() {

    private lateinit var data: RegistrationData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectSignUpActivityV2(this)
        setContentView(R.layout.activity_sign_up)
        data = Gson().fromJson(intent.getStringExtra(PARAM_REGISTRATION_DATA), RegistrationData::class.java)
        findViewById<View>(R.id.et_email)!!.visibility = if (data.emailRequired.isSet() && data.loginVia != 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.rb_parent)!!.visibility = if (data.referralAllowed.isSet()) View.VISIBLE else View.GONE
        val viewModels = ViewModelProvider(this, viewModelFactory)
        val result: LiveData<Resource<OtpResult>>
        val signUp: (Int, String, String?, String) -> Unit
        val signedUpType: () -> Int?
        if (data.otp != null) {
            val viewModel = viewModels[LoginOtpViewModel::class.java]
            result = viewModel.getLoginResult()
            signedUpType = { viewModel.getUserDetails()?.type }
            signUp = { type, name, email, print ->
                viewModel.loginUser(type, name, viewModel.getCachedOrgSettings()?.data?.countryISO.orEmpty(), mobile(),
                    email, data.otp, data.sessionId ?: 0L, print)
            }
        } else {
            val viewModel = viewModels[LoginViewModel::class.java]
            result = viewModel.getNextStepLiveData()
            signedUpType = { viewModel.baseView.getUserDetails()?.type }
            signUp = { type, name, email, print ->
                viewModel.loginUser(type, name, viewModel.getCachedOrgSettings()?.data?.countryISO.orEmpty(), mobile(),
                    email, data.trueCallerProfile, data.whatsappId, print)
            }
        }
        result.observe(this) { if (it.status == ResourceStatus.SUCCESS) openHome(signedUpType()) }
        findViewById<View>(R.id.btn_sign_up)!!.setOnClickListener {
            val email = if (data.loginVia == 1) data.enteredMobileNumberOrEmail else text(R.id.et_email).takeIf { it.isNotEmpty() }
            withFingerprint { print -> signUp(userType(), text(R.id.et_name), email, print) }
        }
    }

    /** The mobile number the user logged in with; none for an email login. */
    private fun mobile() = data.enteredMobileNumberOrEmail.takeIf { data.loginVia != 1 }

    private fun text(id: Int) = findViewById<EditText>(id)!!.text.toString().trim()

    /** The type picked (AppConstants.UserType), 0 while none is. */
    private fun userType() = when (findViewById<RadioGroup>(R.id.rg_user_type)!!.checkedRadioButtonId) {
        R.id.rb_tutor -> UserType.TUTOR.value
        R.id.rb_student -> UserType.STUDENT.value
        R.id.rb_parent -> UserType.PARENT.value
        else -> 0
    }

    /** The home of the new user's type, as the login saved it. */
    private fun openHome(userType: Int?) {
        startActivity(Intent(this, homeOf(userType))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    companion object {
        /** The RegistrationData of the login step, as JSON. */
        const val PARAM_REGISTRATION_DATA = "PARAM_REGISTRATION_DATA"
    }
}
