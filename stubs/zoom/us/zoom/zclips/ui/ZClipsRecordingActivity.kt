// Stand-in for the Zoom SDK's own ZClips recorder screen (us.zoom.zclips.ui), which the SDK opens
// (ZClipsServiceImpl.openRecorder): it builds the recorder's view model from the stand-in's recorder
// parts and shows the recording screen's composables (toolbar, tabs, bottom button, dialogs).
package us.zoom.zclips.ui

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import us.zoom.common.ps.jnibridge.PSCallback
import us.zoom.common.ps.jnibridge.PSMgr
import us.zoom.proguard.CameraMgr
import us.zoom.proguard.ProjectionMgr
import us.zoom.proguard.ZClipsEvent
import us.zoom.proguard.ZClipsRecordingUseCase
import us.zoom.proguard.ZClipsUtils
import us.zoom.videomeetings.R
import us.zoom.zclips.ui.composeUI.ZClipsRecordingBottomButton
import us.zoom.zclips.ui.composeUI.ZClipsRecordingDialogLayerContent
import us.zoom.zclips.ui.composeUI.ZClipsRecordingElementUIKt_ZClipsRecordingScrollableTab_2
import us.zoom.zclips.ui.composeUI.ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_9
import us.zoom.zclips.ui.composeUI.ZClipsRecordingFinishingButton

class ZClipsRecordingActivity : ComponentActivity() {

    val viewModel: ZClipsRecordingViewModel by viewModels {
        viewModelFactory {
            initializer {
                val psCallback = PSCallback()
                val cameraMgr = CameraMgr(applicationContext)
                ZClipsRecordingViewModel(
                    applicationContext, PSMgr(), ProjectionMgr(), cameraMgr,
                    ZClipsUtils(applicationContext, cameraMgr), ZClipsRecordingUseCase(psCallback), psCallback,
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.startObserving(audioOn = true, cameraOn = true)
        setContent {
            val toolbar by viewModel.controlsStateFlow.collectAsState()
            val controls by viewModel.toolbarStateFlow.collectAsState()
            val tabs by viewModel.tabStateFlow.collectAsState()
            val dialogs by viewModel.dialogStateFlow.collectAsState()
            val timer by viewModel.timerStateFlow.collectAsState()
            LaunchedEffect(viewModel) { viewModel.eventStateFlow.collect { onEvent(it) } }
            Column(modifier = Modifier.fillMaxSize().background(Color.Black)) {
                ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_9(
                    Modifier, { toolbar.copy(recordingTimerText = timer) }, viewModel::toggleAudioPublic, viewModel::onClickOptions,
                    viewModel::onClickStartRecording, viewModel::toggleCamera, viewModel::noOp,
                    viewModel::onClickRecord, viewModel::onClickClose,
                )()
                Spacer(modifier = Modifier.weight(1f))
                ZClipsRecordingElementUIKt_ZClipsRecordingScrollableTab_2(Modifier, { tabs }) { _, tab -> viewModel.selectTab(tab) }()
                when {
                    controls.isStopPending -> ZClipsRecordingFinishingButton()
                    controls.isRecording -> ZClipsRecordingBottomButton(
                        stringResource(R.string.zm_zclips_stop_recording), colorResource(R.color.zm_zclips_record_red), viewModel::showStopRecordingDialog,
                    )
                    else -> ZClipsRecordingBottomButton(
                        stringResource(R.string.zm_zclips_start_recording), colorResource(R.color.zm_zclips_bottom_button), viewModel::onClickStartRecording,
                    )
                }
            }
            ZClipsRecordingDialogLayerContent(Modifier, { dialogs }, viewModel::onDialogAction, viewModel::onUiStateDismissed, 0, 0)()
        }
    }

    private fun onEvent(event: ZClipsEvent) {
        if (event.showExitDialog) viewModel.showStopDialog()
        if (event.showStopDialog) viewModel.showStopRecordingDialog()
        if (event.showNotSupportedToast) Toast.makeText(this, R.string.zm_zclips_not_supported, Toast.LENGTH_SHORT).show()
        if (event.requestExitAndKillProcess) finish()
    }
}
