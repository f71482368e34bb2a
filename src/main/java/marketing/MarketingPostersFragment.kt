/*
 * Shows a horizontal strip of marketing filter tags above a two-column grid of posters, both fed
 * by a view model shared at activity scope. Creating the view starts a tag fetch. When the tags
 * arrive, the tag whose id matches the category given to newInstance, or else the first tag, is
 * marked selected and its posters are fetched with the reset flag true. Tapping a tag fetches
 * again with that flag, scrolling to the grid's end fetches the next page, and swipe-to-refresh
 * drives the shared loading spinner. Error layouts replace the lists when the tags fail, or when
 * posters fail while the grid is empty.
 */
package marketing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.mvp.ApiError
import app.base.mvp.BaseFragment
import app.marketing.tags.TagListAdapter
import app.online.overview.FragmentMarketingPostersBinding
import co.andrea.gmffe.R
import co.valmera.app.R.id as IdRes
import co.valmera.app.data.model.grow.common.MarketingFilterTag
import co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel
import co.valmera.app.ui.base.ResourceStatus
import extensions.isEqualTo
import extensions.toVisibility
import viewmodel.MarketingPostersViewModel
import adapter.ContentAdapter

class MarketingPostersFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; mBinding throws outside that window.
     */
    private var binding: FragmentMarketingPostersBinding? = null
    private lateinit var viewModel: MarketingPostersViewModel
    /**
     * Held by the fragment rather than the binding, so the same adapter instance is reattached
     * when the view is recreated.
     */
    private val postersAdapter = ContentAdapter()

    private val touchListener = DisallowInterceptTouchListener()
    private val mBinding: FragmentMarketingPostersBinding get() = binding!!

    companion object {
        /**
         * Stores the category to preselect under the key that findInitialTag reads back.
         */
        fun newInstance(initialCategoryId: Int): MarketingPostersFragment {
            return MarketingPostersFragment().apply {
                arguments = Bundle().apply {
                    putInt("PARAM_INITIAL_CATEGORY_ID", initialCategoryId)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentMarketingPostersBinding.inflate(
            layoutInflater, container, false
        )
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needs viewModel to have been assigned in setupViewModel, because reading an unset
        // lateinit property throws.
        viewModel.fetchPosterFilterTags()
    }

    override fun initViews(view: View) {
        // Must run first, since observeViewModel reads viewModel immediately and the list
        // listeners read it later.
        setupViewModel()
        observeViewModel()
        setupPostersList()
        setupRefresh()
    }

    /**
     * Returns the tag to preselect together with its list index, which is used for scrolling.
     * Example: with tag ids 3, 7, 9 and initial category 7, the result is (tag 7, 1). With -1 (no
     * arguments bundle), or with an id that is not in the list, the result is (first tag or null,
     * 0).
     */
    private fun findInitialTag(posterFilterTagsResponseModel: PosterFilterTagsResponseModel?): Pair<MarketingFilterTag?, Int> {
        val tagList = posterFilterTagsResponseModel?.marketingFilterTags ?: return Pair(posterFilterTagsResponseModel?.marketingFilterTags?.get(0), 0)
        val initialCategoryId = arguments?.getInt("PARAM_INITIAL_CATEGORY_ID") ?: -1
        if (initialCategoryId == -1) return Pair(tagList.firstOrNull(), 0)

        var retVal: MarketingFilterTag? = null
        var index = 0
        for (tag in tagList) {
            if (tag.id == initialCategoryId) {
                retVal = tag
                break
            }
            // Counts the skipped tags, so at the break it equals the matching tag's position.
            ++index
        }

        return if (retVal != null) Pair(retVal, index) else Pair(tagList.firstOrNull(), 0)
    }

    private fun observeViewModel() {
        //get tags
        viewModel.getPosterFilterTagsLiveData().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    //select initial tag
                    val initialTagPair = findInitialTag(resource.data)
                    // Marks the tag selected on the model object before setupFilterList builds the
                    // tag adapter from the same list, then fetches with true, as tag taps and
                    // refreshes do, while paging passes false.
                    initialTagPair.first?.also {
                        viewModel.setSelectedTag(it)
                        it.selected = true
                        viewModel.fetchPosters(it.id, true)
                    }
                    resource.data?.marketingFilterTags?.also { tags ->
                        setupFilterList(tags)
                    }
                    (mBinding.rvTags.layoutManager)?.run {
                        // Brings the preselected tag into view at the index that findInitialTag
                        // found.
                        this.scrollToPosition(initialTagPair.second)
                    }
                    showLoadingState(false, "SOURCE_FILTER_API")
                }

                ResourceStatus.ERROR -> {
                    hideLoading()
                    // The message is null when the error is not an ApiError or carries no retrofit
                    // exception.
                    showError((resource.error as? ApiError)?.retrofitException?.errorMessage)
                    showLoadingState(true, "SOURCE_FILTER_API")
                }
            }
        }

        //get posters
        viewModel.getPostersLiveData().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    showLoadingState(false, "SOURCE_POSTERS_API")
                    hideLoading()
                    resource.data?.also { posters ->
                        postersAdapter.updateList(posters.data, posters.toClear)
                    }
                }

                ResourceStatus.ERROR -> {
                    hideLoading()
                    // When posters are already shown, a paging failure keeps them visible and only
                    // shows the message; the error layout appears only for an empty grid.
                    if (postersAdapter.itemCount isEqualTo 0) {
                        showLoadingState(true, "SOURCE_POSTERS_API")
                    }
                    showError((resource.error as? ApiError)?.retrofitException?.errorMessage)
                }
            }
        }
    }

    /**
     * A true isError shows the error layout and hides the posters. Only the tag source also
     * toggles the tag strip, so a poster failure leaves the tags visible for another try.
     */
    private fun showLoadingState(isError: Boolean, source: String) {
        mBinding.apply {
            errorLayout.root.visibility = isError.toVisibility()
            rvPosters.visibility = (!isError).toVisibility()
            if (source == "SOURCE_FILTER_API") {
                rvTags.visibility = (!isError).toVisibility()
            }
        }
    }

    private fun setupViewModel() {
        getActivityComponent().inject(this)
        // Activity scope means this instance, with its selected tag and paging state, is shared
        // with the activity and outlives this fragment's view.
        viewModel =
            ViewModelProvider(requireActivity(), viewModelFactory)[MarketingPostersViewModel::class.java]
    }

    private fun setupFilterList(tags: List<MarketingFilterTag>) {
        mBinding.rvTags.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = TagListAdapter(tags as? ArrayList<MarketingFilterTag>, resources.getColor(R.color.colorPrimary), object : TagListAdapter.TagClickListener {
                override fun onTagClicked(tag: MarketingFilterTag, position: Int) {
                    // Starts the tapped tag's posters afresh and records it as selected, so that
                    // paging and refresh use it.
                    viewModel.fetchPosters(tag.id, true)
                    viewModel.setSelectedTag(tag)
                    (mBinding.rvTags.layoutManager as LinearLayoutManager).apply {
                        // The offset of 20 pixels from the start edge keeps the tapped tag
                        // slightly inset instead of flush against the edge.
                        scrollToPositionWithOffset(position, 20)
                    }
                }
            })
            addOnScrollListener(FadeScrollListener(this))
            addOnItemTouchListener(touchListener)
        }
    }

    /**
     * Asks the parents not to intercept on every touch that the tag strip checks, so horizontal
     * drags reach the strip rather than an enclosing scroller; returning false leaves the strip's
     * own handling unchanged.
     */
    private class DisallowInterceptTouchListener :
        RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            rv.parent.requestDisallowInterceptTouchEvent(true)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    /**
     * Sets the last fully visible tag to alpha 1 and the next, partly visible tag to 0.8. Example:
     * tags 0 to 3 fully shown with tag 4 cut off gives tag 3 at 1 and tag 4 at 0.8. The cast
     * relies on the LinearLayoutManager set in setupFilterList.
     */
    private class FadeScrollListener(private val view: RecyclerView) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            recyclerView.layoutManager?.run {
                (this as LinearLayoutManager).apply {
                    //Works because of linear layout for tags
                    val left = findLastCompletelyVisibleItemPosition()
                    findViewByPosition(left)?.apply {
                        alpha = 1f
                    }
                    val nextIndex = left + 1
                    // The bound check leaves the final tag without a neighbour to dim. When no tag
                    // is fully visible, the position is -1, which makes nextIndex 0.
                    if (nextIndex < (view.adapter?.itemCount ?: 0)) {
                        findViewByPosition(nextIndex)?.apply {
                            alpha = 0.8f
                        }
                    }
                }
            }
        }
    }

    private fun setupPostersList() {
        mBinding.rvPosters.apply {
            // Created with one span and then set to two, so the grid shows two columns.
            layoutManager = GridLayoutManager(requireContext(), 1).apply {
                spanCount = 2
            }
            adapter = postersAdapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    recyclerView.layoutManager?.apply {
                        val layoutManager = (this as GridLayoutManager)
                        val lastVisibleItem =
                            layoutManager.findLastVisibleItemPosition()

                        // Triggers when the last adapter position is visible. Example: with 20
                        // items, a visible position 19 makes lastVisibleItem + 1 equal 20.
                        if (recyclerView.adapter != null && lastVisibleItem + 1 == recyclerView.adapter?.itemCount) {
                            // Scroll callbacks fire repeatedly, so these checks prevent requesting
                            // a page while one is loading or after the last page.
                            if (!viewModel.isLoading()) {
                                if (viewModel.isMoreAvailable()) {
                                    viewModel.getSelectedTag()?.id?.let { tagId ->
                                        viewModel.fetchPosters(tagId, false)
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    private fun setupRefresh() {
        mBinding.root.findViewById<SwipeRefreshLayout>(IdRes.swipeRefreshLayout).apply {
            setOnRefreshListener {
                if (canRefresh()) {
                    return@setOnRefreshListener
                }
                // Guards against a refresh gesture that arrives before setupViewModel has assigned
                // the view model.
                if (::viewModel.isInitialized) {
                    viewModel.getSelectedTag()?.id?.also { tagId ->
                        viewModel.fetchPosters(tagId, true)
                    }
                }
            }
        }
    }

    override fun canRefresh(): Boolean {
        return !mBinding.root.findViewById<SwipeRefreshLayout>(IdRes.swipeRefreshLayout).isRefreshing
    }

    /**
     * Both loading methods drive only the swipe-refresh spinner, which tag and poster requests
     * share, so whichever request finishes first hides it.
     */
    override fun hideLoading() {
        mBinding.root.findViewById<SwipeRefreshLayout>(IdRes.swipeRefreshLayout).isRefreshing = false
    }

    override fun showLoading() {
        mBinding.root.findViewById<SwipeRefreshLayout>(IdRes.swipeRefreshLayout).isRefreshing = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view's binding; any later access through mBinding throws.
        binding = null
    }
}
