// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): what a meeting being joined or started is.
package us.zoom.sdk;

public class MeetingParameter {
    public long meeting_number;
    public String meeting_host;
    public boolean is_view_only;
}
