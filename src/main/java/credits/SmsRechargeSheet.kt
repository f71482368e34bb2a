/*
 * A bottom sheet where the user picks a coin amount on a slider that moves in steps of
 * `coinsPerStep`, with the matching SMS count updated live. On confirm, the choice goes to
 * `OnRechargeListener`. `newInstance` puts its inputs in the arguments bundle. `onViewCreated`
 * reads them back, then `setupSlider` sets the range, and after that `setupViews` parses the ratio
 * and wires the listeners. The binding exists only between `onCreateView` and `onDestroyView`.
 */
package credits

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import co.andrea.gmffe.R

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.slider.Slider

import app.online.overview.SmsRechargeBinding

import app.util.Logger

class SmsRechargeSheet : BottomSheetDialogFragment() {

    companion object {

        private const val PARAM_COINS_PER_STEP = "PARAM_COINS_PER_STEP"
        private const val PARAM_SMS_COIN_RATIO = "PARAM_SMS_COIN_RATIO"
        private const val PARAM_MAX_VALUE = "PARAM_MAX_VALUE"

        /**
         * The values are stored in arguments, not fields, so they are still there when the system
         * recreates the fragment.
         */
        fun newInstance(coinsPerStep: Int, smsCoinRatio: String, maxAmount: Int): SmsRechargeSheet {
            return SmsRechargeSheet().apply {
                arguments = Bundle().apply {
                    putInt(PARAM_COINS_PER_STEP, coinsPerStep)
                    putString(PARAM_SMS_COIN_RATIO, smsCoinRatio)
                    putInt(PARAM_MAX_VALUE, maxAmount)
                }
            }
        }
    }

    private var binding: SmsRechargeBinding? = null

    private var coinsPerStep: Int = 0

    private var maxAmount: Float? = null

    private var smsCount: Int = 0

    private var smsCoinRatio: String? = null

    private var ratioCoins: Int = 0

    private var ratioSms: Int = 0

    private var selectedCoins: Int? = null

    interface OnRechargeListener {
        fun onRechargeConfirmed(coinsUsed: Int, smsCount: Int)
    }

    /** The host activity's once the system brings the sheet back after rotation or process death. */
    private var listener: OnRechargeListener? = null
        get() = field ?: activity as? OnRechargeListener

    /**
     * This throws outside the view's lifetime, that is, before `onCreateView` or after
     * `onDestroyView`.
     */
    fun requireBinding(): SmsRechargeBinding = binding!!

    private fun setupSlider() {
        val stepSize = coinsPerStep
        requireBinding().slider.apply {
            value = stepSize.toFloat()
            this.stepSize = stepSize.toFloat()
            valueFrom = stepSize.toFloat()

            maxAmount?.let {
                // The maximum is rounded down to a whole number of steps. For example, a max of
                // 250 with a step of 100 gives 200.
                val roundedMax = it - (it % stepSize)
                // For example, a max of 150 with a step of 100 rounds to 100. That is not above
                // `valueFrom`, so the slider goes to the else branch.
                if (roundedMax > valueFrom) {
                    valueTo = roundedMax
                } else {
                    // Less than one extra step is available, so the slider cannot move.
                    valueTo = valueFrom + this.stepSize
                    isEnabled = false
                }
                // The label shows the rounded maximum and not `valueTo`.
                requireBinding().tvMaxValue.text = Logger.getNumberFormat().format((it - (it % stepSize)).toInt())
            }
        }
        requireBinding().tvMinValue.text = Logger.getNumberFormat().format(stepSize)
        setupViews()
    }

    private fun setupViews() {
        // The ratio arrives as "coins/sms"
        val parts = smsCoinRatio?.split("/")

        // With fewer than two parts, both ratio fields stay 0. A part that is not numeric makes
        // `toInt` throw `NumberFormatException`.
        if (parts.isNullOrEmpty().not() && (parts?.size ?: 0) >= 2) {
            parts?.let {
                ratioCoins = it[0].toInt()
                ratioSms = it[1].toInt()
            }
        }

        // The slider's formula for its first value, e.g. ratio "10/2" and 100 coins gives 20.
        smsCount = ((ratioSms.toFloat() / ratioCoins) * coinsPerStep).toInt()
        // This matches the slider's starting value, so confirming without moving the slider
        // reports `coinsPerStep`.
        selectedCoins = coinsPerStep

        requireBinding().tvSmsCount.text = getString(R.string.sms_count, smsCount.toString())

        requireBinding().btnCancel.setOnClickListener { handleCancelClick(it) }
        // The change listener is added after the initial value is set, so setup does not trigger
        // it.
        requireBinding().slider.addOnChangeListener { slider, value, fromUser -> handleSliderChange(slider, value, fromUser) }
        requireBinding().btnConfirm.setOnClickListener { handleConfirmClick(it) }
    }

    private fun handleSliderChange(slider: Slider, value: Float, fromUser: Boolean) {
        // E.g. ratio "10/2" and value 200 gives (2 / 10) * 200 = 40.
        smsCount = ((ratioSms.toFloat() / ratioCoins) * value).toInt()
        // The slider only lands on step values, so truncating to an Int loses nothing.
        selectedCoins = value.toInt()
        requireBinding().tvSmsCount.text = getString(R.string.sms_count, smsCount.toString())
    }

    private fun handleCancelClick(view: View) {
        dismiss()
    }

    private fun handleConfirmClick(view: View) {
        // `selectedCoins` is null only before `setupViews` has run. The sheet is dismissed whether
        // or not a listener exists.
        selectedCoins?.let { coins ->
            listener?.onRechargeConfirmed(coins, smsCount)
        }
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // `attachToRoot` is false because the dialog fragment adds the returned root view itself.
        binding = SmsRechargeBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views. After this, `requireBinding` throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, the fields keep their defaults. A missing max reads as 0 and becomes
        // 0f.
        arguments?.let { args ->
            coinsPerStep = args.getInt(PARAM_COINS_PER_STEP)
            smsCoinRatio = args.getString(PARAM_SMS_COIN_RATIO)
            maxAmount = args.getInt(PARAM_MAX_VALUE).toFloat()
        }
        setupSlider()
    }

    /**
     * A listener set here takes priority over the activity fallback. It is a plain field, so it is
     * not kept when the fragment is recreated.
     */
    fun setListener(listener: OnRechargeListener?) {
        this.listener = listener
    }
}
