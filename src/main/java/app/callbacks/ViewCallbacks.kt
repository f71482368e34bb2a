package app.callbacks

/**
 * What a notice list's rows report to their screen: a tap on a notice (rows report it as an item
 * click) and a request for the next page.
 */
interface ViewCallbacks {
    fun onNoticeClick(position: Int)

    fun onLoadNotices()

    fun onItemClick(position: Int) = onNoticeClick(position)
}
