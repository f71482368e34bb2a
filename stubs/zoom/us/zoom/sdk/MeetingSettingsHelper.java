// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): the meeting screen's settings, kept in memory.
package us.zoom.sdk;

public class MeetingSettingsHelper {
    private boolean noLeaveMeetingButtonForHost;
    private boolean copyMeetingUrlDisabled;
    private boolean videoPreviewDisabled;

    public void setNoLeaveMeetingButtonForHostEnabled(boolean enabled) {
        noLeaveMeetingButtonForHost = enabled;
    }

    public boolean isNoLeaveMeetingButtonForHostEnabled() {
        return noLeaveMeetingButtonForHost;
    }

    public void disableCopyMeetingUrl(boolean disable) {
        copyMeetingUrlDisabled = disable;
    }

    public boolean isCopyMeetingUrlDisabled() {
        return copyMeetingUrlDisabled;
    }

    public void disableShowVideoPreviewWhenJoinMeeting(boolean disable) {
        videoPreviewDisabled = disable;
    }

    public boolean isShowVideoPreviewWhenJoinMeetingDisabled() {
        return videoPreviewDisabled;
    }
}
