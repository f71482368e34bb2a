// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): the meeting screen's settings, which it ignores.
package us.zoom.sdk;

public class MeetingSettingsHelper {
    public void setNoLeaveMeetingButtonForHostEnabled(boolean enabled) {
    }

    public void disableCopyMeetingUrl(boolean disable) {
    }

    public void disableShowVideoPreviewWhenJoinMeeting(boolean disable) {
    }
}
