// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): the results of starting or joining a meeting.
package us.zoom.sdk;

public final class MeetingError {
    public static final int MEETING_ERROR_SUCCESS = 0;
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 99;
    public static final int MEETING_ERROR_MEETING_OVER = 4;

    private MeetingError() {
    }
}
