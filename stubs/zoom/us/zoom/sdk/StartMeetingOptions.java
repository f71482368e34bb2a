// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): how the meeting screen is shown to a host.
package us.zoom.sdk;

public class StartMeetingOptions {
    public boolean no_driving_mode;
    public boolean no_invite;
    public int invite_options;
    public int meeting_views_options;
}
