/*
 * A base fragment for the video effects screens. It inflates the shared binding and picks a grid
 * column count from the display shape. On every resume it schedules a short delayed refresh of the
 * list adapter, and it cancels that refresh on pause. Every lifecycle step is logged under the
 * subclass's tag.
 */
package us.zoom.feature.videoeffects.ui

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.BaseFragment2
import us.zoom.proguard.VideoEffectsBinding
import us.zoom.proguard.ZmDisplayUtil

abstract class ZmAbsVideoEffectsFragment : BaseFragment2() {
    /**
     * Assigned in onCreateView. Reading it before then throws.
     */
    lateinit var binding: VideoEffectsBinding
    private var refreshJob: Job? = null

    abstract fun getLogTag(): String

    override fun onAttach(context: Context) {
        ZMLog.d(TAG, "${getLogTag()}: onAttach() called")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ZMLog.d(TAG, "${getLogTag()}: onCreate() called")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        ZMLog.d(TAG, "${getLogTag()}: onCreateView() called")
        binding = VideoEffectsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ZMLog.d(TAG, "${getLogTag()}: onViewCreated() called")
        // A missing display size becomes a Point at (0, 0), which passes the x >= y test and so
        // gets the landscape count of 4. For example, 1080x2340 gives the portrait count of 3.
        val size = ZmDisplayUtil.getDisplaySize(view.context) ?: Point()
        val isLandscape = size.x >= size.y
        val spanCount = if (isLandscape) LANDSCAPE_SPAN_COUNT else PORTRAIT_SPAN_COUNT
        val layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        binding.mRVVes.layoutManager = layoutManager
    }

    override fun onStart() {
        ZMLog.d(TAG, "${getLogTag()}: onStart() called")
        super.onStart()
    }

    override fun onResume() {
        ZMLog.d(TAG, "${getLogTag()}: onResume() called")
        super.onResume()
        delayRefreshWhenResume()
    }

    override fun onPause() {
        ZMLog.d(TAG, "${getLogTag()}: onPause() called")
        // Cancelling here makes the pending delay throw, and the catch below ends the job without
        // a refresh.
        refreshJob?.cancel()
        super.onPause()
    }

    override fun onStop() {
        ZMLog.d(TAG, "${getLogTag()}: onStop() called")
        super.onStop()
    }

    override fun onDestroyView() {
        ZMLog.d(TAG, "${getLogTag()}: onDestroyView() called")
        super.onDestroyView()
    }

    override fun onDestroy() {
        ZMLog.d(TAG, "${getLogTag()}: onDestroy() called")
        super.onDestroy()
    }

    override fun onDetach() {
        ZMLog.d(TAG, "${getLogTag()}: onDetach() called")
        super.onDetach()
    }

    private fun delayRefreshWhenResume() {
        ZMLog.d(TAG, "${getLogTag()}: delayRefreshWhenResume() called, delay time is ${REFRESH_DELAY_MILLS}ms")
        // Cancels any refresh still pending, so quick repeated resumes leave just one delayed
        // refresh.
        refreshJob?.cancel()
        // The job runs on the lifecycle scope, so destroying the fragment also cancels it.
        refreshJob = lifecycleScope.launch {
            try {
                delay(REFRESH_DELAY_MILLS)
            } catch (e: Exception) {
                ZMLog.d(TAG, "${getLogTag()}: delayRefreshWhenResume exception catched: $e")
                return@launch
            }
            refreshItems()
        }
    }

    fun refreshItems() {
        ZMLog.d(TAG, "${getLogTag()}: refreshItems() called")
        // Guards against calls made when the fragment is not resumed, including direct calls from
        // outside. A missing adapter also makes this a no-op.
        if (!isResumed) return
        binding.mRVVes.adapter?.notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "ZmAbsVideoEffectsFragment"

        private const val PORTRAIT_SPAN_COUNT = 3

        private const val LANDSCAPE_SPAN_COUNT = 4

        private const val REFRESH_DELAY_MILLS = 100L
    }
}
