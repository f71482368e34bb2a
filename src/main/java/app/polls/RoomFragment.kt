package app.polls

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.mvp.BaseFragment
import app.online.overview.RoomFragmentBinding
import android.util.Log
import co.andrea.gmffe.R
import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.data.model.hms.HMSMetaDataValues
import co.valmera.app.ui.antmedia.ui.session.HandRaiseStatus
import com.vanniktech.emoji.EmojiEditText
import utils.ViewUtils
import participants.ParticipantsAdapter
import livesession.ConversationView
import livesession.LiveSessionViewModel
import core.AppContainer
import java.util.concurrent.CopyOnWriteArrayList

class RoomFragment : BaseFragment() {

	private lateinit var roomFragmentBinding: RoomFragmentBinding
	/**
	 * Assigned in onCreate, which runs before onCreateView binds it to the layout, so the binding
	 * never sees an uninitialised property.
	 */
	private lateinit var roomViewModel: ConversationView
	/**
	 * Scoped to the hosting activity, so every fragment that asks the same activity for
	 * LiveSessionViewModel gets this one instance and shares its participants, block list and
	 * hand-raise counter.
	 */
	private val activityViewModel: LiveSessionViewModel by lazy {
		ViewModelProvider(requireActivity()).get(LiveSessionViewModel::class.java)
	}
	/**
	 * Built on first use, normally from setupRecyclerView. The fragment's methods go in as
	 * callbacks, so the adapter asks the fragment about blocking and hand-raise limits. The second
	 * argument is true only when the user is not a student.
	 */
	private val participantsAdapter: ParticipantsAdapter by lazy {
		ParticipantsAdapter(CopyOnWriteArrayList(), !activityViewModel.isStudent(), activityViewModel.isHandRaiseEnabled(), parentFragmentManager,
			::isBlockedUser, ::onBlockStatusUpdate, ::isHandRaiseLimitAvailable, ::updateHandRaiseCounter)
	}

	override fun onViewReady(view: View) {}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		Log.d("@@RoomFragment", "onCreateView: ")
		roomFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.room_fragment, container, false)
		roomFragmentBinding.viewModel = roomViewModel
		// Binding to viewLifecycleOwner lets LiveData bound in the layout update only while this
		// view exists.
		roomFragmentBinding.lifecycleOwner = viewLifecycleOwner
		roomFragmentBinding.roomCard.setOnClickListener(::onRoomClick)
		setupRecyclerView()
		setupSearch()
		// Observers are registered after the recycler and search are set up, because their
		// handlers use participantsAdapter and the binding's views.
		observeViewModels()
		return roomFragmentBinding.root
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		Log.d("@@RoomFragment", "onCreate: ")
		super.onCreate(savedInstanceState)
		// Injection must run first, because it supplies the viewModelFactory used on the next
		// line.
		appComponent()?.inject(this)
		roomViewModel = ViewModelProvider(this, viewModelFactory).get(ConversationView::class.java)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onResume() {
		super.onResume()
		// The query is held in the view model and can outlive the view, so the clear icon is
		// re-synced against it on each resume.
		updateClearSearchVisibility()
	}

	private fun observeViewModels() {
		// The emitted value is ignored; any emission reloads the adapter from the activity's full
		// participant list.
		AppContainer.instance.sessionLiveData().observe(viewLifecycleOwner) {
			onParticipantCountChanged(it)
		}
		activityViewModel.pollMetaDataLiveData.observe(viewLifecycleOwner) {
			onBlockedUsersChanged(it)
		}
		activityViewModel.participantsLiveData.observe(viewLifecycleOwner) {
			onParticipantUpdated(it)
		}
		roomViewModel.listUpdatedLiveData().observe(viewLifecycleOwner) {
			onListUpdated(it)
		}
		roomViewModel.noSearchResultLiveData().observe(viewLifecycleOwner) {
			onNoSearchResultChanged(it)
		}
		roomViewModel.noPeerJoinedLiveData().observe(viewLifecycleOwner) {
			onNoPeerJoinedChanged(it)
		}
		activityViewModel.peopleCountLiveData().observe(viewLifecycleOwner) {
			onPeopleCountChanged(it)
		}
	}

	private fun onListUpdated(isListUpdated: Boolean) {
		// The isAdded check keeps requireActivity from throwing after the fragment is detached. A
		// false value is ignored.
		if (isAdded && isListUpdated) {
			requireActivity().runOnUiThread {
				refreshParticipants()
			}
		}
	}

	private fun refreshParticipants() {
		// Shows the view model's filtered list. Passing checkIfNoPeerJoined lets the adapter ask
		// the view model to re-evaluate the empty state.
		participantsAdapter.updateList(roomViewModel.filteredParticipants(), ::checkIfNoPeerJoined)
	}

	fun checkIfNoPeerJoined() {
		roomViewModel.checkIfNoPeerJoined()
	}

	private fun onNoSearchResultChanged(isNoPeerFoundOnSearch: Boolean) {
		if (isNoPeerFoundOnSearch) {
			ViewUtils.show(roomFragmentBinding.llNoSearchResult)
			// The current query is put into the message, so a search for "ann" shows "ann" in the
			// no-result text.
			roomFragmentBinding.tvNoSearchResult.text = getString(R.string.live_class_no_result_desc, roomViewModel.searchQuery())
		} else {
			ViewUtils.hide(roomFragmentBinding.llNoSearchResult)
		}
	}

	private fun onNoPeerJoinedChanged(isNoPeerJoined: Boolean) {
		if (isNoPeerJoined) {
			ViewUtils.show(roomFragmentBinding.liveClassEmptyChatLayout)
		} else {
			ViewUtils.hide(roomFragmentBinding.liveClassEmptyChatLayout)
		}
	}

	private fun onPeopleCountChanged(integer: Int) {
		// Community sessions show a plain label with no number. Otherwise the count is either
		// adjusted through getQualityIndex with 1 or shown as received.
		val isCommunity = activityViewModel.isCommunity()
		if (isCommunity) {
			roomFragmentBinding.tvPeopleCount.text = getString(R.string.people)
		} else if (activityViewModel.shouldAdjustPeopleCount()) {
			roomFragmentBinding.tvPeopleCount.text = String.format(getString(R.string.people_count), activityViewModel.getQualityIndex(integer, 1))
		} else {
			roomFragmentBinding.tvPeopleCount.text = String.format(getString(R.string.people_count), integer)
		}
	}

	private fun onParticipantCountChanged(integer: Int?) {
		if (isAdded) {
			requireActivity().runOnUiThread {
				refreshParticipantCount()
			}
		}
	}

	private fun refreshParticipantCount() {
		// Loads the unfiltered participantsCount list, not filteredParticipants, so this path
		// shows every participant whatever the query.
		participantsAdapter.updateList(activityViewModel.participantsCount, ::checkIfNoPeerJoined)
	}

	private fun onBlockedUsersChanged(metaData: HMSMetaDataValues) {
		// Each blocked id is checked against every participant, and each matching index is
		// rebound. For example, 2 blocked ids and 30 participants make 60 comparisons. A null
		// blocked list does nothing.
		metaData.blocked?.forEach { id ->
			activityViewModel.participantsCount.forEachIndexed { index, participant ->
				if (participant.connectionID == id) {
					roomFragmentBinding.rvParticipants.adapter?.notifyItemChanged(index)
				}
			}
		}
	}

	private fun onParticipantUpdated(participants: RoomParticipants) {
		participantsAdapter.updateParticipant(participants)
		// A withdrawn accepted hand raise passes false, so the shared counter is told a raise was
		// removed.
		if (participants.studentMetaData?.handraiseStatus == HandRaiseStatus.HR_REQ_ACC_WITHDRAW.name) {
			updateHandRaiseCounter(false)
		}
	}

	private fun onRoomClick(view: View) {
		activityViewModel.setTagValueSilently("@@RoomFragment")
		if (isAdded) {
			activityViewModel.setRoomVisible(false)
		}
	}

	fun onClearSearchClicked(view: View) {
		// Setting empty text fires afterTextChanged, which clears the query in the view model and
		// hides the clear icon.
		requireView().findViewById<EmojiEditText>(co.valmera.app.R.id.etSearch).setText("")
		ViewUtils.hide(roomFragmentBinding.llNoSearchResult)
	}

	fun isBlockedUser(id: String?) = activityViewModel.isUserBlocked(id)

	fun onBlockStatusUpdate(name: String?, position: Int, id: String?) {
		// With a null name, neither the block list nor the row is updated.
		name?.let {
			activityViewModel.updateBlockedUser(it, id)
			roomFragmentBinding.rvParticipants.adapter?.notifyItemChanged(position)
		}
	}

	private fun setupSearch() {
		roomFragmentBinding.etSearch.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(editable: Editable?) {
				// Trimming makes "  ann " search as "ann". A query of only spaces becomes empty
				// and hides the clear icon.
				roomViewModel.updateSearchQuery(editable.toString().trim())
				updateClearSearchVisibility()
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
		})
		roomFragmentBinding.ivClearSearchText.setOnClickListener(::onClearSearchClicked)
	}

	fun isHandRaiseLimitAvailable() = activityViewModel.isHandRaiseLimitAvailable()

	private fun setupRecyclerView() {
		val layoutManager = LinearLayoutManager(requireActivity())
		layoutManager.orientation = LinearLayoutManager.VERTICAL
		roomFragmentBinding.rvParticipants.layoutManager = layoutManager
		// Row additions and changes are not allowed to resize the RecyclerView itself, which skips
		// a layout pass on each update.
		roomFragmentBinding.rvParticipants.setHasFixedSize(true)
		roomFragmentBinding.rvParticipants.adapter = participantsAdapter
		// Starts with the full participant list before any observer or query has filtered it.
		participantsAdapter.updateList(activityViewModel.participantsCount, ::checkIfNoPeerJoined)
	}

	fun updateClearSearchVisibility() {
		if (roomViewModel.searchQuery().isNotEmpty()) {
			ViewUtils.show(roomFragmentBinding.ivClearSearchText)
		} else {
			ViewUtils.hide(roomFragmentBinding.ivClearSearchText)
		}
	}

	/**
	 * The parameter hides Fragment.isAdded inside this method; the flag is forwarded unchanged.
	 */
	fun updateHandRaiseCounter(isAdded: Boolean) {
		activityViewModel.updateHandRaiseCounter(isAdded)
	}

	companion object {

		fun newInstance(): RoomFragment {
			return RoomFragment()
		}

	}

}
