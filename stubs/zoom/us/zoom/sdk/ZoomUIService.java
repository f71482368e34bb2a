// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): the meeting screen's UI switches, kept in memory.
package us.zoom.sdk;

public class ZoomUIService {
    private boolean inviteUrlHidden;

    public void hideMeetingInviteUrl(boolean hide) {
        inviteUrlHidden = hide;
    }

    public boolean isMeetingInviteUrlHidden() {
        return inviteUrlHidden;
    }
}
