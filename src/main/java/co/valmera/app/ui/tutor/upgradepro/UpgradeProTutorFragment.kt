/*
 * A bottom sheet whose whole view is the upgrade message as padded text.
 */
package co.valmera.app.ui.tutor.upgradepro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.mvp.BaseBottomSheetFragment
import co.andrea.gmffe.R
import co.valmera.app.utils.DimensionUtils.dpToPx

/** The sheet that offers a tutor the plan that allows more batches. */
class UpgradeProTutorFragment : BaseBottomSheetFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            setText(R.string.upgrade_pro_message)
            // The padding is 16dp on every side, rounded to pixels: at density 2.75 that is 44.5,
            // truncated to 44 px.
            setPadding(dpToPx(16f), dpToPx(16f), dpToPx(16f), dpToPx(16f))
        }

    companion object {
        /**
         * Tag for finding or showing the sheet through a fragment manager.
         */
        const val TAG = "UpgradeProTutorFragment"
    }
}
