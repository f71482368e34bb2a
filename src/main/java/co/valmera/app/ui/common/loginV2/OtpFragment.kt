/*
 * Drives the OTP step of login, from sending the code through checking it. On a fresh start it
 * fetches the organisation's settings and sends the first OTP, unless the arguments already carry
 * a session id. The fragment holds the OTP session id: it comes from the arguments or from each
 * successful send or resend, and verify passes it to the view model together with the code
 * entered. Each verification result goes to the hosting LoginBottomSheetActivity through onResult,
 * so the fragment only works inside that activity.
 */
package co.valmera.app.ui.common.loginV2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.base.mvp.BaseFragment
import app.base.mvp.Resource
import app.login.LoginOtpViewModel
import app.login.OtpResult
import app.online.overview.FragmentOtpBinding
import co.andrea.gmffe.R
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.utils.AppConstants
import java.util.Locale
import java.util.TimeZone

/**
 * The OTP step of the login: keeps the organisation's time zone and time format, sends the OTP to
 * the contact (unless it was sent already), lets it be sent again, and checks the one entered. A
 * known account goes home; a new contact goes on to registration.
 */
class OtpFragment : BaseFragment() {

    lateinit var viewModel: LoginOtpViewModel
    private lateinit var binding: FragmentOtpBinding
    private val contact get() = requireArguments().getString(ARG_CONTACT).orEmpty()
    private val type get() = if (contact.contains('@')) 1 else 0
    private val orgId get() = viewModel.getBaseView().getOrgId()
    /**
     * Read from the cached org settings each time it is used. It is an empty string while no
     * settings are cached.
     */
    private val countryExt get() = viewModel.getCachedOrgSettings()?.data?.countryISO.orEmpty()
    private val eventType = AppConstants.EventType.LOGIN_EVENT.eventType.toString()
    private var sessionId = 0L
    /**
     * The first send counts as 1. Each resend pre-increments the count, so the first resend passes
     * 2 and the next passes 3.
     */
    private var otpCount = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activityComponent().injectOtpFragment(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[LoginOtpViewModel::class.java]
        binding = FragmentOtpBinding.inflate(inflater, container, false)
        binding.txtTitle.setText(R.string.verify_your_identity)
        binding.txtMessage.text = getString(R.string.enter_a_otp_sent_to_mobile_number_for_verification, contact)
        showVerifying(false)
        // Only SUCCESS results are handled. Each one replaces the session id, or sets it to 0 when
        // there is no data, and reveals the resend button.
        viewModel.getOtpResult().observe(viewLifecycleOwner) {
            if (it.status == ResourceStatus.SUCCESS) {
                sessionId = it.data?.sessionId ?: 0L
                binding.btnResendOtp.visibility = View.VISIBLE
            }
        }
        binding.btnResendOtp.setOnClickListener { viewModel.resendOtp(contact, orgId, type, false, eventType, ++otpCount, countryExt) }
        binding.llVerifyOtp.setOnClickListener { verify(binding.etEnterOtp.text.toString()) }
        binding.closeSheet.setOnClickListener { parentFragmentManager.popBackStack() }
        requireArguments().takeIf { it.containsKey(ARG_SESSION_ID) }?.let {
            sessionId = it.getLong(ARG_SESSION_ID)
            binding.btnResendOtp.visibility = View.VISIBLE
        }
        // Recreation after a configuration change skips this block, so settings are not refetched
        // and no second OTP is sent.
        if (savedInstanceState == null) {
            viewModel.fetchOrgSettings(Locale.getDefault().country, TimeZone.getDefault().id)
            if (sessionId == 0L) viewModel.sendOtp(contact, orgId, type, false, eventType, countryExt)
        }
        return binding.root
    }

    /** The check goes with the device's fingerprint, as every login does. */
    private fun verify(otp: String) = host.withFingerprint { print ->
        viewModel.verifyOtp(contact, otp, type, sessionId, orgId, print, false)
            .apply { removeObservers(viewLifecycleOwner) }.observe(viewLifecycleOwner, ::onResult)
    }

    /**
     * The cast throws ClassCastException if the fragment sits in any other activity.
     */
    private val host get() = requireActivity() as LoginBottomSheetActivity

    private fun onResult(result: Resource<OtpResult>) {
        // Every status reaches the host, including LOADING and errors, and result.data may be
        // null.
        showVerifying(result.status == ResourceStatus.LOADING)
        host.onNextStep(result.data)
    }

    private fun showVerifying(loading: Boolean) = binding.llVerifyOtp.setButtonState(loading, getString(R.string.verify_otp), R.drawable.ic_lock_new)

    companion object {
        const val ARG_CONTACT = "contact"
        const val ARG_SESSION_ID = "sessionId"

        /** The step for [contact]; with [sessionId], the OTP of that session was sent already. */
        fun newInstance(contact: String, sessionId: Long? = null) = OtpFragment().apply {
            arguments = bundleOf(ARG_CONTACT to contact)
            sessionId?.let { requireArguments().putLong(ARG_SESSION_ID, it) }
        }
    }
}
