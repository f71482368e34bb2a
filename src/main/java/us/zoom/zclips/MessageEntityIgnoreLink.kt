/*
 * Singleton Function1 that accepts a String and ignores it, so link events are dropped.
 */
package us.zoom.zclips

internal object MessageEntityIgnoreLink: Function1<String, kotlin.Unit> {
    override operator fun invoke(it: kotlin.String) {
    }
}
