// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): how the meeting screen is shown to an attendee.
package us.zoom.sdk;

public class JoinMeetingOptions extends StartMeetingOptions {
    public boolean no_share;
    public boolean no_record;
}
