/*
 * Builds its layout in code: a scroll view around one column holding a hidden notice, a hidden
 * details view, a total line and a container for rows. Each view callback writes into these
 * fields. Each one returns quietly when the field is null, because onDestroyView clears all four
 * fields.
 */
package app.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.base.mvp.BaseFragment
import app.renlerel.listing.LiveClassListView
import co.andrea.gmffe.R
import co.valmera.app.data.model.renleRel.CreditsExhaustedMessage
import co.valmera.app.data.model.renleRel.LiveClassInfoDataModel
import co.valmera.app.data.model.renleRel.LiveClassListingResponse

/**
 * A list of live classes: each page handed over (appended when [showRenleRel] says the page
 * continues the list), one class's details, and a notice when the live-class credits are used up.
 */
class LiveClassFragment : BaseFragment(), LiveClassListView {

    private var notice: TextView? = null
    private var info: TextView? = null
    private var total: TextView? = null
    private var classes: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        notice = TextView(context).apply { visibility = View.GONE }
        info = TextView(context).apply { visibility = View.GONE }
        total = TextView(context)
        classes = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The padding values are raw pixels, not dp.
            setPadding(24, 24, 24, 24)
            addView(notice)
            addView(info)
            addView(total)
            addView(classes)
        }
        return ScrollView(context).apply { addView(column) }
    }

    override fun showRenleRel(liveClassListingResponse: LiveClassListingResponse, isFrom: Boolean) {
        val rows = classes ?: return
        // When isFrom is false, the old rows are removed, so this page replaces the list. When it
        // is true, this page's classes are added after the existing rows.
        if (!isFrom) rows.removeAllViews()
        // A null totalCount is shown as 0. On an appended page, the total is replaced with the
        // latest response's value.
        total?.text = getString(R.string.live_classes_total, liveClassListingResponse.totalCount ?: 0)
        // A null liveClasses list adds no rows, but the total is still updated.
        for (liveClass in liveClassListingResponse.liveClasses.orEmpty()) {
            rows.addView(TextView(requireContext()).apply {
                // Null parts are left out rather than printed. With only a title and a status, the
                // row reads the title, one separator, then the status.
                text = listOfNotNull(liveClass.title, liveClass.startTime, liveClass.status).joinToString("  ·  ")
                setPadding(0, 12, 0, 12)
            })
        }
    }

    override fun showLiveClassInfo(liveClassInfoDataModel: LiveClassInfoDataModel, show: Boolean) {
        val view = info ?: return
        // The text is set even while the view is hidden, so a later call with show true displays
        // the latest details.
        view.visibility = if (show) View.VISIBLE else View.GONE
        view.text = listOfNotNull(liveClassInfoDataModel.title, liveClassInfoDataModel.description,
            liveClassInfoDataModel.startTime, liveClassInfoDataModel.duration).joinToString("\n")
    }

    override fun showCreditsExhausted(data: CreditsExhaustedMessage) {
        val view = notice ?: return
        // Nothing in this class sets the notice back to GONE, so it stays visible until the view
        // is rebuilt.
        view.visibility = View.VISIBLE
        view.text = listOfNotNull(data.title, data.message).joinToString("\n")
    }

    override fun onDestroyView() {
        notice = null
        info = null
        total = null
        classes = null
        // The fields are cleared before super, so any callback arriving after this point returns
        // early and leaves the detached views untouched.
        super.onDestroyView()
    }
}
