/*
 * Builds a rounded white card in code, with no layout file, and shows it as a plain Dialog sized
 * to part of the screen width. onCreate applies the cancel flags and window settings and installs
 * the view tree from buildContent. That tree stacks an optional icon, title, message and info
 * lines, then a right-aligned row of text buttons made by the text and button helpers.
 * ConfirmFragment wraps the same dialog in a DialogFragment. It reads its strings from the
 * arguments that newInstance stores and forwards clicks to a ConfirmListener.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import co.valmera.app.utils.DimensionUtils.dpToPx
import dialog.listener.ConfirmListener

/**
 * A confirmation dialog: optional icon, title, message and info line, a positive button and, when
 * [negativeText] is given, a negative one. Either button dismisses the dialog, then tells the
 * listener, passing back [dialogType].
 */
class ConfirmDialog @JvmOverloads constructor(
    context: Context,
    private val dialogType: Int,
    private val iconRes: Int,
    private val title: String?,
    private val message: String?,
    private val positiveText: String?,
    private val listener: ConfirmDialogListener?,
    private val cancelable: Boolean,
    private val negativeText: String?,
    private val showIcon: Boolean = false,
    private val infoAsWarning: Boolean = false,
    private val info: String? = null
) : Dialog(context) {

    /**
     * Callers implement one pair of names; each default hands on to the next name, so whichever
     * pair is overridden is called.
     */
    interface ConfirmDialogListener {
        /**
         * For example, a listener that overrides only onConfirm is reached through this default;
         * one that overrides none ends at the empty onPositive.
         */
        fun onPositiveClick(dialogType: Int) = onConfirm(dialogType)
        fun onConfirm(dialogType: Int) = onPositive(dialogType)
        fun onPositive(dialogType: Int) {}
        /**
         * The negative side chains the same way: onNegativeClick calls onCancel, which calls
         * onNegative, whose default does nothing.
         */
        fun onNegativeClick(dialogType: Int) = onCancel(dialogType)
        fun onCancel(dialogType: Int) = onNegative(dialogType)
        fun onNegative(dialogType: Int) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android requires window features to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(cancelable)
        // One flag controls both back-button and outside-touch cancelling; cancelling this way
        // calls no listener method.
        setCanceledOnTouchOutside(cancelable)
        setContentView(buildContent())
        // A transparent window lets the rounded corners of the card's background show instead of
        // the default window frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is 85% of the screen, so a 1080 px screen gives 918 px; height follows the
        // content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * 0.85f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun buildContent(): View {
        val padding = dpToPx(20f)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, dpToPx(12f))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dpToPx(12f).toFloat()
            }
        }
        // Both conditions are needed: showIcon defaults to false, and resource id 0 names no
        // image.
        if (showIcon && iconRes != 0) {
            root.addView(ImageView(context).apply {
                setImageResource(iconRes)
                layoutParams = LinearLayout.LayoutParams(dpToPx(56f), dpToPx(56f)).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    bottomMargin = dpToPx(12f)
                }
            })
        }
        // The title line is always added, even when title is null, which leaves an empty bold
        // line; the message and info lines are skipped when null or empty.
        root.addView(text(title, 18f, Color.parseColor("#212121"), true))
        if (!TextUtils.isEmpty(message)) root.addView(text(message, 15f, Color.parseColor("#616161"), false))
        if (!TextUtils.isEmpty(info)) {
            // With infoAsWarning the first colour is used; otherwise info uses the same colour
            // string as the negative button.
            root.addView(text(info, 13f, Color.parseColor(if (infoAsWarning) "#D32F2F" else "#757575"), false))
        }
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            setPadding(0, dpToPx(16f), 0, 0)
        }
        // Added before the positive button, so that in the right-aligned row the negative button
        // sits to its left.
        if (!TextUtils.isEmpty(negativeText)) {
            buttons.addView(button(negativeText, Color.parseColor("#757575")) {
                // Dismiss runs first, so the dialog is already closing when the listener is
                // called.
                dismiss()
                listener?.onNegativeClick(dialogType)
            })
        }
        buttons.addView(button(positiveText, Color.parseColor("#009AE0")) {
            dismiss()
            listener?.onPositiveClick(dialogType)
        })
        root.addView(buttons)
        return root
    }

    /**
     * Shared factory for text lines: the size is in sp, as TextView.textSize takes it, and the
     * bottom padding spaces out consecutive lines.
     */
    private fun text(value: String?, size: Float, color: Int, bold: Boolean) = TextView(context).apply {
        text = value
        textSize = size
        setTextColor(color)
        if (bold) setTypeface(typeface, Typeface.BOLD)
        setPadding(0, 0, 0, dpToPx(8f))
    }

    /**
     * Buttons are styled TextViews rather than Button widgets; isClickable and the click listener
     * make them respond to taps.
     */
    private fun button(label: String?, color: Int, onClick: () -> Unit) = TextView(context).apply {
        text = label
        textSize = 15f
        setTextColor(color)
        setTypeface(typeface, Typeface.BOLD)
        val pad = dpToPx(12f)
        setPadding(pad, pad, pad, pad)
        isClickable = true
        setOnClickListener { onClick() }
    }

    /**
     * The same dialog hosted in a DialogFragment: [leftOption] cancels, [rightOption] confirms,
     * [message] is the title line and [detailMessage] the text under it.
     */
    class ConfirmFragment : DialogFragment() {

        private var confirmListener: ConfirmListener? = null

        fun setConfirmListener(listener: ConfirmListener?) {
            confirmListener = listener
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val args = requireArguments()
            // Type and icon are both 0, so no icon shows and the dialog type goes unused;
            // cancelable is passed as true.
            return ConfirmDialog(
                requireContext(), 0, 0,
                args.getString(ARG_MESSAGE), args.getString(ARG_DETAIL), args.getString(ARG_RIGHT),
                object : ConfirmDialogListener {
                    override fun onPositiveClick(dialogType: Int) {
                        confirmListener?.onConfirm()
                    }

                    // Reached from the left option's button; when the left option is null or
                    // empty, that button is not built.
                    override fun onNegativeClick(dialogType: Int) {
                        confirmListener?.onCancel()
                    }
                },
                true, args.getString(ARG_LEFT)
            )
        }
    }

    companion object {
        private const val ARG_LEFT = "LEFT_OPTION"
        private const val ARG_RIGHT = "RIGHT_OPTION"
        private const val ARG_MESSAGE = "DIALOG_MESSAGE"
        private const val ARG_DETAIL = "DETAIL_MESSAGE"

        @JvmStatic
        fun newInstance(leftOption: String?, rightOption: String?, message: String?, detailMessage: String?): ConfirmFragment {
            val fragment = ConfirmFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_LEFT, leftOption)
                putString(ARG_RIGHT, rightOption)
                putString(ARG_MESSAGE, message)
                putString(ARG_DETAIL, detailMessage)
            }
            return fragment
        }
    }
}
