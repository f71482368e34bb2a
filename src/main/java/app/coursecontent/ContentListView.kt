package app.coursecontent

import co.valmera.app.data.model.videostore.content.ContentBaseModel

/**
 * View-side contract for a content list: download and purchase state, subscription checks, and
 * opening an item at a list position.
 */
interface ContentListView {

    fun refreshContent()

    fun getCourseId(): Long?

    fun downloadFile(position: Int, id: Long, status: Int, url: String)

    fun setDownloadFlag(id: String, flag: Boolean)

    fun setFreeFlag(id: String, flag: Boolean)

    fun showPaymentScreen()

    fun onPurchaseComplete()

    fun isSubscribed(): Boolean

    fun isOfflineAvailable(): Boolean

    fun isPurchased(): Boolean

    fun openContent(position: Int, contentBaseModel: ContentBaseModel, courseId: Long, contentType: String?)

}
