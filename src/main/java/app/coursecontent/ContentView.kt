/*
 * Screen contract the content presenter reports to: a loaded page, an error message and a finished
 * purchase.
 */
package app.coursecontent

import app.base.mvp.MvpView
import co.valmera.app.data.model.videostore.content.GetBatchContentModel

interface ContentView : MvpView {

    fun showContent(batchContentModel: GetBatchContentModel.BatchContentModel?)

    override fun showError(msg: String)

    fun onPurchaseComplete()

}
