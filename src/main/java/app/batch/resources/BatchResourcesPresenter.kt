/*
 * Presenter contract for a batch view: loading resource status, batch detail and tab settings, and
 * checking a feature flag.
 */
package app.batch.resources

import app.base.mvp.MvpPresenter2

interface BatchResourcesPresenter<V> : MvpPresenter2<V> where V : BatchResourcesView {
    fun loadResourceStatus(youtubeVideoId: String, batchCode: String)
    fun isResourcesFeatureEnabled(): Boolean
    fun fetchBatchDetail(batchCode: String)
    fun fetchTabSettings(batchCode: String)
}
