/*
 * Shows a ConfirmDialog from a DialogFragment, building it in each onCreateDialog from the four
 * strings that newInstance stores in the arguments. The anonymous ConfirmDialogListener overrides
 * the two click methods. It forwards them, without the dialog type, to the optional listener set
 * through setListener.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import listener.ConfirmListener

/**
 * A confirmation in a DialogFragment: [newInstance]'s negative label cancels, its positive label
 * confirms; the title and message are shown above them. The listener gets the answer.
 */
class ConfirmationDialog : DialogFragment() {

    private var listener: ConfirmListener? = null

    fun setListener(listener: ConfirmListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Title and message fill the dialog's title and message lines; with a null or empty
        // negative label, only the positive button appears.
        return ConfirmDialog(
            requireContext(), 0, 0,
            args.getString(ARG_TITLE), args.getString(ARG_MESSAGE), args.getString(ARG_POSITIVE),
            object : ConfirmDialog.ConfirmDialogListener {
                override fun onPositiveClick(dialogType: Int) {
                    listener?.onPositiveClick()
                }

                override fun onNegativeClick(dialogType: Int) {
                    listener?.onNegativeClick()
                }
            },
            true, args.getString(ARG_NEGATIVE)
        )
    }

    companion object {
        const val TAG = "ConfirmationDialog"
        private const val ARG_NEGATIVE = "ARG_NEGATIVE"
        private const val ARG_POSITIVE = "ARG_POSITIVE"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        /**
         * The strings live in a Bundle, so they survive recreation; the listener field is not kept
         * there and is null in a recreated instance.
         */
        fun newInstance(negative: String?, positive: String?, title: String?, message: String?) = ConfirmationDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_NEGATIVE, negative)
                putString(ARG_POSITIVE, positive)
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
            }
        }
    }
}
