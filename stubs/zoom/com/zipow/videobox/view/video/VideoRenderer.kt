// Stand-in for the Zoom SDK's video renderer kinds (com.zipow.videobox.view.video.VideoRenderer).
package com.zipow.videobox.view.video

class VideoRenderer private constructor() {
    /** What a render view shows. */
    enum class Type {
        ZClipsRecordingVideo,
    }
}
