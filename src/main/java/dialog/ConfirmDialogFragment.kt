/*
 * Shows a confirmation dialog with a message, an optional detail line and two tappable options,
 * with all labels taken from fragment arguments. newInstance packs the four strings into a Bundle.
 * onCreateView inflates the binding and then calls setupViews, which reads the strings back onto
 * the views and routes option taps to the ConfirmListener given through setListener. The binding
 * exists only between onCreateView and onDestroyView.
 */
package dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import co.andrea.gmffe.R
import app.online.overview.DialogConfirmBinding
import listeners.ConfirmListener
import extensions.gone
import extensions.visible

class ConfirmDialogFragment : DialogFragment() {

    private var leftOption: String? = null
    private var rightOption: String? = null
    private var dialogMessage: String? = null
    private var detailMessage: String? = null
    private var binding: DialogConfirmBinding? = null
    /**
     * The listener is not stored in the arguments. After the system recreates the fragment it
     * stays null until setListener is called again, and taps do nothing until then.
     */
    private var listener: ConfirmListener? = null

    companion object Factory {
        fun newInstance(
            leftOption: String?,
            rightOption: String?,
            message: String?,
            detailMessage: String?
        ): ConfirmDialogFragment {
            // Arguments go in a Bundle rather than in constructor fields so the framework can
            // restore them when it recreates the fragment; any of the four may be null.
            val args = Bundle()
            args.putString("LEFT_OPTION", leftOption)
            args.putString("RIGHT_OPTION", rightOption)
            args.putString("DIALOG_MESSAGE", message)
            args.putString("DETAIL_MESSAGE", detailMessage)
            val fragment = ConfirmDialogFragment()
            fragment.arguments = args
            return fragment
        }

    }


    private fun onLeftClicked(view: View) {
        listener?.onLeftOptionClick()
    }

    private fun onRightClicked(view: View) {
        listener?.onRightOptionClick()
    }


    fun getBinding(): DialogConfirmBinding? {
        return binding
    }


    fun setupViews() {
        // requireArguments throws if the fragment was not built through newInstance; while binding
        // is null, every view update below is skipped without error.
        leftOption = requireArguments().getString("LEFT_OPTION")
        rightOption = requireArguments().getString("RIGHT_OPTION")
        dialogMessage = requireArguments().getString("DIALOG_MESSAGE")
        detailMessage = requireArguments().getString("DETAIL_MESSAGE")
        binding?.tvMessage?.text = dialogMessage

        // A null or empty detail message hides its view with gone; any other text shows the view
        // with that text.
        if(TextUtils.isEmpty(detailMessage)){
            binding?.tvDetailMessage?.let { gone(it) }
        }else{
            binding?.tvDetailMessage?.let { visible(it) }
            binding?.tvDetailMessage?.text = detailMessage
        }

        // Neither tap handler dismisses the dialog; each only forwards to the listener.
        binding?.tvLeftOption?.setOnClickListener { onLeftClicked(it) }
        binding?.tvRightOption?.setOnClickListener { onRightClicked(it) }

        binding?.tvLeftOption?.text = leftOption
        binding?.tvRightOption?.text = rightOption
    }


    fun setListener(listener: ConfirmListener?) {
        this.listener = listener
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogConfirmBinding.inflate(inflater, container, false)
        setupViews()
        dialog?.window?.setBackgroundDrawableResource(R.drawable.shape_rectangle_filled_white_outline_r16)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }


}
