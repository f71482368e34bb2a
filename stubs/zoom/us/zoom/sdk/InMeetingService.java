// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): the meeting in progress.
package us.zoom.sdk;

public class InMeetingService {
    private final MeetingService meetingService;

    InMeetingService(MeetingService meetingService) {
        this.meetingService = meetingService;
    }

    public boolean isMeetingConnected() {
        return meetingService.getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING;
    }

    /** Leaves the meeting; a host with end true ends it for everyone. */
    public void leaveCurrentMeeting(boolean end) {
        if (!isMeetingConnected()) return;
        meetingService.leave();
    }
}
