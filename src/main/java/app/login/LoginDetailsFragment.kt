package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.base.mvp.BaseFragment
import co.andrea.gmffe.R
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.utils.AppConstants

/**
 * A visitor's login (a guest's "Login"): the mobile number or email address to log in with, to
 * which the OTP is sent; the launcher's OTP step follows, as for a saved number.
 */
class LoginDetailsFragment : BaseFragment() {

    lateinit var viewModel: LoginOtpViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activityComponent().injectLoginDetailsFragment(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[LoginOtpViewModel::class.java]
        val view = inflater.inflate(R.layout.fragment_login_details, container, false)
        view.findViewById<View>(R.id.btn_send_otp).setOnClickListener {
            sendOtp(view.findViewById<EditText>(R.id.et_contact).text.toString().trim())
        }
        return view
    }

    /** Sends the OTP to [contact] (an email address when it has an @), then opens the OTP step for its session. */
    private fun sendOtp(contact: String) {
        viewModel.sendOtp(contact, viewModel.getBaseView().getOrgId(), if (contact.contains('@')) 1 else 0, false,
            AppConstants.EventType.LOGIN_EVENT.eventType.toString(), viewModel.getCachedOrgSettings()?.data?.countryISO.orEmpty())
        viewModel.getOtpResult().apply { removeObservers(viewLifecycleOwner) }.observe(viewLifecycleOwner) {
            val sessionId = it.data?.sessionId
            if (it.status == ResourceStatus.SUCCESS && sessionId != null) (requireActivity() as LoginBottomSheetActivity).openOtpStep(contact, sessionId)
        }
    }
}
