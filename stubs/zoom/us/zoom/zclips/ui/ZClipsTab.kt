// Stand-in for the Zoom SDK's ZClips recorder tabs (us.zoom.zclips.ui.ZClipsTab), which the
// stand-in's tab state (us.zoom.proguard.ZClipsTabState) lists.
package us.zoom.zclips.ui

import androidx.annotation.StringRes
import us.zoom.videomeetings.R

/** A tab of the recorder, with its title. */
enum class ZClipsTab(@StringRes val titleResId: Int) {
    Record(R.string.zm_zclips_tab_record),
    Camera(R.string.zm_zclips_tab_camera),
    Start(R.string.zm_zclips_tab_start),
}
