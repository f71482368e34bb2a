/*
 * Shows an AlertDialog with a single-line text field and two buttons, configured from the
 * arguments that newInstance stores. Clicks go to two optional callbacks, a Listener and a
 * DialogTextListener, and both are given the trimmed text. Text can be set from outside at any
 * time. pendingText keeps it while no dialog view exists, and onCreateDialog prefers it over the
 * argument text. onDestroyView saves the field's contents back into it, so the next showing starts
 * where the last one left off.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import co.valmera.app.utils.DimensionUtils.dpToPx
import listener.DialogTextListener

/**
 * Asks for one line of text (a batch code, a name...). The buttons don't close the dialog by
 * themselves: the listener decides, e.g. by calling dismiss().
 */
class BatchCodeDialog : DialogFragment() {

    /** Button clicks, with the entered text on the positive one. */
    interface Listener {
        fun onNegativeClick()
        fun onPositiveClick(text: String)
    }

    private var listener: Listener? = null
    private var textListener: DialogTextListener? = null
    private var editText: EditText? = null
    /**
     * Text to put in the next field that is created; when non-null it wins over ARG_TEXT.
     */
    private var pendingText: String? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setDialogTextListener(listener: DialogTextListener?) {
        textListener = listener
    }

    /** Replaces the entered text (kept for the next showing when the dialog isn't open). */
    fun setText(text: String?) {
        pendingText = text
        editText?.setText(text)
        // Moves the cursor to the end; when no field exists, both calls do nothing and only
        // pendingText is kept.
        editText?.setSelection(editText?.text?.length ?: 0)
    }

    /**
     * Trimmed, so "  ab " reaches the callbacks as "ab"; gives an empty string when no field
     * exists.
     */
    private fun enteredText(): String = editText?.text?.toString()?.trim() ?: ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Read from the arguments on every creation, so the setting survives the fragment being
        // recreated.
        isCancelable = args.getBoolean(ARG_CANCELABLE)
        val input = EditText(requireContext()).apply {
            hint = args.getString(ARG_HINT)
            inputType = InputType.TYPE_CLASS_TEXT
            setSingleLine()
            setText(pendingText ?: args.getString(ARG_TEXT))
            setSelection(text.length)
        }
        editText = input
        val container = FrameLayout(requireContext()).apply {
            val pad = dpToPx(20f)
            setPadding(pad, dpToPx(8f), pad, 0)
            addView(input)
        }
        // The buttons are declared with null handlers; getButton returns them only once the dialog
        // is shown, which is why their handlers are set in the show listener below.
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setView(container)
            .setNegativeButton(args.getString(ARG_NEGATIVE), null)
            .setPositiveButton(args.getString(ARG_POSITIVE), null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                // Read once, before the callbacks, so both receive the same string even if the
                // first one dismisses the dialog.
                val text = enteredText()
                listener?.onNegativeClick()
                textListener?.onCancel(text)
            }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val text = enteredText()
                listener?.onPositiveClick(text)
                textListener?.onSubmit(text)
            }
        }
        return dialog
    }

    override fun onDestroyView() {
        // Saved untrimmed, so reopening restores exactly what was typed; clearing editText stops
        // setText from writing to a discarded view.
        pendingText = editText?.text?.toString()
        editText = null
        super.onDestroyView()
    }

    companion object {
        const val TAG = "BatchCodeDialog"
        private const val ARG_TITLE = "TITLE"
        private const val ARG_NEGATIVE = "NEGATIVE"
        private const val ARG_POSITIVE = "POSITIVE"
        private const val ARG_HINT = "HINT"
        private const val ARG_CANCELABLE = "CANCELABLE"
        private const val ARG_TEXT = "TEXT"

        @JvmStatic
        fun newInstance(
            title: String?,
            negativeText: String?,
            positiveText: String?,
            hint: String?,
            cancelable: Boolean,
            text: String?
        ): BatchCodeDialog {
            val dialog = BatchCodeDialog()
            dialog.arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_NEGATIVE, negativeText)
                putString(ARG_POSITIVE, positiveText)
                putString(ARG_HINT, hint)
                putBoolean(ARG_CANCELABLE, cancelable)
                putString(ARG_TEXT, text)
            }
            return dialog
        }
    }
}
