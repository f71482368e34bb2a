package co.valmera.app.ui.common.loginV2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.login.InjectableFragment
import app.login.LoginDetailsFragment
import app.login.LoginFragment
import app.login.LoginViewModel
import app.login.OtpResult
import app.util.ImageLoaderFactory
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.ForceUpdateModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.signup.SignUpActivityV2
import co.valmera.app.ui.parent.home.ParentHomeActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.AppConstants.UserType
import com.google.gson.Gson
import com.truecaller.android.sdk.TrueProfile
import com.truecaller.android.sdk.TruecallerSdk
import java.util.Locale
import java.util.TimeZone
import qr.WhatsAppConsent
import security.FingerprintSecurityLevel

/**
 * The app's first screen: it loads the organisation's login settings and checks whether this
 * version must be updated, then offers the saved account (verified by OTP in OtpFragment), a guest
 * visit, or the number Truecaller or WhatsApp vouches for (LoginFragment); a guest's login link asks
 * for the number or email to verify (LoginDetailsFragment). A logged-in user goes straight home;
 * WhatsApp brings its consent back in the link the app is opened with. A new user signs up.
 */
class LoginBottomSheetActivity : BaseActivity(), LoginFragment.Listener {

    lateinit var viewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectLoginBottomSheetActivity(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[LoginViewModel::class.java]
        if (viewModel.isUserLoggedIn()) return openHome()
        viewModel.getForceUpdateLiveData().observe(this) { event -> event.getContentIfNotHandled()?.let { showForceUpdate(it) } }
        viewModel.getLoginResultLiveData().observe(this) {
            if (it.status == ResourceStatus.SUCCESS) openHome() else if (it.status == ResourceStatus.ERROR) showError(it.message)
        }
        viewModel.fetchOrgSettings(Locale.getDefault().country, TimeZone.getDefault().id)
        viewModel.checkForceUpdate(viewModel.baseView.getOrgCode(), packageManager.getPackageInfo(packageName, 0).versionName)
        if (savedInstanceState == null) {
            val consent = WhatsAppConsent.fromLink(intent.data)
            if (consent != null) signIn(null, consent)
            else supportFragmentManager.beginTransaction().add(android.R.id.content,
                if (intent.data?.lastPathSegment == SCREEN_LOGIN) LoginDetailsFragment() else LoginFragment().apply { pageActivated = true }).commit()
        }
    }

    override fun onGuestSelected(guestData: String) = viewModel.loginWithOrgId(viewModel.baseView.getOrgId())

    override fun onCredentialsSelected(credentials: String) = openOtpStep(credentials, null)

    /** The OTP step for [contact]: LoginDetailsFragment sent its OTP already (session [sessionId]), else the step sends it. */
    fun openOtpStep(contact: String, sessionId: Long?) {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, OtpFragment.newInstance(contact, sessionId))
            .addToBackStack(null).commit()
    }

    override fun onTruecallerSelected() = signIn(TruecallerSdk.getUserProfile(this), null)

    override fun onWhatsAppSelected() = WhatsAppConsent.request(this)

    /** The user the Truecaller profile or WhatsApp consent proves (a mobile number, type 0), logged in or sent to sign up. */
    private fun signIn(profile: TrueProfile?, consent: WhatsAppConsent?) = withFingerprint { print ->
        viewModel.fetchRegistrationData(0, viewModel.baseView.getOrgId(), print, profile, consent)
            .apply { removeObservers(this@LoginBottomSheetActivity) }.observe(this) { onNextStep(it.data) }
    }

    /** Where a login leads: home once logged in, sign-up for a new contact, or the server's word on an existing account. */
    fun onNextStep(next: OtpResult?) {
        when (next) {
            is OtpResult.Success, is OtpResult.LoggedIn -> openHome()
            is OtpResult.Registration -> startActivity(Intent(this, SignUpActivityV2::class.java)
                .putExtra(SignUpActivityV2.PARAM_REGISTRATION_DATA, Gson().toJson(next.registrationData)))
            is OtpResult.Conflict -> showError(next.errorBody)
            is OtpResult.UserExists -> showError(next.message)
            null -> Unit
        }
    }

    override fun onDismiss() = finish()

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val page = supportFragmentManager.findFragmentById(android.R.id.content)
        if (page is InjectableFragment) page.onDismissRequested() else super.onBackPressed()
    }

    /** The home of the user's type (the student's, the parent's, or the tutor's, a guest's too), with the link the app was opened by, in place of the screens before (a guest's, when the guest logged in). */
    fun openHome() {
        startActivity(Intent(this, homeOf(viewModel.dataManager.getUserType()))
            .setData(intent.data?.takeIf { WhatsAppConsent.fromLink(it) == null && it.lastPathSegment != SCREEN_LOGIN })
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    companion object {
        /** The link's screen for a visitor who wants to log in (a guest's "Login"): the contact is asked for. */
        const val SCREEN_LOGIN = "UTIL_LOGIN_REGISTRATION"
    }
}

/** The home of a user's type: the student's, the parent's, or the tutor's (a guest's too). */
fun homeOf(userType: Int?): Class<out HomeActivity> = when (userType) {
    UserType.STUDENT.value -> StudentHomeActivity::class.java
    UserType.PARENT.value -> ParentHomeActivity::class.java
    else -> HomeActivity::class.java
}

/** Runs [block] on the main thread with the device's fingerprint, which every login sends. */
fun Activity.withFingerprint(block: (String) -> Unit) {
    ImageLoaderFactory(applicationContext).newImageLoader(3).load(FingerprintSecurityLevel.STABLE) { print ->
        runOnUiThread { block(print.id) }
    }
}

/** Asks for the update when this version must be updated; the dialog stays until the store opens. */
fun BaseActivity.showForceUpdate(update: ForceUpdateModel.ForceUpdate) {
    if (update.isForceUpdate != 1) return
    AlertDialog.Builder(this).setMessage(update.message).setCancelable(false)
        .setPositiveButton(R.string.update) { _, _ -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(update.updateUrl))) }
        .show()
}
