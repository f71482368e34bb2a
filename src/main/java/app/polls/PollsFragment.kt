/*
 * Shows the current live-session poll using the activity-scoped LiveSessionViewModel, which
 * supplies the poll, whether results are shown, and the timer state. The view model is fetched in
 * onCreate. onCreateView inflates the layout and shows the no-poll placeholder. onViewCreated then
 * subscribes to three LiveData streams. A non-null poll swaps the placeholder for the question and
 * the index-sorted options, and a null poll brings the placeholder back. A tapped option updates
 * the local selection unless answers are locked, and is always passed to the view model.
 */
package app.polls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.online.overview.FragmentPollsBinding
import app.polls.adapter.PollOptionsAdapter
import co.andrea.gmffe.R
import co.valmera.app.data.model.antmedia.CreatedPollData
import co.valmera.app.data.model.antmedia.OptionData
import co.valmera.app.utils.px
import extensions.gone
import extensions.visible
import livesession.LiveSessionViewModel
import polltimer.PollTimerState

class PollsFragment : Fragment() {

    private lateinit var binding: FragmentPollsBinding
    private lateinit var viewModel: LiveSessionViewModel
    /**
     * Built lazily once per fragment instance, so the same adapter and its state survive view
     * recreation; its callback sends taps to onOptionSelected.
     */
    private val adapter by lazy {
        PollOptionsAdapter(this::onOptionSelected)
    }

    companion object {
        val TAG: String = PollsFragment::class.java.simpleName

        fun newInstance() = PollsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoping to the activity gives this fragment the same view model instance the activity
        // and its other fragments use.
        viewModel = ViewModelProvider(requireActivity())[LiveSessionViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPollsBinding.inflate(inflater, container, false)
        setupViews()
        return binding.root
    }

    private fun setupViews() {
        binding.closeBtn.setOnClickListener{onNoPollClick(it)}
        binding.noPoll.visible()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    private fun onNoPollClick(view: View) {
        // The fragment is removed through the view model first, and poll visibility is cleared
        // only if the fragment is still attached afterwards.
        viewModel.removeFragment(TAG)
        if(isAdded){
            viewModel.setPollsVisible(false)
        }
    }

    private fun onPollChanged(pollData: CreatedPollData?) {
        // The active flag is set from the null check before any layout change, so it changes even
        // if rendering is skipped.
        viewModel.setPollActive(pollData != null)
        when (pollData){
            null ->{
                binding.noPoll.visible()
                binding.mainLayout.gone()
            }
            else -> {
                showPoll(pollData)
            }
        }
    }

    private fun showPoll(pollData: CreatedPollData) {

        binding.noPoll.gone()
        binding.mainLayout.visible()

        // Styling follows the adapter's voting state at the moment a poll arrives. When voting is
        // enabled, the title asks for an answer, the question gets an outlined background and
        // 15/16 margins converted with px. Otherwise, the title shows results with no background
        // and zero margins.
        val canSeeResult = adapter.isVotingEnabled()

        if(canSeeResult){
            binding.titleTv.text = getString(R.string.please_select_your_answer)
            binding.questionTv.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.shape_rectangle_filled_white_outline_black_r16
            )
            setQuestionMargins(15f.px, 16f.px)
        } else {
            binding.titleTv.text = getString(R.string.poll_result)
            binding.questionTv.background = null
            setQuestionMargins(0f.px, 0f.px)
        }
        // A null or blank question hides its view; otherwise the view is shown and the question is
        // inserted into the question_str format.
        if (pollData.question.isNullOrBlank()) binding.questionTv.gone()
        else binding.questionTv.apply { visible() }.text = getString(R.string.question_str).format(pollData.question)
        binding.optionsRv.adapter = adapter
        // A sorted copy is submitted, and a null option list submits null.
        adapter.submitList(pollData.optionList?.sortedWith(OptionIndexComparator()))
    }


    private fun onResultVisibilityChanged(showResult: Boolean) {
        if(isAdded){
            // Result-mode layout changes are skipped while detached or while the view model
            // reports the poll layout as locked.
            if(!viewModel.isPollLayoutLocked()){
                if (showResult) {
                    binding.closeBtn.visibility = View.GONE
                    binding.headerLayout.visibility = View.GONE
                    binding.headerDivider.visibility = View.GONE
                    // Clearing the drawable first lets the plain white colour replace the rounded
                    // background.
                    binding.pollContainer.setBackgroundResource(0)
                    binding.pollContainer.setBackgroundColor(resources.getColor(R.color.white))
                } else {
                    binding.closeBtn.visibility = View.VISIBLE
                    binding.headerLayout.visibility = View.VISIBLE
                    binding.headerDivider.visibility = View.VISIBLE
                    binding.pollContainer.setBackgroundResource(R.drawable.less_rounded_corners)
                }
            }
        }
    }

    private fun setQuestionMargins(start: Int, top: Int) {
        val layoutParams =
            binding.questionTv.layoutParams as ViewGroup.MarginLayoutParams
        // Only start and top come from the arguments; the right and bottom margins are forced to
        // zero.
        layoutParams.setMargins(start,top,0,0)
    }

    class OptionIndexComparator : Comparator<OptionData> {
        override fun compare(o1: OptionData, o2: OptionData): Int {
            // compareValues puts null before any number, so indexes null, 2, 1 sort as null, 1, 2.
            return compareValues(o1.index?.toInt(), o2.index?.toInt())
        }
    }


    private fun observeViewModel(){
        // Observing with viewLifecycleOwner stops these callbacks once the view is destroyed.
        viewModel.getCreatedPoll().observe(viewLifecycleOwner, ::onPollChanged)
        viewModel.getShowPollResult().observe(viewLifecycleOwner, ::onResultVisibilityChanged)
        viewModel.getPollTimerState().observe(viewLifecycleOwner, ::onTimerStateChanged)
    }

    private fun onTimerStateChanged(pollTimerState: PollTimerState?) {

        when(pollTimerState){
            is PollTimerState.Tick -> {
                // timeLeft is divided by 1000 before formatting, so 12500 shows as 12 under
                // integer division.
                binding.timerTv.text = getString(R.string.time_left_poll, pollTimerState.timeLeft/1000)
            }
            is PollTimerState.Expired -> {
                binding.timerTv.apply {
                    text = getString(R.string.time_over_poll)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.color_FF4058))
                }
            }
            else -> {/* Do Nothing */ }
        }
    }


    private fun onOptionSelected(optionData: OptionData){
        // Update option selection
        if(!viewModel.isAnswerLocked()){
            // Only options whose index equals the tapped one stay selected. Items change in place,
            // so the whole list is redrawn.
            adapter.currentList.forEach { option ->
                option.selected = option.index == optionData.index
            }
            adapter.notifyDataSetChanged()
        }
        // The answer is submitted even when answers are locked, which leaves that case to the view
        // model.
        viewModel.submitAnswer(optionData)
    }

    fun setResultMode(isResultAllowed: Boolean) {
        // Works before a view exists because the lazy adapter is created on first use; the header
        // styling is only re-evaluated when the next poll arrives.
        adapter.setResultAllowed(isResultAllowed)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
