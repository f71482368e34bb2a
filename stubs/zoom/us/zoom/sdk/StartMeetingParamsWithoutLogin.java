// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): a meeting started by a host with a ZAK token.
package us.zoom.sdk;

public class StartMeetingParamsWithoutLogin {
    public int userType;
    public String displayName;
    public String meetingNo;
    public String zoomAccessToken;
}
