// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): what initialising the SDK takes.
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String jwtToken;
    public String domain;
    public boolean enableLog;
}
