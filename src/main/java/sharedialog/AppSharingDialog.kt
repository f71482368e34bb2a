/*
 * Builds a bottom sheet in code. The init block lays out a preview of the text and a tappable
 * share line, and a tap sends the text through the Context.shareText extension, then closes the
 * sheet. The text comes from the data's shareText extension, which asks the listener for the
 * organisation name only when the message is blank and the card names none. Instances come only
 * from create, since the constructor is private.
 */
package sharedialog

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import co.andrea.gmffe.R
import co.valmera.app.ui.common.appSharability.data.ElmeRaData
import co.valmera.app.utils.DimensionUtils.dpToPx
import com.google.android.material.bottomsheet.BottomSheetDialog
import shareability.ElmeRaListener

/**
 * Shows what is about to be shared (the message, or the card's title and organisation when there
 * is no message) and hands it to the system's share sheet.
 */
class AppSharingDialog private constructor(
    context: Context,
    private val data: ElmeRaData,
    private val listener: ElmeRaListener
) : BottomSheetDialog(context) {

    /**
     * The 16dp padding is converted to pixels once and reused on all four sides and above the
     * share line.
     */
    init {
        val pad = dpToPx(16f)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply {
                text = shareText()
                textSize = 16f
            })
            addView(TextView(context).apply {
                text = context.getString(R.string.resources_share_via)
                setTextColor(context.getColor(R.color.resources_accent))
                setPadding(0, pad, 0, 0)
                setOnClickListener { share() }
            })
        }
        setContentView(content)
    }

    /**
     * This is recomputed on each call, so the text that is sent reflects the listener's
     * organisation at the moment of the tap, not at creation.
     */
    private fun shareText(): String = data.shareText { listener.getOrganizationDetails()?.orgName }

    /**
     * The share sheet is started from the dialog's context before dismiss runs.
     */
    private fun share() {
        context.shareText(shareText(), R.string.resources_share_via)
        dismiss()
    }

    companion object {
        @JvmStatic
        fun create(context: Context, data: ElmeRaData, listener: ElmeRaListener): AppSharingDialog =
            AppSharingDialog(context, data, listener)
    }
}
