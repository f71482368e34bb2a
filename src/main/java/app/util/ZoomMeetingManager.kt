/*
 * Wraps the Zoom SDK singleton to initialise it with a stored token, start or join a meeting, and
 * leave the current one. startMeeting and joinMeeting act only once the SDK reports itself
 * initialised. Otherwise they call initZoomSdk and return without starting or joining, so the
 * caller has to try again later. Both share meetingListener, and each call swaps it for a status
 * listener that runs the caller's func when the meeting begins disconnecting.
 */
package app.util

import android.content.Context
import app.base.mvp.BaseFragment
import app.base.mvp.MvpView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.zoomAuth.ZoomData
import us.zoom.sdk.JoinMeetingOptions
import us.zoom.sdk.JoinMeetingParams
import us.zoom.sdk.MeetingParameter
import us.zoom.sdk.MeetingServiceListener
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.StartMeetingOptions
import us.zoom.sdk.StartMeetingParamsWithoutLogin
import us.zoom.sdk.ZoomSDK
import us.zoom.sdk.ZoomSDKInitParams
import us.zoom.sdk.ZoomSDKInitializeListener

object ZoomMeetingManager {

    /**
     * Only the last listener added by startMeeting or joinMeeting is tracked, so it can be removed
     * before a new one is added.
     */
    private var meetingListener: MeetingServiceListener? = null

     fun leaveMeeting() {
        // Leaving is skipped unless the SDK is initialised and a meeting is connected.
        if(ZoomSDK.getInstance().isInitialized && ZoomSDK.getInstance().inMeetingService.isMeetingConnected)
            ZoomSDK.getInstance().inMeetingService.leaveCurrentMeeting(true)
    }

    fun getAppContext(): Context? {
        return ValmeraApplication.getInstance().applicationContext
    }

    fun getZoomToken():String?{
        return ValmeraApplication.getInstance().getDataManager().getZoomToken()
    }

    fun initZoomSdk() {

        val zoomToken = getZoomToken()
        // Without a stored token nothing is initialised, so later start or join calls keep falling
        // back to this method.
        if (zoomToken != null) {
            val zoomSDK: ZoomSDK = ZoomSDK.getInstance()
            val initParams: ZoomSDKInitParams = ZoomSDKInitParams()
            initParams.jwtToken = zoomToken
            initParams.domain = "zoom.us"
            initParams.enableLog = true

            val listener: ZoomSDKInitializeListener = object : ZoomSDKInitializeListener {
                override fun onZoomSDKInitializeResult(
                    errorCode: Int,
                    internalErrorCode: Int
                ) {
                }

                override fun onZoomAuthIdentityExpired() {
                    // token has expired
                }
            }
            zoomSDK.initialize(getAppContext(), listener, initParams)
        }
    }

    fun startMeeting(context: Context?, data: ZoomData?, func: () -> Unit) {
        if (ZoomSDK.getInstance().isInitialized) {
            val meetingService = ZoomSDK.getInstance().meetingService
            // With no meeting service the method returns quietly and func is not invoked.
            if (meetingService == null) {
                return
            }

            val opts = StartMeetingOptions()
            opts.no_driving_mode=true;
            opts.no_invite=true;
            opts.invite_options=0

            opts.meeting_views_options = 96
            val meetingSettingsHelper = ZoomSDK.getInstance().meetingSettingsHelper
            meetingSettingsHelper.setNoLeaveMeetingButtonForHostEnabled(true)
            meetingSettingsHelper.disableCopyMeetingUrl(true);
            meetingSettingsHelper.disableShowVideoPreviewWhenJoinMeeting(true);
            ZoomSDK.getInstance().zoomUIService.hideMeetingInviteUrl(true);


            val params = StartMeetingParamsWithoutLogin()
            params.userType = 0
            // A null data leaves the display name, meeting number and access token null in the
            // request.
            params.displayName = data?.zoomUserName
            params.meetingNo = data?.meetingId
            params.zoomAccessToken = data?.zakToken

            // Each call replaces the previous listener. The listener calls func when the status
            // reaches DISCONNECTING.
            meetingListener?.let { meetingService.removeListener(it) }
            val listener = object : MeetingServiceListener {
                override fun onMeetingStatusChanged(meetingStatus: MeetingStatus?, errorCode: Int, internalErrorCode: Int) {
                    // func runs only when the reported status is DISCONNECTING, and other statuses
                    // are ignored.
                    if (meetingStatus == MeetingStatus.MEETING_STATUS_DISCONNECTING) {
                        func.invoke()
                    }
                }

                override fun onMeetingParameterNotification(p0: MeetingParameter?) {

                }
            }
            meetingListener = listener
            meetingService.addListener(listener)

            val startMeetingResult = meetingService.startMeetingWithParams(context, params, opts)
            // A non-zero result means the start failed. The error string is shown when the context
            // is an MvpView or BaseFragment, and func runs so the caller's disconnect handling
            // also covers a failed start.
            if (startMeetingResult != 0) {
                when (context) {
                    is MvpView -> context.showMessage(context.getString(R.string.zoom_meeting_error))
                    is BaseFragment -> context.showMessage(context.getString(R.string.zoom_meeting_error))
                }
                func.invoke()
            }
        } else {
            initZoomSdk()
        }
    }

    fun joinMeeting(context: Context?, data: ZoomData?, func: () -> Unit) {
        if (ZoomSDK.getInstance().isInitialized) {
            val opts = JoinMeetingOptions()
            opts.no_invite=true
            opts.no_share=true
            opts.no_record=true
            opts.no_driving_mode=true
            opts.meeting_views_options = 104
            opts.invite_options=0
            val meetingService = ZoomSDK.getInstance().getMeetingService()
            val meetingSettingsHelper = ZoomSDK.getInstance().meetingSettingsHelper
            meetingSettingsHelper.disableCopyMeetingUrl(true);
            meetingSettingsHelper.disableShowVideoPreviewWhenJoinMeeting(true);
            val params = JoinMeetingParams()
            params.displayName = data?.zoomUserName
            params.meetingNo = data?.meetingId
            params.password = data?.password
            // Replacing the shared listener here also drops any listener left by an earlier
            // startMeeting.
            meetingListener?.let { meetingService.removeListener(it) }
            val listener = object : MeetingServiceListener {
                override fun onMeetingStatusChanged(meetingStatus: MeetingStatus?, errorCode: Int, internalErrorCode: Int) {
                    if (meetingStatus == MeetingStatus.MEETING_STATUS_DISCONNECTING) {
                        func.invoke()
                    }
                }

                override fun onMeetingParameterNotification(p0: MeetingParameter?) {

                }
            }
            meetingListener = listener
            meetingService.addListener(listener)
            ZoomSDK.getInstance().zoomUIService.hideMeetingInviteUrl(true)
            val joinMeetingResult = meetingService.joinMeetingWithParams(context, params, opts)
            // Unlike startMeeting, a failed join only shows the message and does not invoke func.
            if (joinMeetingResult != 0) {
                when (context) {
                    is MvpView -> context.showMessage(context.getString(R.string.zoom_meeting_error))
                    is BaseFragment -> context.showMessage(context.getString(R.string.zoom_meeting_error))
                }
            }
        } else {
            initZoomSdk()
        }
    }
}
