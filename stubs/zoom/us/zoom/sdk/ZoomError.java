// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): the results of ZoomSDK.initialize.
package us.zoom.sdk;

public final class ZoomError {
    public static final int ZOOM_ERROR_SUCCESS = 0;
    public static final int ZOOM_ERROR_INVALID_ARGUMENTS = 1;

    private ZoomError() {
    }
}
