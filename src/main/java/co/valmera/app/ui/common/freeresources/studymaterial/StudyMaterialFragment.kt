/*
 * Shows a line of tags and, for a given video key, a status line. onCreateView injects
 * dependencies, gets the view model and builds the two text views. onViewCreated observes the view
 * model's tags and resource-status streams before starting the fetches, so no result is missed.
 * The video key comes from the arguments set by newInstance and is stored on the view model before
 * its status is fetched with the organisation id.
 */
package co.valmera.app.ui.common.freeresources.studymaterial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.base.mvp.BaseFragment
import app.studymaterial.StudyMaterialViewModel
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.utils.DimensionUtils.dpToPx

/** The free study material's tags and, given PARAM_VIDEO_KEY, where that video's processing stands. */
class StudyMaterialFragment : BaseFragment() {

    private lateinit var viewModel: StudyMaterialViewModel
    private lateinit var tags: TextView
    private lateinit var status: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection has to come first, because viewModelFactory is used on the next line.
        getFragmentComponent().injectStudyMaterialFragment(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(StudyMaterialViewModel::class.java)
        val pad = dpToPx(12f)
        tags = TextView(requireContext()).apply { setPadding(pad, pad, pad, 0) }
        status = TextView(requireContext()).apply {
            setPadding(pad, 0, pad, 0)
            // Hidden until a status result with data arrives.
            visibility = View.GONE
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(tags)
            addView(status)
        }
    }

    override fun onViewCreated(view: View) {
        // Only a successful result changes the line; loading and error results leave the old text.
        // A null list shows the label with no names.
        viewModel.getTagsStatus().observe(viewLifecycleOwner) { result ->
            if (result.status == ResourceStatus.SUCCESS) {
                viewModel.tags = result.data
                tags.text = getString(R.string.resources_tags_x, result.data.orEmpty().mapNotNull { it.name }.joinToString(", "))
            }
        }
        viewModel.getResourceStatus().observe(viewLifecycleOwner) { result ->
            val data = result.data ?: return@observe
            status.text = data.youtubeKey + ": " + data.status
            status.visibility = View.VISIBLE
        }
        viewModel.fetchTags()
        // newInstance(null) stores a null key, so getString returns null and no status is fetched.
        arguments?.getString(PARAM_VIDEO_KEY)?.let {
            viewModel.youtubeKey = it
            viewModel.fetchResourceStatus(it, ValmeraApplication.getInstance().getDataManager().getOrganizationId())
        }
    }

    companion object {
        const val PARAM_VIDEO_KEY = "PARAM_VIDEO_KEY"

        fun newInstance(videoKey: String?) = StudyMaterialFragment().apply { arguments = bundleOf(PARAM_VIDEO_KEY to videoKey) }
    }
}
