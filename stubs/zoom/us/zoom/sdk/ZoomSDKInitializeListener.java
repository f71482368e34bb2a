// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): the answer to ZoomSDK.initialize.
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {
    /** errorCode is one of {@link ZoomError}. */
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    void onZoomAuthIdentityExpired();
}
