package app.freetest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.mvp.BaseBottomSheetFragment
import app.online.overview.FragmentContentLockBinding
import androidx.core.os.bundleOf
import app.util.DateFormatter
import co.andrea.gmffe.R

/**
 * Bottom sheet showing the lock window for content. Either time may be null, and the text is set
 * only when a start time is present. The times are kept in the arguments, so the system can bring
 * the sheet back after rotation or process death.
 */
class ContentLockDialog() : BaseBottomSheetFragment() {

    constructor(startTime: Long?, endTime: Long?) : this() {
        arguments = bundleOf(PARAM_START_TIME to startTime, PARAM_END_TIME to endTime)
    }

    val startTime: Long? get() = arguments?.get(PARAM_START_TIME) as Long?
    val endTime: Long? get() = arguments?.get(PARAM_END_TIME) as Long?

    var _binding: FragmentContentLockBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any other access throws.
     */
    val binding get() = _binding!!

    fun bindLockTime() {
        binding.closeButton.setOnClickListener {
            dismiss()
        }
        // With no start time the lock text is left as it was, even when an end time is given.
        startTime?.let {
            endTime?.let {
                binding.lockTime.text = getString(
                    R.string.content_lock_time,
                    DateFormatter.format(startTime),
                    DateFormatter.format(endTime)
                )
            } ?: run {
                binding.lockTime.text = getString(
                    R.string.content_lock_only_start_time,
                    DateFormatter.format(startTime)
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentContentLockBinding.inflate(inflater, container, false)
        // Must run after the inflate above, because it reads binding.
        bindLockTime()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val PARAM_START_TIME = "PARAM_START_TIME"
        private const val PARAM_END_TIME = "PARAM_END_TIME"
    }
}
