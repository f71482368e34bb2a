package co.valmera.app.ui.tutor.upgradepro

import app.base.mvp.BaseBottomSheetFragment

/** The sheet that offers a tutor the plan that allows more batches; AppComponent injects it. */
class UpgradeProTutorFragment : BaseBottomSheetFragment() {

    companion object {
        const val TAG = "UpgradeProTutorFragment"
    }
}
