// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): a meeting joined with its number and password.
package us.zoom.sdk;

public class JoinMeetingParams {
    public String displayName;
    public String meetingNo;
    public String password;
}
