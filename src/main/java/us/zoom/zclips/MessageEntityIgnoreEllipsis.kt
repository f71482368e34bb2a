/*
 * Singleton Function1 that accepts a String and ignores it, so ellipsis events are dropped.
 */
package us.zoom.zclips

internal object MessageEntityIgnoreEllipsis: Function1<String, kotlin.Unit> {
    override operator fun invoke(it: kotlin.String) {
    }
}
