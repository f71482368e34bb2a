// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): starts and joins meetings, keeping the one meeting
// in memory (no meeting screen is opened) and telling its listeners how it goes.
package us.zoom.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {
    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    private String meetingNo;
    private String displayName;
    private boolean host;

    MeetingService() {
    }

    public void addListener(MeetingServiceListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    /** Starts as host: needs a meeting number, a ZAK token and a display name; one meeting at a time. */
    public int startMeetingWithParams(Context context, StartMeetingParamsWithoutLogin params, StartMeetingOptions options) {
        if (context == null || params == null || isEmpty(params.meetingNo) || isEmpty(params.zoomAccessToken)
                || isEmpty(params.displayName)) {
            return MeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        }
        return connect(params.meetingNo, params.displayName, true);
    }

    /** Joins as attendee: needs a meeting number and a display name; one meeting at a time. */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        if (context == null || params == null || isEmpty(params.meetingNo) || isEmpty(params.displayName)) {
            return MeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        }
        return connect(params.meetingNo, params.displayName, false);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    public String getCurrentMeetingNumber() {
        return meetingNo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isHost() {
        return host;
    }

    private int connect(String number, String name, boolean asHost) {
        if (status != MeetingStatus.MEETING_STATUS_IDLE) return MeetingError.MEETING_ERROR_MEETING_OVER;
        long parsed;
        try {
            parsed = Long.parseLong(number.trim());
        } catch (NumberFormatException e) {
            return MeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        }
        meetingNo = number.trim();
        displayName = name;
        host = asHost;
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING);
        MeetingParameter parameter = new MeetingParameter();
        parameter.meeting_number = parsed;
        parameter.meeting_host = asHost ? name : null;
        parameter.is_view_only = false;
        for (MeetingServiceListener listener : new ArrayList<>(listeners)) listener.onMeetingParameterNotification(parameter);
        setStatus(MeetingStatus.MEETING_STATUS_INMEETING);
        return MeetingError.MEETING_ERROR_SUCCESS;
    }

    /** Leaves the meeting in progress: DISCONNECTING, then IDLE. */
    void leave() {
        if (status != MeetingStatus.MEETING_STATUS_INMEETING) return;
        setStatus(MeetingStatus.MEETING_STATUS_DISCONNECTING);
        meetingNo = null;
        displayName = null;
        host = false;
        setStatus(MeetingStatus.MEETING_STATUS_IDLE);
    }

    private void setStatus(MeetingStatus newStatus) {
        status = newStatus;
        for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onMeetingStatusChanged(newStatus, MeetingError.MEETING_ERROR_SUCCESS, 0);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
