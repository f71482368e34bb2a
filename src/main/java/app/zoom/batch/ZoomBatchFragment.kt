/*
 * Lets the user pick Zoom batches from a paged, searchable list backed by an activity-scoped
 * ZoomCoursesViewModel. setupViews relies on the binding and view model made in onCreateView. It
 * then wires the debounced search, the list with bottom-of-list paging, and observers for the
 * batch resource and selected count. As the adapter's listener, the fragment keeps the selected
 * count in the view model and shows errors as toasts.
 */
package app.zoom.batch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.mvp.BaseFragment
import app.base.mvp.Resource
import app.briterex.ZoomCoursesViewModel
import app.online.overview.FragmentZoomCoursesBinding
import co.andrea.gmffe.R
import co.valmera.app.data.model.zoomAuth.ZoomBatchListModel
import co.valmera.app.data.model.zoomAuth.ZoomBatchModel
import utils.ViewUtils
import co.valmera.app.ui.base.ResourceStatus
import java.util.Timer

class ZoomBatchFragment : BaseFragment(), BatchListAdapter.BatchListListener {

    private val initialPage = 1
    private var batchAdapter: BatchListAdapter? = null
    /**
     * Handler tied to the looper of the creating thread; BatchSearchTask posts here to get off the
     * Timer thread.
     */
    internal val handler = Handler()
    /**
     * Replaced on each keystroke, because a cancelled Timer cannot schedule again.
     */
    private var searchTimer: Timer = Timer()

    private lateinit var binding: FragmentZoomCoursesBinding
    internal lateinit var viewModel: ZoomCoursesViewModel

    override fun setupViews(view: View) {
        val type = arguments?.getString("PARAM_TYPE_VIEW")
        val courseList = ArrayList<ZoomBatchModel>()
        setupSearch()
        setupRecyclerView()
        observeViewModel()

        binding.tvMaxBatches.text = getString(R.string.zoom_max_batches)
    }

    private fun onBatchStateChanged(resource: Resource<Pair<Boolean, ZoomBatchListModel>>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                showLoading()
            }
            ResourceStatus.SUCCESS -> {
                hideLoading()
                // The count label appears only for a non-null, non-zero count, and nothing here
                // hides it again.
                if(ViewUtils.isNotNullOrZero(resource.data?.second?.count)){
                    binding.tvCount.visibility = View.VISIBLE
                    binding.tvCount.text = getString(R.string.batches_recipientList, resource.data?.second?.count)
                }
                // first is the clear flag: true replaces the adapter's rows, false appends them.
                handleBatchList(resource.data?.first!!, resource.data!!.second)
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                showError(resource.error?.localizedMessage ?: getString(R.string.some_error_occurred))
            }
            else -> {}
        }
    }

    /**
     * Gets each selected-count value. Above 10 (for example 11 after the adapter reports +1 at its
     * limit), it shows a toast and sends -1 through the setter the adapter's deltas use.
     */
    private fun onMaxBatchesChanged(integer: Int) {
        viewModel.restoreSelectedCount(integer)
        if (integer > 10) {
            showToastRes(R.string.zoom_max_batches_error)
            viewModel.setSelectedCount(-1)
        }
    }


    /**
     * Does nothing until onCreateView has set the view model; the !! throws if setupRecyclerView
     * has not created the adapter.
     */
    fun submitSelectedBatches() {
        if (::viewModel.isInitialized) {
            val batches = batchAdapter?.getSelectedBatchIds()
            viewModel.submitBatches(batches!!, 3)
        }
    }

    fun loadBatches(reset: Boolean) {
        viewModel.fetchBatches(reset, initialPage)
    }

    private fun observeViewModel() {
        viewModel.batchListResource.observe(viewLifecycleOwner) { action ->
            onBatchStateChanged(action)
        }
        viewModel.selectedCountLiveData.observe(viewLifecycleOwner) {
            onMaxBatchesChanged(it)
        }
    }

    private fun handleBatchList(clear: Boolean, model: ZoomBatchListModel) {
        viewModel.setLoading(false)
        model.zoomBatchModel?.let { batchAdapter?.replaceBatches(clear, it) }
    }

    private fun setupRecyclerView() {
        binding.rvBatches.layoutManager = LinearLayoutManager(activity)
        batchAdapter = BatchListAdapter(ArrayList(), this)
        binding.rvBatches.adapter = batchAdapter
        viewModel.fetchBatches(false, initialPage)
        binding.rvBatches.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot scroll further down. Paging
                // then waits until the scroll settles, no load is running, and more pages are
                // reported.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!viewModel.isLoading()) {
                        if (viewModel.hasMorePages()) loadBatches(false)
                    }
                }
            }
        })
    }

    private fun setupSearch() {
        binding.search.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Each change cancels the pending search and schedules a new one 500 ms out, so typing
            // 'abc' quickly runs one search for 'abc'.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchTimer.cancel()
                searchTimer = Timer()
                searchTimer.schedule(BatchSearchTask(this@ZoomBatchFragment, s), 500L)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun showErrorMessage(message:Int) {
        showToast(getString(message))
    }

    override fun updateSelectedCount(i:Int) {
        viewModel.setSelectedCount(i)
    }

    /**
     * Null until the count LiveData has a value, and in that case the adapter skips its limit
     * check.
     */
    override fun getSelectedCount(): Int? {
        return viewModel.selectedCountLiveData.value
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result for request 10001 carries the auth code in PARAM_CODE; without that extra,
        // a toast reports the failure.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra("PARAM_CODE")?.let {
                viewModel.setZoomAuthCode(it)
            } ?: run {
                showToast(getString(R.string.zoom_auth_error))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentZoomCoursesBinding.inflate(inflater, container, false)
        val view = binding.root
        attachRootView(view)
        // Scoped to the activity, so fragments of the same activity share this view model and its
        // counts.
        viewModel = ViewModelProvider(requireActivity()).get(ZoomCoursesViewModel::class.java)
        return view
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // On becoming visible, the count is applied again and selection is enabled only when
        // maxBatchesLiveData is 0 or less; the !! throws if that LiveData has no value.
        if (isResumed && isVisibleToUser) {
            viewModel.selectedCountLiveData.value?.let { viewModel.restoreSelectedCount(it) }
            batchAdapter?.let { it.selectionEnabled = viewModel.maxBatchesLiveData.value!! <= 0 }
            batchAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        searchTimer.cancel()
        // Stops pending searches and drops queued posts, so no search runs against a destroyed
        // view.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    companion object {
        fun newInstance(type: String): ZoomBatchFragment {
            val args = Bundle()
            args.putString("PARAM_TYPE_VIEW", type)
            val fragment = ZoomBatchFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onBatchSelected(liveBatchModel: ZoomBatchModel, position: Int, isSelected: Boolean) {

    }
}
