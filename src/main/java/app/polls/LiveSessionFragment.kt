/*
 * Shows a course card for a live session, filled from a LiveSessionViewModel that is shared at
 * activity scope. The view model is fetched in onCreate. In onCreateView the binding is inflated
 * and the click listeners are wired, and onViewCreated starts LiveData observers tied to the view
 * lifecycle. Each course-details emission is passed back into the view model through setCourse,
 * then read out again through getLiveCourseDetails to fill the texts and images. Visibility
 * emissions toggle the trial button, header, footer and container background, and the binding is
 * released in onDestroyView.
 */
package app.polls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.online.overview.LiveSessionBinding
import extensions.hide
import co.andrea.gmffe.R
import co.valmera.app.data.model.renleRel.LiveSessionCourseDetails
import com.bumptech.glide.Glide
import livesession.LiveSessionViewModel

class LiveSessionFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: LiveSessionBinding? = null
    /**
     * Throws while _binding is null, so it may only be read while the view exists.
     */
    val binding: LiveSessionBinding get() = _binding!!
    private lateinit var mLiveSessionViewModel: LiveSessionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Using the activity as owner means other fragments of the same activity get this same
        // instance and its LiveData.
        mLiveSessionViewModel = ViewModelProvider(requireActivity())[LiveSessionViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LiveSessionBinding.inflate(inflater, container, false)
        // Must run after _binding is assigned, because setClickListeners reads binding.
        setClickListeners()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeCourseDetails()
        observeVisibility()
    }

    fun observeCourseDetails() {
        // Tying the observer to viewLifecycleOwner stops delivery after onDestroyView, so
        // rendering never meets a null binding.
        mLiveSessionViewModel.getCourseDetailsLiveData().observe(viewLifecycleOwner) { courseDetails ->
            renderCourseDetails(courseDetails)
        }
    }

    fun observeVisibility() {
        mLiveSessionViewModel.getVisibilityLiveData().observe(viewLifecycleOwner) { isVisible ->
            updateVisibility(isVisible)
        }
    }

    private fun renderCourseDetails(courseDetails: LiveSessionCourseDetails) {
        // Every field below is read back through getLiveCourseDetails after this call; if that
        // returns null, the texts become empty and Glide receives null sources.
        mLiveSessionViewModel.setCourse(courseDetails.data.course)
        binding.tvCourseName.text = mLiveSessionViewModel.getLiveCourseDetails()?.details?.name
        binding.tvCourseDescription.text = mLiveSessionViewModel.getLiveCourseDetails()?.details?.description
        Glide.with(this)
            .load(mLiveSessionViewModel.getLiveCourseDetails()?.details?.imageUrl)
            .placeholder(R.drawable.ic_default_placeholder_course)
            .into(binding.ivCourseImage)

        // Unlike the course and resource images, this load sets no placeholder.
        Glide.with(this)
            .load(mLiveSessionViewModel.getLiveCourseDetails()?.durationText?.iconUrl)
            .into(binding.ivDurationIcon)
        binding.tvDurationHeading.text = mLiveSessionViewModel.getLiveCourseDetails()?.durationText?.heading
        binding.tvDurationSubHeading.text = mLiveSessionViewModel.getLiveCourseDetails()?.durationText?.subHeading

        Glide.with(this)
            .load(mLiveSessionViewModel.getLiveCourseDetails()?.resourseDataText?.iconUrl)
            .placeholder(R.drawable.ic_default_placeholder_course)
            .into(binding.ivResourceIcon)
        binding.tvResourceHeading.text = mLiveSessionViewModel.getLiveCourseDetails()?.resourseDataText?.heading
        binding.tvResourceSubHeading.text = mLiveSessionViewModel.getLiveCourseDetails()?.resourseDataText?.subHeading

        // The offer group is shown only when a coupon emblem is present.
        if (mLiveSessionViewModel.getLiveCourseDetails()?.metaData?.couponEmblem != null) {
            Glide.with(this)
                .load(mLiveSessionViewModel.getLiveCourseDetails()?.metaData?.couponEmblem?.iconUrl)
                .into(binding.ivCouponIcon)
            binding.tvCouponText.text = mLiveSessionViewModel.getLiveCourseDetails()?.metaData?.couponEmblem?.text
            binding.offerGroup.visibility = View.VISIBLE
        } else {
            // The branch above shows the group again when a later course has a coupon.
            binding.offerGroup.hide()
        }
    }

    fun setClickListeners() {
        binding.btnTrial.setOnClickListener { onTrialClick(it) }
        binding.btnDetails.setOnClickListener { onDetailsClick(it) }
    }

    private fun onTrialClick(view: View) {
        // The tag is stored before the isAdded check, so it is set even when the fragment is
        // detached.
        mLiveSessionViewModel.setTagValueSilently("@@TrialCourseLiveClass")
        if (isAdded) {
            mLiveSessionViewModel.setTrialVisible(false)
        }
    }

    private fun onDetailsClick(view: View) {
        // Forwards the current details, which may be null, through postValue, so observers receive
        // them on a later main-thread pass.
        mLiveSessionViewModel.getDetailsClickLiveData().postValue(mLiveSessionViewModel.getLiveCourseDetails())
    }


    private fun updateVisibility(isVisible: Boolean) {
        // Changes apply only while the fragment is attached and no live session is active;
        // otherwise the layout keeps its current state.
        if (isAdded) {
            if (!mLiveSessionViewModel.isLiveSessionActive()) {
                // True hides the trial controls on a plain white container; false shows them again
                // on the rounded drawable.
                if (isVisible) {
                    binding.btnTrial.visibility = View.GONE
                    binding.trialHeader.visibility = View.GONE
                    binding.trialFooter.visibility = View.GONE
                    // Drops the rounded drawable set by the other branch before the white color is
                    // applied.
                    binding.container.setBackgroundResource(0)
                    binding.container.setBackgroundColor(
                        resources.getColor(com.otpless.R.color.white)
                    )
                } else {
                    binding.btnTrial.visibility = View.VISIBLE
                    binding.trialHeader.visibility = View.VISIBLE
                    binding.trialFooter.visibility = View.VISIBLE
                    binding.container.setBackgroundResource(R.drawable.less_rounded_corners)

                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to avoid keeping the
        // destroyed views.
        _binding = null
    }

    companion object {
        /**
         * Takes no arguments; the fragment gets all its data from the shared view model.
         */
        fun newInstance(): LiveSessionFragment {
            return LiveSessionFragment()
        }
    }
}
