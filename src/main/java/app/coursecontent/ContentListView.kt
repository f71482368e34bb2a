package app.coursecontent

import co.valmera.app.data.model.videostore.content.ContentBaseModel

/**
 * View-side contract for a content list: download and purchase state, subscription checks, and
 * opening an item at a list position.
 */
interface ContentListView {

    fun refreshContent()

    /**
     * CourseContentFragment reads this as the course's price in hundredths: it is shown on the
     * purchase button and sheets (0 or null hides them) and passed on to openContent and
     * openCourseDetails.
     */
    fun getCourseId(): Long?

    fun downloadFile(position: Int, id: Long, status: Int, url: String)

    /** Starts the host's checkout for the course, from the screen named [source]. */
    fun downloadFile(source: String, isRenewal: Boolean)

    /** Whether the host shows no purchase option at all. */
    fun isPurchaseHidden(): Boolean

    /** Opens the course an item belongs to: [price] as getCourseId gives it, [courseId] the item's course. */
    fun openCourseDetails(contentId: Int, price: Long, courseId: Int, name: String)

    fun setDownloadFlag(id: String, flag: Boolean)

    fun setFreeFlag(id: String, flag: Boolean)

    fun showPaymentScreen()

    fun onPurchaseComplete()

    fun isSubscribed(): Boolean

    fun isOfflineAvailable(): Boolean

    fun isPurchased(): Boolean

    /** CourseContentFragment passes its course id, the item, the price (as getCourseId gives it) and the item's name. */
    fun openContent(courseId: Int, contentBaseModel: ContentBaseModel, price: Long, name: String?)

}
