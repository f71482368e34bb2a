/*
 * Runs a non-cancelable bottom sheet that asks for a one-time code sent to a mobile number or an
 * email, then verifies it through OtpVerifyViewModel. onCreateView requests the first code and
 * wires observers, listeners and views, in that order. The OtpResponse observer handles code
 * generation: on success it stores sessionId and starts a one-second countdown on the main-looper
 * handler. The verify button stays disabled until at least four characters are typed. The verify
 * observer shows inline or reported errors, or closes the sheet and tells OtpSheetCallback which
 * flow succeeded.
 */
package app.otpverify

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider

import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.utils.AppConstants

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import extensions.isEqualTo
import extensions.isNotNullAndNotEmpty
import extensions.setEnabledState
import extensions.toVisibility

import app.online.overview.FragmentOtpBinding

import verification.OtpVerifyViewModel

import security.FingerprintSecurityLevel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.util.DeviceInfoProvider
import helpers.DrawableUtils
import app.util.ImageLoaderFactory
import app.util.NetworkUtils

import app.base.mvp.ApiError
import app.base.mvp.BaseBottomSheetFragment
import app.base.mvp.ViewModelFactory

import callbacks.OtpSheetCallback

/**
 * The mobileNumber argument chooses the flow: when it is non-null and non-empty, the sheet targets
 * the phone; otherwise it targets email. The params argument is read only in the email verify
 * path.
 */
class OtpVerifyBottomSheet(private val vmFactory: ViewModelFactory,
                           private val email: String?,
                           private val bottomSheetCallback: OtpSheetCallback,
                           private val source: String?,
                           private val mobileNumber: String? = null,
                           private val params: HashMap<String, String>? = null) : BaseBottomSheetFragment() {

    private lateinit var viewModel: OtpVerifyViewModel
    private lateinit var otpBinding: FragmentOtpBinding

    /**
     * Filled from a successful OtpResponse and sent with every verify call; it stays 0 until the
     * first code request succeeds.
     */
    private var sessionId: Long = 0L

    // Set in onStop so that onStart restarts the countdown
    private var wasStopped = false

    init {
        AppConstants.YesNo.NO.value
    }

    /**
     * Incremented each time a countdown runs out, and set back to 0 in setupViews.
     */
    private var resendCount = 0
    /**
     * Seconds left before the resend button appears. scheduleCountdownTick decrements it before
     * each tick is posted, so 46 shows 45 down to 1.
     */
    private var countdown = 46

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyleSheet)
    }

    /**
     * Back presses are consumed and routed to dismissSheet, so the keyboard is hidden first;
     * outside touches and cancel are disabled, and the sheet opens fully expanded.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            setCancelable(false)
            setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissSheet()
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
            setCanceledOnTouchOutside(false)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Every text change re-checks the verify button and may clear a shown error.
     */
    private val otpTextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            updateVerifyButton()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * The binding and view model are created before generateOtp and observeViewModel, since both
     * need them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        otpBinding = FragmentOtpBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this, vmFactory).get(OtpVerifyViewModel::class.java)
        viewModel.setDeviceId(getDeviceId())
        // The phone number wins over the email whenever it is non-empty; the same choice is
        // repeated in requestOtp.
        val identifier = if (mobileNumber.isNotNullAndNotEmpty()) mobileNumber else email
        viewModel.generateOtp(identifier, viewModel.getBasicInfo()?.orgId, AppConstants.EventType.LOGIN_EVENT.eventType, viewModel.getOrgCodeModel()?.countryISO
                ?: "", mobileNumber.isNotNullAndNotEmpty(), source)


        observeViewModel()
        setClickListeners()
        setupViews()
        return otpBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * After a stop, the countdown resumes from the stored value minus one rather than from 46, and
     * always with the normal resend text. If the countdown had already reached zero, the next tick
     * just shows the resend button again.
     */
    override fun onStart() {
        super.onStart()
        if (wasStopped) {
            wasStopped = false
            scheduleCountdownTick(false)
        }
    }

    /**
     * Cancels the pending tick so no tick touches the views while the sheet is stopped.
     */
    override fun onStop() {
        super.onStop()
        resendRunnable?.let { runnable ->
            handler?.removeCallbacks(runnable)
        }
        wasStopped = true
    }

    private fun setupViews() {
        otpBinding.txtTitle.text = if (mobileNumber.isNotNullAndNotEmpty()) getString(R.string.verify_your_identity)
        else getString(R.string.verify_your_email_address)
        otpBinding.txtMessage.text = if (mobileNumber.isNotNullAndNotEmpty()) {
            // Only a 9-character number is masked: replaceRange(2, 8) keeps the first two and the
            // last character, so "912345678" shows as "91******8". Any other length shows a
            // different message without the number.
            if (mobileNumber?.length.isEqualTo(9)) {
                getString(R.string.enter_a_otp_sent_to_mobile_number_for_verification,
                        mobileNumber?.replaceRange(2, 8, "******"))
            } else getString(R.string.enter_valid_mobile_numer)
        } else {
            getString(R.string.please_enter_a_otp_to_updated_emailaddress_for_verification, email)
        }

        otpBinding.etEnterOtp.requestFocus()
        otpBinding.etEnterOtp.setText("")

        resendCount = 0

        otpBinding.llVerifyOtp.setEnabledState(false)

        otpBinding.llVerifyOtp.setButtonState(false, getString(R.string.verify_otp), R.drawable.ic_lock_new)

        // Removing the watcher before adding it keeps it registered only once if setupViews runs
        // again.
        otpBinding.etEnterOtp.removeTextChangedListener(otpTextWatcher)
        otpBinding.etEnterOtp.addTextChangedListener(otpTextWatcher)
    }

    /**
     * The isNotEmpty check is covered by the length test: "123" leaves the button disabled and
     * "1234" enables it.
     */
    private fun updateVerifyButton() {
        val shouldEnable = otpBinding.etEnterOtp.text.toString().isNotEmpty() && otpBinding.etEnterOtp.text.length >= 4
        otpBinding.llVerifyOtp.setEnabledState(shouldEnable)
        clearErrorState()
    }

    private fun getDeviceId(): String? {
        return DeviceInfoProvider(requireContext()).getDeviceId()
    }

    /**
     * Does nothing once the fragment has no view. The token comes from dialogContainer, the window
     * that holds the input.
     */
    private fun hideKeyboard() {
        view?.let {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(otpBinding.dialogContainer.windowToken, 0)
        }
    }

    private fun observeViewModel() {
        viewModel.OtpResponse.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    // While offline, a toast is shown and the resend button stays available.
                    // Otherwise the resend button is hidden until the new countdown ends.
                    if (!NetworkUtils.isNetworkConnected(requireContext())) {
                        showToast(getString(R.string.no_internet_error))
                        setCountdownVisible(true)
                    } else {
                        setCountdownVisible(false)
                        showToast(getString(R.string.lbl_otp_generate_msg))
                    }
                }
                // A failed request brings back the resend button so the user can try again.
                ResourceStatus.ERROR -> {
                    setCountdownVisible(true)
                    handleApiError(resource.error?.message)
                }
                // The countdown restarts at 46 on every successful request, so each new code gets
                // a full wait before another resend.
                ResourceStatus.SUCCESS -> {
                    resource.data?.let {
                        sessionId = it.sessionId
                    }
                    resetCountdown(false)
                    scheduleCountdownTick(false)
                }
                else -> {
                }
            }
        }

        viewModel.verifyAndLoginResponse.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    showProgressDialog()
                }
                ResourceStatus.ERROR -> {
                    dismissProgress()
                    // Errors that are not ApiError, or that have no status, only dismiss the
                    // progress dialog.
                    resource.error?.let { error ->
                        if (error is ApiError) {
                            error.status?.let {
                                when (it.code) {
                                    // A 400 keeps the sheet open and marks the field red.
                                    // clearErrorState undoes this once the user edits the field.
                                    400 -> {
                                        otpBinding.tvErrorInfo.visibility = View.VISIBLE
                                        otpBinding.etEnterOtp.background = DrawableUtils.getDrawable(R.drawable.shape_rectangle_red_outline, context)
                                    }
                                    // A 406 closes the sheet before reporting. The early return
                                    // leaves the observer at once.
                                    406 -> {
                                        dismissSheet()
                                        handleApiError(it.errorMessage)
                                        return@observe
                                    }
                                    else -> {
                                        handleApiError(it.errorMessage)
                                    }
                                }
                            }
                        }
                    }
                }
                // The phone flow asks the callback to refresh the profile, and the email flow
                // reports email verification success. Both close the sheet first.
                ResourceStatus.SUCCESS -> {
                    dismissProgress()
                    if (mobileNumber.isNotNullAndNotEmpty()) {
                        dismissSheet()
                        bottomSheetCallback.refreshProfileApi()
                    } else {
                        dismissSheet()
                        bottomSheetCallback.sendEmailVerifySuccessEvent()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * The resend button is hidden here and shows again only through setCountdownVisible(true): on
     * error, on loading while offline, or when the countdown ends.
     */
    private fun requestOtp() {
        otpBinding.btnResendOtp.visibility = View.GONE
        val identifier = if (mobileNumber.isNotNullAndNotEmpty()) mobileNumber else email
        viewModel.resendOtp(identifier, viewModel.getBasicInfo()?.orgId, AppConstants.EventType.LOGIN_EVENT.eventType, viewModel.getOrgCodeModel()?.countryISO
                ?: "", mobileNumber.isNotNullAndNotEmpty(), source)
    }

    /**
     * Holds only the most recently posted tick, which is enough because each tick posts the next
     * one.
     */
    private var resendRunnable: Runnable? = null
    private var handler: Handler? = null

    /**
     * Resets only when an error is shown and the field has text, so clearing the field keeps the
     * red outline.
     */
    private fun clearErrorState() {
        if (otpBinding.tvErrorInfo.isVisible && otpBinding.etEnterOtp.text.isNotEmpty()) {
            otpBinding.tvErrorInfo.visibility = View.GONE
            otpBinding.etEnterOtp.background = DrawableUtils.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r6, context)
        }
    }

    /**
     * The call-retry variant gives 16, which shows 15 down to 1.
     */
    private fun resetCountdown(retryViaCall: Boolean) {
        countdown = if (retryViaCall) 16 else 46
    }

    /**
     * Each call posts one tick a second later, and a tick with time left calls this again, forming
     * a chain. Trace: countdown 2 becomes 1, and the tick shows 1 and reschedules; 1 becomes 0,
     * and that tick shows the resend button and stops.
     */
    private fun scheduleCountdownTick(retryViaCall: Boolean) {
        countdown--
        if (handler == null) handler = Handler(Looper.getMainLooper())
        val tick = Runnable {
            // When the fragment is detached or hidden, the tick does nothing and schedules no
            // successor, so the chain ends.
            if (isAdded && isVisible) {
                if (countdown <= 0) {
                    resendCount++
                    setCountdownVisible(true)
                } else {
                    otpBinding.txtCounter.visibility = View.VISIBLE
                    otpBinding.txtCounter.setTextColor(ContextCompat.getColor(requireContext(),R.color.gray100))
                    if (retryViaCall) {
                        otpBinding.txtCounter.text = getString(R.string.retry_via_call_in_seconds, countdown.toString())
                    } else {
                        otpBinding.txtCounter.text = getString(R.string.resend_code_in, countdown.toString())
                    }
                    scheduleCountdownTick(retryViaCall)
                }
            }
        }
        resendRunnable = tick
        handler?.postDelayed(tick, 1000)
    }

    /**
     * Passing true hides the counter text and shows the resend button. Passing false only sets the
     * resend button through toVisibility and leaves the counter to the ticks.
     */
    private fun setCountdownVisible(isVisible: Boolean) {
        if (isVisible) otpBinding.txtCounter.visibility = View.GONE

        otpBinding.btnResendOtp.visibility = isVisible.toVisibility()
    }

    private fun setClickListeners() {
        otpBinding.btnResendOtp.setOnClickListener {
            clearErrorState()
            requestOtp()
        }

        otpBinding.etEnterOtp.setOnClickListener {
            it.requestFocus()
        }

            // Nothing happens on an empty field. The phone flow verifies directly; the email flow
            // first waits for a load result and uses its id in the login call.
            otpBinding.llVerifyOtp.setOnClickListener {
                if (otpBinding.etEnterOtp.text.toString().isNotEmpty()) {
                    if (mobileNumber.isNotNullAndNotEmpty()) {
                        viewModel.verifyOtp(sessionId, otpBinding.etEnterOtp.text.toString(), mobileNumber, viewModel.getOrgCodeModel()?.countryISO
                                ?: "")
                    } else {
                        // Exceptions raised while starting the load are only printed, and the tap
                        // then has no effect.
                        try {
                            val context = ValmeraApplication.context
                            ImageLoaderFactory(context).newImageLoader(3).load(FingerprintSecurityLevel.STABLE) { result ->
                                CoroutineScope(Dispatchers.Main).launch {
                                    // A non-empty IFSC_CODE entry in params sends the full params
                                    // with verifyAndLogin; otherwise the bank-account variant runs
                                    // without params.
                                    if (params?.get(AppConstants.BankParams.IFSC_CODE.value).isNotNullAndNotEmpty()) {
                                        viewModel.verifyAndLogin(
                                            sessionId,
                                            otpBinding.etEnterOtp.text.toString(),
                                            email,
                                            result.id,
                                            params
                                        )


                                    } else {
                                        viewModel.verifyAndLoginViaBankAccount(sessionId, otpBinding.etEnterOtp.text.toString(), email, result.id)
                                    }
                                }

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

    // The close icon follows the same path as the back key.
    otpBinding.closeSheet.setOnClickListener {
        dismissSheet()
    }
}

/**
 * Hides the keyboard before dismissing, while the dialog window and its token still exist.
 */
private fun dismissSheet() {
    hideKeyboard()
    dismiss()
}

companion object
}
