// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which is not served by any public registry: it
// keeps the SDK's state and the meeting in memory and calls its listeners back; it opens no meeting UI.
package us.zoom.sdk;

import android.content.Context;

/**
 * The SDK's entry point. {@link #initialize} succeeds when it is given a JWT; until then the SDK
 * is not initialised and its meeting service is null.
 */
public class ZoomSDK {
    private static ZoomSDK instance;

    private boolean initialized;
    private final MeetingService meetingService = new MeetingService();
    private final InMeetingService inMeetingService = new InMeetingService(meetingService);
    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();
    private final ZoomUIService zoomUIService = new ZoomUIService();

    private ZoomSDK() {
    }

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) instance = new ZoomSDK();
        return instance;
    }

    /**
     * Answers the listener at once: success with a JWT and a domain, ZOOM_ERROR_INVALID_ARGUMENTS
     * otherwise (the SDK then stays as it was).
     */
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        if (context == null || params == null || isEmpty(params.jwtToken) || isEmpty(params.domain)) {
            if (listener != null) listener.onZoomSDKInitializeResult(ZoomError.ZOOM_ERROR_INVALID_ARGUMENTS, 0);
            return;
        }
        initialized = true;
        if (listener != null) listener.onZoomSDKInitializeResult(ZoomError.ZOOM_ERROR_SUCCESS, 0);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Null until the SDK is initialised. */
    public MeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }

    public ZoomUIService getZoomUIService() {
        return zoomUIService;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
