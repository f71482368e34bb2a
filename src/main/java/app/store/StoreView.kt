package app.store

import app.base.mvp.MvpView
import co.valmera.app.data.model.videostore.storetabs.TabModel

interface StoreView : MvpView {
    /** The store's tabs, in the order the server gives them. */
    fun showTabs(tabs: List<TabModel>)
}
