package elmera

import app.base.mvp.MvpView
import co.valmera.app.ui.common.appSharability.data.ElmeRaData

interface ElmeRaView: MvpView {

    /**
     * Counterpart of showElmeRa for when there is no sharing data to render.
     */
    fun showEmptyState()
    fun showElmeRa(it: ElmeRaData)
}
