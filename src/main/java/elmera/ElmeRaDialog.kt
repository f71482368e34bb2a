/*
 * Shows a bottom sheet built from one ElmeRaData. init inflates the layout, wires the share button
 * and chooses between the text preview and the empty message. The preview and the shared text both
 * come from the private shareText, which calls the imported shareText extension with a lambda that
 * reads the organisation name from the callbacks. The ElmeRaView loading, message and error calls
 * all fold into the sheet's single ProgressBar and short toasts.
 */
package elmera

import android.content.Context
import android.net.ConnectivityManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import co.andrea.gmffe.R
import co.valmera.app.ui.common.appSharability.data.ElmeRaData
import com.google.android.material.bottomsheet.BottomSheetDialog
import share.AppSharingCallbacks
import sharedialog.shareText

/**
 * The share sheet for something just created: what will be shared (the message, or the card's
 * title and organisation) and the action that hands it to the system's share sheet.
 */
class ElmeRaDialog private constructor(
    context: Context,
    private val shareData: ElmeRaData,
    private val callbacks: AppSharingCallbacks
) : BottomSheetDialog(context), ElmeRaView {

    private val content: View = LayoutInflater.from(context).inflate(R.layout.dialog_elmera, null)
    private val tvShareText: TextView = content.findViewById(R.id.tv_share_text)
    private val tvEmpty: TextView = content.findViewById(R.id.tv_share_empty)
    private val btnShare: TextView = content.findViewById(R.id.btn_share)
    private val progress: ProgressBar = content.findViewById(R.id.pb_share)

    init {
        setContentView(content)
        btnShare.setOnClickListener { share() }
        // Content exists when the message has non-blank text or template data is present. For
        // example, a blank message with null template data shows the empty state and hides the
        // share button.
        val hasContent = !shareData.message.isNullOrBlank() || shareData.templateData != null
        if (hasContent) showElmeRa(shareData) else showEmptyState()
    }

    /**
     * Displays the data passed in, while share() always sends the constructor's shareData.
     */
    override fun showElmeRa(it: ElmeRaData) {
        tvShareText.text = shareText(it)
        tvShareText.visibility = View.VISIBLE
        btnShare.visibility = View.VISIBLE
        tvEmpty.visibility = View.GONE
    }

    override fun showEmptyState() {
        tvShareText.visibility = View.GONE
        btnShare.visibility = View.GONE
        tvEmpty.visibility = View.VISIBLE
    }

    private fun shareText(data: ElmeRaData): String = data.shareText { callbacks.getOrganizationDetails()?.orgName }

    /**
     * Dismisses right after handing the text to the share helper, so the sheet closes whether or
     * not the user finishes sharing.
     */
    private fun share() {
        context.shareText(shareText(shareData), R.string.tests_share_via)
        dismiss()
    }

    // region MvpView: messages as toasts, progress in the sheet

    override fun showLoading() {
        progress.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

    override fun showProgressDialog() = showLoading()

    override fun hideProgressDialog() = hideLoading()

    override fun showToast(message: String?) {
        if (message != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun showToastRes(resId: Int) = showToast(context.getString(resId))

    override fun showMessage(message: String?) = showToast(message)

    override fun showMessageRes(resId: Int) = showToastRes(resId)

    /**
     * A null message falls back to the generic error string, so a toast is still shown.
     */
    override fun showError(message: String?) = showToast(message ?: context.getString(R.string.error_occurred))

    override fun showSnackbar(message: String?) = showToast(message)

    /**
     * Only the message is toasted; the retry Runnable is not kept or run.
     */
    override fun showRetry(message: String?, retry: Runnable?) = showError(message)

    override fun getViewContext(): Context = context

    /**
     * A missing ConnectivityManager and no active network both count as offline.
     */
    override fun isNetworkConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }

    // endregion

    companion object {
        @JvmStatic
        fun create(context: Context, data: ElmeRaData, callbacks: AppSharingCallbacks): ElmeRaDialog =
            ElmeRaDialog(context, data, callbacks)
    }
}
