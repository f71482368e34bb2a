/*
 * Builds a two-button AlertDialog from four strings that newInstance stores in the fragment's
 * arguments, so the texts survive recreation. The listener is a plain field, so after recreation
 * it is null and the button clicks do nothing until it is set again. Clicks are wired in the show
 * listener because getButton returns the AlertDialog's buttons only once the dialog has been
 * shown.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks to confirm making a video active or inactive. The buttons don't close the dialog by
 * themselves: the listener decides, e.g. by calling dismiss().
 */
class VisibilityDialog : DialogFragment() {

    interface Listener {
        fun onNegativeClick()
        fun onPositiveClick()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws IllegalStateException when the fragment was created without
        // newInstance.
        val args = requireArguments()
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setNegativeButton(args.getString(ARG_NEGATIVE), null)
            .setPositiveButton(args.getString(ARG_POSITIVE), null)
            .create()
        // Replacing the buttons' own click listeners, instead of passing listeners to the builder,
        // bypasses AlertDialog's handler that would dismiss it on click.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { listener?.onNegativeClick() }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { listener?.onPositiveClick() }
        }
        return dialog
    }

    companion object {
        const val TAG = "VisibilityDialog"
        private const val ARG_NEGATIVE = "NEGATIVE"
        private const val ARG_POSITIVE = "POSITIVE"
        private const val ARG_TITLE = "TITLE"
        private const val ARG_MESSAGE = "MESSAGE"

        @JvmStatic
        fun newInstance(negativeText: String?, positiveText: String?, title: String?, message: String?): VisibilityDialog {
            val dialog = VisibilityDialog()
            dialog.arguments = Bundle().apply {
                putString(ARG_NEGATIVE, negativeText)
                putString(ARG_POSITIVE, positiveText)
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
            }
            return dialog
        }
    }
}
