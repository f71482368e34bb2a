/*
 * Shows a batch's tests in a searchable, paged list, handles pull-to-refresh, and opens test,
 * scoreboard and test-creation screens for tutors and students. setUp reads the batch from the
 * arguments, wires the list, search and refresh controls, subscribes to the app's Rx bus and
 * observes three view-model streams. Those streams (the full list, search results and a test link)
 * call back into showTests, showSearchResults and openTestLink. Two swipe-refresh layouts split
 * the work: one is enabled while the list is empty and the other while it has tests, and the
 * loading methods follow whichever is enabled. The flags scrollToTopPending and suppressSearch
 * carry state from the search box to the later result callbacks.
 */
package batchdetails

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elmera.ElmeRaDialog
import app.base.mvp.BaseFragment
import app.base.mvp.Resource
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.peerchallenge.FooterCard
import co.valmera.app.data.model.peerchallenge.ScoreBoardCard
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary
import co.valmera.app.data.model.student.TestLinkModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.appSharability.data.ElmeRaData
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity
import co.valmera.app.ui.student.testdetails.StudentTestPerformanceActivity
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity
import co.valmera.app.ui.tutor.createtest.CreateTestActivity
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DimensionUtils
import com.google.android.material.appbar.AppBarLayout
import app.util.DeeplinkNavigator
import app.util.Logger
import databinding.BatchTestsBinding
import dialog.ConfirmDialog
import events.BatchCodeEvent
import events.BatchUpdateEvent2
import utils.ViewUtils
import io.reactivex.disposables.Disposable
import share.AppSharingCallbacks
import java.util.HashMap

/**
 * Passes itself to TestsAdapter as the TestItemListener, so row taps arrive at onTestClicked and
 * onAttemptTestClicked; as AppSharingCallbacks it is handed to the sharing dialog shown after a
 * test is created.
 */
class BatchTestsFragment : BaseFragment(),
    AppBarLayout.OnOffsetChangedListener,
    TestItemListener,
    AppSharingCallbacks {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException, so
     * setUp must run after onCreateView.
     */
    private lateinit var binding: BatchTestsBinding
    private lateinit var viewModel: BatchTestsViewModel
    /**
     * Set in onAttach from the host and cleared in onDestroy; the tutor checks and the
     * add-students request both go through it.
     */
    private var listener: Listener? = null

    private var testsAdapter: TestsAdapter? = null
    /**
     * Read from the arguments in setUp, or replaced by setBatch; a BatchCodeEvent rewrites its
     * batchCode in place. While it is null, no fetch, search or paging request is sent.
     */
    private var batch: BatchBaseModel? = null

    private var helpVideo: HelpVideoData? = null
    /**
     * Recomputed by every showTests call and read by showAddStudentsDialog to pick between the
     * create-test screen and the confirm dialog.
     */
    private var canCreateTest: Boolean = true
    /**
     * Disposed before each new subscription and in onDestroy, so at most one bus subscription is
     * live per fragment.
     */
    private var busSubscription: Disposable? = null
    /**
     * Set when non-blank text is typed and cleared by the first search result that has a query, so
     * only that result scrolls the list to the top.
     */
    private var scrollToTopPending = false
    /**
     * Set by resetSearch and consumed by the empty-text branch of onQueryTextChange.
     */
    private var suppressSearch = false
    /**
     * Grants test or student-management rights to a user who is not the batch owner; see
     * hasTestPermission and showAddStudentsDialog.
     */
    private var coownerSettings: BatchCoownerSettings? = null

    override fun setUp(view: View) {
        batch = arguments?.getParcelable("param_batch_details")
        coownerSettings = arguments?.getParcelable("param_coowner_settings")

        // The create-test block and the create controls are shown only to a logged-in tutor.
        binding.layoutCreateTest.llCreateTest.visibility = ViewUtils.toVisibility(viewModel.isTutorLoggedIn())
        setControlsVisible(viewModel.isTutorLoggedIn())
        showHelpVideo()
        // The adapter starts from the view model's cached list; later lists arrive through
        // submitList.
        testsAdapter = TestsAdapter(viewModel.getTestList() as MutableList<TestListUiModel>, this)
        binding.rvTests.layoutManager = LinearLayoutManager(activity)
        binding.rvTests.adapter = testsAdapter

        binding.rvTests.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                super.onScrollStateChanged(recyclerView, state)
                // Paging fires only when the list cannot scroll further down and scrolling has
                // settled. A drag that ends at the bottom sends one request, while a fling that is
                // still moving sends none until it stops.
                if (!recyclerView.canScrollVertically(1) && state == RecyclerView.SCROLL_STATE_IDLE) {
                    // Records whether a search was active when the page was requested; the lambda
                    // compares it with the state when the page returns.
                    val wasSearching = hasSearchText()
                    batch?.let { commonBatch ->
                        // The result is dropped when the search state changed while loading.
                        viewModel.loadMoreTests(commonBatch.batchCode, getSearchText()) { hasSearchText() != wasSearching }
                    }
                }
            }
        })

        setupSearch()

        // This layout is enabled only while the list is empty (see updateEmptyState), so its pull
        // always clears any search before fetching.
        binding.swipeRefreshTests.setOnRefreshListener {
            onTestsRefresh()
        }
        // Enabled while tests are shown, and also turned on or off by onOffsetChanged; its pull
        // repeats the current search or full fetch.
        binding.swipeRefreshCoowner.setOnRefreshListener {
            onCoownerRefresh()
        }

        subscribeToBus()
        observeViewModel()

        binding.layoutSearch.ivSearch.setOnClickListener {
            onSearchButtonClick()
        }
        // Both this button and btnAddTest lead to onAddStudentsClicked, which sends them through
        // showAddStudentsDialog.
        binding.btnCreateTest.setOnClickListener {
            onAddStudentsFabClick()
        }
        binding.layoutCreateTest.btnAddTest.setOnClickListener {
            onRetryButtonClick()
        }
    }

    private fun subscribeToBus() {
        busSubscription?.dispose()
        // The bus emits objects of any type; onBusEvent filters them by class.
        busSubscription = (requireActivity().applicationContext as ValmeraApplication).getRxBus().toObservable()
                .subscribe(this::onBusEvent)
    }

    /**
     * The two checks are independent. A BatchUpdateEvent2 clears the search and refetches, and a
     * BatchCodeEvent changes only the stored code, which later fetches and searches then use.
     */
    private fun onBusEvent(event: Any) {
        if (event is BatchUpdateEvent2) {
            reloadTests()
        }
        if (event is BatchCodeEvent) {
            batch?.batchCode = event.batchCode
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are dropped with the view and added again
     * by the next setUp.
     */
    private fun observeViewModel() {
        viewModel.getSearchTestsLiveData().observe(viewLifecycleOwner, Observer(this::onSearchResultState))
        viewModel.getTestsLiveData().observe(viewLifecycleOwner, Observer(this::onTestListState))
        viewModel.getTestLinkLiveData().observe(viewLifecycleOwner, Observer(this::onTestLinkState))
    }

    /**
     * Drives the spinner through showLoading and hideLoading. A SUCCESS with null data only hides
     * the spinner, and statuses other than the three listed are ignored.
     */
    private fun onTestListState(dataState: Resource<*>) {
        when (dataState.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> hideLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()

                (dataState.data as TestListData?)?.let { data ->
                    showTests(data.tests, data.count, data.scoreBoardSummary, data.footerCard)
                }
            }
            else -> {}
        }
    }

    /**
     * A successful link fetch, started by onAttemptTestClicked through fetchTestLink, goes
     * straight into openTestLink.
     */
    private fun onTestLinkState(dataState: Resource<*>) {
        when (dataState.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> hideLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()

                (dataState.data as TestLinkResult?)?.let { testLinkData ->
                    openTestLink(testLinkData.testLink, testLinkData.test)
                }
            }
            else -> {}
        }
    }

    /**
     * Search progress uses setRefreshing, which only drives swipeRefreshCoowner, rather than
     * showLoading. The payload carries the query, whether to replace the list, and the tests.
     */
    private fun onSearchResultState(dataState: Resource<*>) {
        when (dataState.status) {
            ResourceStatus.LOADING -> setRefreshing(true)
            ResourceStatus.ERROR -> setRefreshing(false)
            ResourceStatus.SUCCESS -> {
                setRefreshing(false)

                (dataState.data as ActivityRoomViewModel?)?.let {
                    showSearchResults(it.query, it.shouldSubmitList, it.tests)
                }
            }
            else -> {}
        }
    }

    fun showTests(tests: List<TestListUiModel>, upcomingCount: Int, coreStats: ScoreBoardSummary?, winCardData: FooterCard?) {
        // Only a positive count allows creation: -1 and 0 both give false, and 3 gives true.
        canCreateTest = upcomingCount != -1 && upcomingCount > 0
        // The order matters: updateEmptyState runs after the list is submitted so it picks the
        // refresh layout for the new size, and the scoreboard is bound last.
        testsAdapter?.submitList(tests)
        scrollToTop()
        updateEmptyState(tests.size)
        showScoreboard(coreStats, winCardData)
    }

    /**
     * A blank query restores the upper section with the given list. For a real query, the list is
     * replaced only when shouldSubmitList is set, but the empty or non-empty layout is always
     * chosen from the result's tests.
     */
    fun showSearchResults(query: String?, shouldSubmitList: Boolean, tests: List<TestListUiModel>) {
        if (query.isNullOrEmpty()) {
            testsAdapter?.submitList(tests)
            ViewUtils.visible(binding.llUpperData)
        } else {
            if (shouldSubmitList) {
                testsAdapter?.submitList(tests)
            }
            if (scrollToTopPending) {
                scrollToTopPending = false
                scrollToTop()
            }
            if (tests.isEmpty()) {
                // With no matches, the create controls and header are hidden and the no-tests view
                // is shown, even for a tutor.
                setControlsVisible(false)
                ViewUtils.visible(binding.llNoTests)
                ViewUtils.gone(binding.clHeader)
            } else {
                ViewUtils.gone(binding.llUpperData)
                ViewUtils.gone(binding.llNoTests)
                ViewUtils.visible(binding.clHeader)
            }
        }
    }

    fun showScoreboard(reportDetails: ScoreBoardSummary?, winCardData: FooterCard?) {
        // Only students see the scoreboard and win card; for other users this method changes
        // nothing.
        if (viewModel.isStudentLoggedIn()) {
            if (reportDetails != null) {
                ViewUtils.visible(binding.tvChallenges)
                ViewUtils.visible(binding.llChallenges.layoutChallenges)
                binding.tvChallenges.text = reportDetails.title

                // The card binds four parts: two info blocks, a background, a call-to-action
                // button and an optional footer. Each image falls back to a local drawable and
                // each text color to a fixed color string.
                reportDetails.scoreboardCard?.let {card ->
                    // Info Card
                    val infoCard = card.info
                    val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_rank)
                    DimensionUtils.loadImage(binding.llChallenges.ivChallenge, infoCard?.icon, drawable)
                    binding.llChallenges.tvInfoSubHeading.text = infoCard?.subHeading
                    binding.llChallenges.tvInfoHeading.text = infoCard?.heading

                    // Info Card 2
                    val infoCard2 = card.info2
                    val drawable2 = ContextCompat.getDrawable(requireContext(), R.drawable.ic_price_cut)
                    DimensionUtils.loadImage(binding.llChallenges.ivInfo2, infoCard2?.icon, drawable2)
                    binding.llChallenges.tvInfo2SubHeading.text = infoCard2?.subHeading
                    binding.llChallenges.tvInfo2Heading.text = infoCard2?.heading

                    // Card background
                    DimensionUtils.loadBackground(binding.llChallenges.ivBackground, card.backgroundUrl)

                    // Cta button
                    val cta = card.cta
                    binding.llChallenges.tvCta.text = cta?.text
                    val textOneColor = cta?.textColor

                    DimensionUtils.setTextColor(binding.llChallenges.tvCta, textOneColor, "#009AE0")

                    // Each bind replaces the click listener, so a tap uses the card from the
                    // latest showTests call.
                    binding.llChallenges.tvCta.setOnClickListener {
                        onScoreboardCtaClick(card)
                    }

                    // Card footer
                    if (card.footer == null) {
                        ViewUtils.gone(binding.llChallenges.rlWinPoints)
                    } else {
                        ViewUtils.visible(binding.llChallenges.rlWinPoints)

                        val leftIcon = card.footer?.leftIcon
                        val fooderTextIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_flag_circle)
                        DimensionUtils.loadImage(binding.llChallenges.ivFooterLeft, leftIcon, fooderTextIcon)

                        val rightIcon = card.footer?.rightIcon
                        val fooderNextIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_navigate_next_black)
                        DimensionUtils.loadImage(binding.llChallenges.ivFooterRight, rightIcon, fooderNextIcon)

                        binding.llChallenges.tvFooter.text = card.footer?.text
                        val textTwoColor = card.footer?.textColor

                        DimensionUtils.setTextColor(binding.llChallenges.tvFooter, textTwoColor, "#000000")

                        binding.llChallenges.rlWinPoints.setOnClickListener {
                            onScoreboardFooterClick(card)
                        }
                    }
                }
            } else {
                ViewUtils.gone(binding.tvChallenges)
                ViewUtils.gone(binding.llChallenges.layoutChallenges)
            }

            // The win card is independent of the scoreboard summary and can show when the summary
            // is null.
            if (winCardData != null) {
                ViewUtils.visible(binding.llWinCard.llWinPoints)

                val winCardNextIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_navigate_next_black)
                DimensionUtils.loadImage(binding.llWinCard.ivWinIcon, winCardData.leftIcon, winCardNextIcon)
                binding.llWinCard.tvWinText.text = winCardData.text
                DimensionUtils.setTextColor(binding.llWinCard.tvWinText, winCardData.textColor, "#000000")

                binding.llWinCard.llWinPoints.setOnClickListener {
                    onWinCardClick(winCardData)
                }
            } else {
                ViewUtils.gone(binding.llWinCard.llWinPoints)
            }
        }
    }

    /**
     * These three click handlers do nothing when any link in the chain to the deeplink is null.
     */
    private fun onScoreboardCtaClick(scoreboardCard: ScoreBoardCard?) {
        scoreboardCard?.cta?.deeplink?.let {
            DeeplinkNavigator.openDeeplink(requireContext(), it, null)
        }
    }

    private fun onScoreboardFooterClick(scoreboardCard: ScoreBoardCard?) {
        scoreboardCard?.footer?.deeplink?.let {
            DeeplinkNavigator.openDeeplink(requireContext(), it, null)
        }
    }

    private fun onWinCardClick(winCardData: FooterCard?) {
        winCardData?.deeplink?.let {
            DeeplinkNavigator.openDeeplink(requireContext(), it, null)
        }
    }

    /**
     * Tutor routing needs both the view model's tutor login and the host's isTutor; without test
     * permission it only shows a toast. Otherwise, a testDateType of 2 opens the student report as
     * not ongoing, and an attempted online or practice test opens it as ongoing. Any other case,
     * such as an unattempted online test with type 1, does nothing.
     */
    override fun onTestClicked(test: TestBaseModel) {
        if (viewModel.isTutorLoggedIn() && listener?.isTutor() == true) {
            if (hasTestPermission()) {
                openTeacherPerformance(test, true)
            } else {
                showToast(R.string.faculty_access_error)
            }
        } else if (test.testDateType == 2) {
            openStudentPerformance(test, false)
        } else if (test.testType == AppConstants.TestType.Online.value || test.testType == AppConstants.TestType.Practice.value) {
            if (ViewUtils.isTrue(test.isAttempted))
                openStudentPerformance(test, true)
        }
    }

    /**
     * Only online and practice tests react, and only for students. A peer-enabled test with an
     * attempt deeplink opens the peer-challenge web view directly; any other test first fetches
     * its link, which arrives in onTestLinkState.
     */
    override fun onAttemptTestClicked(test: TestBaseModel) {
        if (test.testType == AppConstants.TestType.Online.value || test.testType == AppConstants.TestType.Practice.value) {
            if (viewModel.isStudentLoggedIn()) {
              if (test.attemptDeeplink != null && ViewUtils.isEnabled(test.peerEnabledForOrg)) {
                  var url: String? = test.attemptDeeplink.paramOne

                  // The {hash} placeholder is filled with the user hash, so "x?u={hash}" with hash
                  // "ab" becomes "x?u=ab". When the hash is null, url becomes null and the
                  // activity receives a null PARAM_URL.
                  if (url?.contains("{hash}") == true) {
                      val hash = viewModel.getDataManager().getUserHash()
                      url = hash?.let {
                          url?.replace("{hash}", it)
                      }
                  }

                  val intent = Intent(requireContext(), PeerChallengeWebViewActivity::class.java)
                  intent.putExtra("PARAM_URL", url)
                  intent.putExtra("PARAM_TEST_NAME", test.testName)
                  intent.putExtra("PARAM_TITLE", batch?.name)
                  // Request code 1231 reloads the tests on return, whatever the result code.
                  startActivityForResult(intent, 1231)
              } else {
                  viewModel.fetchTestLink(test)
              }
            } else {
                showMessage(getString(R.string.only_students_can_give_test))
            }
        }
    }
    private fun onAddStudentsClicked() {
        showAddStudentsDialog("BUTTON")
    }

    /**
     * With tests, swipeRefreshTests is disabled and swipeRefreshCoowner enabled; with none, the
     * reverse. This choice steers showLoading and isDataLoaded.
     */
    fun updateEmptyState(size: Int) {
        if (size > 0) {
            ViewUtils.visible(binding.clHeader)
            ViewUtils.gone(binding.llNoTests)

            ViewUtils.visible(binding.rlTestsPresent)
            binding.swipeRefreshTests.isEnabled = false
            binding.swipeRefreshCoowner.isEnabled = true
        } else {
            ViewUtils.visible(binding.llNoTests)
            setControlsVisible(viewModel.isTutorLoggedIn())
            binding.swipeRefreshTests.isEnabled = true
            binding.swipeRefreshCoowner.isEnabled = false

            ViewUtils.gone(binding.rlTestsPresent)
        }
    }

    private fun setControlsVisible(visible: Boolean) {
        binding.btnCreateTest.visibility = ViewUtils.toVisibility(visible)
        binding.tvCreateTest.visibility = ViewUtils.toVisibility(visible)
    }

    override fun hideLoading() {
        binding.swipeRefreshTests.isRefreshing = false
        binding.swipeRefreshCoowner.isRefreshing = false
    }

    /**
     * The spinner goes to whichever layout is enabled, matching the check in isDataLoaded.
     */
    override fun showLoading() {
        if (binding.swipeRefreshTests.isEnabled) {
            binding.swipeRefreshTests.isRefreshing = true
        } else {
            binding.swipeRefreshCoowner.isRefreshing = true
        }
    }

    /**
     * A user's pull sets the layout refreshing before its listener runs, so this returns false
     * inside the refresh handlers and lets their fetch go ahead.
     */
    override fun isDataLoaded(): Boolean = if (binding.swipeRefreshTests.isEnabled) !binding.swipeRefreshTests.isRefreshing else !binding.swipeRefreshCoowner.isRefreshing

    /**
     * Marks the data as loaded only when a batch exists; with a null batch nothing is fetched and
     * the flag stays unset.
     */
    override fun loadData() {
        batch?.let {
            viewModel.fetchTests(it.batchCode)
            setDataLoaded(true)
        }
    }

    private fun setupSearch() {
        val searchPlate = binding.layoutSearch.searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
        searchPlate.setBackgroundColor(resources.getColor(com.otpless.R.color.white))

        binding.layoutSearch.searchView.setOnSearchClickListener {
            onSearchIconClick()
        }

        binding.layoutSearch.searchView.setOnCloseListener {
            onSearchCloseClick()
        }
        binding.layoutSearch.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to SearchView's default handling; searching is driven
            // by text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Characters up to a space are trimmed, so text made only of whitespace, such as "
                // ", takes the clear-search branch.
                return if (newText.trim { it <= ' ' }.isNotEmpty()) {
                    scrollToTopPending = true
                    batch?.let {
                        viewModel.searchTests(it.batchCode, newText)
                    }
                    true
                } else {
                    // Clearing restores the cached full list and scrolls to the top, unless
                    // resetSearch set suppressSearch; in that case the flag is cleared and the
                    // list is left for the coming fetch.
                    viewModel.clearSearch()

                    if (!suppressSearch) {
                        testsAdapter?.submitList(viewModel.getTestList())
                        scrollToTop()
                    } else {
                        suppressSearch = false
                    }

                    // The no-tests view and create controls show when the adapter holds no rows;
                    // otherwise the upper data and header are shown.
                    if (testsAdapter?.itemCount == 0) {
                        ViewUtils.gone(binding.clHeader)
                        ViewUtils.visible(binding.llNoTests)
                        setControlsVisible(viewModel.isTutorLoggedIn())
                    } else {
                        ViewUtils.visible(binding.llUpperData)
                        ViewUtils.visible(binding.clHeader)
                        ViewUtils.gone(binding.llNoTests)
                    }

                    true
                }
            }
        })
    }

    /**
     * The card shows only for a tutor when an ASSIGN_TEST help video exists. If getHelpVideos
     * returns null, the card's visibility and click handler are left as they were.
     */
    private fun showHelpVideo() {
        viewModel.getHelpVideos()?.let { helpVideos ->
            helpVideos.find {
                it?.type == AppConstants.HelpVideoType.ASSIGN_TEST.value
            }?.let {
                helpVideo = it
            }

            if (helpVideo == null || !viewModel.isTutorLoggedIn()) {
                ViewUtils.gone(binding.llHelpVideos.cvHelpVideosParent)
            } else {
                ViewUtils.visible(binding.llHelpVideos.cvHelpVideosParent)
                binding.llHelpVideos.tvHelpText.text = helpVideo?.buttonText
            }

            // The click handler is set even while the card is hidden; onHelpVideoClick ignores
            // taps when no video was found.
            binding.llHelpVideos.cvHelpVideosParent.setOnClickListener {
                onHelpVideoClick()
            }
        }
    }

    private fun onHelpVideoClick() {
        helpVideo?.let {
            DeeplinkNavigator.openHelpVideo(requireActivity(), it)
        }
    }

    private fun onSearchIconClick() {
        ViewUtils.gone(binding.layoutSearch.tvSearch)
    }

    private fun onSearchCloseClick(): Boolean {
        ViewUtils.visible(binding.layoutSearch.tvSearch)
        return false
    }

    /**
     * Pulling on the empty layout always clears the search before refetching the full list.
     */
    private fun onTestsRefresh() {
        resetSearch()
        if (!isDataLoaded())
            batch?.let { viewModel.fetchTests(it.batchCode) }
    }

    /**
     * Keeps the search: a non-blank query is searched again, otherwise the full list is fetched.
     */
    private fun onCoownerRefresh() {
        if (!isDataLoaded()) {
            if (getSearchText() == null) {
                batch?.let { viewModel.fetchTests(it.batchCode) }
            } else {
                batch?.let { batchModel ->
                    getSearchText()?.let { query -> viewModel.searchTests(batchModel.batchCode, query) }
                }
            }
        }
    }

    /**
     * Returns the untrimmed query when it has any character above a space, so " ab " comes back as
     * " ab "; empty or whitespace-only text gives null.
     */
    private fun getSearchText(): String? =
            if (binding.layoutSearch.searchView.query.isNotEmpty()) {
                if (binding.layoutSearch.searchView.query.toString().trim { it <= ' ' }.isNotEmpty())
                    binding.layoutSearch.searchView.query.toString()
                else null
            } else {
                null
            }

    private fun hasSearchText(): Boolean = getSearchText() != null

    override fun checkPermissions(vararg permissions: String): Array<rebus.permissionutils.PermissionEnum> = viewModel.getPermissionStates(*permissions)

    fun scrollToTop() {
        binding.rvTests.scrollToPosition(0)
    }

    override fun getOrganizationDetails(): OrganizationDetails = viewModel.getOrgDetails()

    override fun isStudentLoggedIn(): Boolean = viewModel.isStudentLoggedIn()

    /**
     * Only the co-owner layout is driven here, whichever layout is currently enabled.
     */
    override fun setRefreshing(refreshing: Boolean) {
        binding.swipeRefreshCoowner.isRefreshing = refreshing
    }

    /**
     * A ProProfs link opens WebTestActivity with code 1324, which reloads only on RESULT_OK. Any
     * other link, including a null one, opens the CMS web view with code 101 and a URL that may be
     * null.
     */
    private fun openTestLink(testLink: TestLinkModel.TestLink?, test: TestBaseModel?) {
        if (testLink != null && testLink.onlineTestType == AppConstants.OnlineTestType.PRO_PROFS.value) {
            startActivityForResult(Intent(activity, WebTestActivity::class.java)
                    .putExtra("PARAM_TEST", test)
                    .putExtra("PARAM_URL", testLink.url), 1324)
        } else {
            startActivityForResult(Intent(activity, CMSWebviewActivity::class.java)
                    .putExtra("PARAM_CMS_URL", testLink?.url), 101)
        }
    }

    /**
     * The host must implement Listener; any other context makes attaching throw.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BatchTestsBinding.inflate(inflater, container, false)
        val view = binding.root
        // attachRootView runs the injector before the ViewModelProvider line below reads factory.
        attachRootView(view)
        viewModel = ViewModelProvider(this, factory)[BatchTestsViewModel::class.java]
        return view
    }

    /**
     * The bus subscription lives until the fragment itself is destroyed, not just its view.
     */
    override fun onDestroy() {
        busSubscription?.takeIf { !it.isDisposed }?.dispose()
        listener = null
        super.onDestroy()
    }

    companion object Factory {

        /**
         * The argument keys match those read in setUp.
         */
        fun newInstance(batch: BatchBaseModel?, coownerSettings: BatchCoownerSettings?) = BatchTestsFragment().apply {
            arguments = Bundle().apply {
                putParcelable("param_batch_details", batch)
                putParcelable("param_coowner_settings", coownerSettings)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Code 434 comes back from CreateTestActivity. On RESULT_OK, any sharing data opens
            // the sharing dialog before the list reloads.
            434 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val isTestCreated = data?.getParcelableExtra<TestBaseModel>("param_test") is TestBaseModel
                    val sharingData = data?.getParcelableExtra<ElmeRaData>("PARAM_SHAREABILITY_DATA") as? ElmeRaData
                    sharingData?.let {
                        ElmeRaDialog.create(requireContext(), it, this).show()
                    }
                    reloadTests()
                }
            }

            // Returns from the CMS web view, the student report, the tutor report and the peer
            // challenge reload regardless of the result code.
            101, 102, 777, 1231 -> {
                reloadTests()
            }

            // The web test reloads only when it finishes with RESULT_OK.
            1324 -> {
                if (resultCode == Activity.RESULT_OK) {
                    reloadTests()
                }
            }
        }
    }

    /**
     * This method is reached only from the create buttons and applies only to a tutor host. With
     * test permission and canCreateTest, it opens CreateTestActivity with code 434. Otherwise the
     * batch owner, or a co-owner with student-management rights, gets the confirm dialog, whose
     * positive button asks the host to add students; anyone else gets an error. A tutor without
     * test permission only gets a toast.
     */
    private fun showAddStudentsDialog(origin: String) {
        val dialog: Dialog = ConfirmDialog(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.no_students_added),
            getString(R.string.no_students_in_batch_please_add_students),
            getString(R.string.add_students),
            object : ConfirmDialog.ConfirmDialogListener {
                override fun onPositiveClick(dialogType: Int) {
                    listener?.onAddStudentsRequested()
                }

                override fun onNegativeClick(dialogType: Int) {
                }
            },
            true,
            getString(us.zoom.core.R.string.cancel),
            true
        )

        try {
            HashMap<String?, Any?>().apply {
                put("from", origin)
                batch?.let {
                    put("batchId", it.batchId)
                    put("batchCode", it.batchCode)
                }
            }
        } catch (ignore: Exception) {
            Logger.logException(ignore)
        }

        if (listener?.isTutor() == true) {
            if (hasTestPermission()) {
                if (canCreateTest) {
                    startActivityForResult(
                        Intent(activity, CreateTestActivity::class.java)
                            .putExtra("param_batch_details", batch),
                        434
                    )
                } else {
                    if (batch?.let { viewModel.isCurrentUser(it.ownerId) } == true || ViewUtils.isTrue(
                            coownerSettings?.studentManagementPermission
                        )
                    ) {
                        // The dialog is new on each call, so this check only guards that one
                        // instance.
                        if (!dialog.isShowing) {
                            dialog.show()
                        }
                    } else {
                        showError(R.string.faculty_access_error)
                    }
                }

            } else {
                showToast(R.string.faculty_access_error)
            }
        }
    }

    /**
     * Whenever it is called, the co-owner pull is allowed only while the app bar is fully
     * expanded: offset 0 enables it, and -40 disables it.
     */
    override fun onOffsetChanged(appBar: AppBarLayout, offset: Int) {
        binding.swipeRefreshCoowner.isEnabled = offset == 0
    }

    private fun openStudentPerformance(test: TestBaseModel, ongoing: Boolean) {
        val intent = Intent(activity, StudentTestPerformanceActivity::class.java)
        intent.putExtra("param_test", test)
        intent.putExtra("param_batch_details", batch)
        intent.putExtra(StudentTestPerformanceActivity.getParamIsOngoing(), ongoing)
        // Request code 102 reloads the tests on return.
        startActivityForResult(intent, 102)
    }

    private fun openTeacherPerformance(test: TestBaseModel, ongoing: Boolean) {
        val intent = Intent(activity, TestPerformanceActivity::class.java)
        intent.putExtra("param_test", test)
        intent.putExtra("param_batch_details", batch)
        intent.putExtra("param_coowner_settings", coownerSettings)
        intent.putExtra("param_is_ongoing", ongoing)
        // Request code 777 reloads the tests on return; co-owner settings are passed along so the
        // report can apply the same rights.
        startActivityForResult(intent, 777)
    }

    /**
     * True for the batch owner or for a co-owner whose testPermission is set; a null batch relies
     * on the co-owner setting alone.
     */
    private fun hasTestPermission(): Boolean = batch?.let { viewModel.isCurrentUser(it.ownerId) } == true
            || ViewUtils.isTrue(coownerSettings?.testPermission)

    /**
     * The setters replace the stored values without fetching; the next load, refresh or search
     * uses them.
     */
    fun setBatch(batch: BatchBaseModel?) {
        this.batch = batch
    }

    fun setCoownerSettings(coownerSettings: BatchCoownerSettings?) {
        this.coownerSettings = coownerSettings
    }

    private fun resetSearch() {
        // The flag is set before setQuery("") because clearing a query synchronously calls
        // onQueryTextChange with empty text. The flag makes that callback skip resubmitting the
        // cached list, since a fresh fetch follows. The callback resets it; an empty query calls
        // no callback, so the flag is set only when there is a query to clear.
        suppressSearch = binding.layoutSearch.searchView.query.isNotEmpty()
        binding.layoutSearch.searchView.setQuery("", false)
        binding.layoutSearch.searchView.clearFocus()
        // The search box is collapsed after clearing, so the next search starts from the icon.
        binding.layoutSearch.searchView.isIconified = true
    }

    override fun attachRootView(view: View) {
        getFragmentComponent().inject(this)
        bindRootView(view as ViewGroup)
    }

    /**
     * Clears the search, then fetches the full list when the batch and its code are both present.
     */
    private fun reloadTests() {
        resetSearch()
        batch?.apply {
            batchCode?.let { batchCode ->
                viewModel.fetchTests(batchCode)
            }
        }
    }

    private fun onSearchButtonClick() {
        onSearchClicked()
    }

    fun onSearchClicked() {
        // Expands the search only when it is collapsed and hides the label beside it; a second tap
        // does nothing.
        if (binding.layoutSearch.searchView.isIconified) {
            ViewUtils.gone(binding.layoutSearch.tvSearch)
            binding.layoutSearch.searchView.isIconified = false
        }
    }

    private fun onAddStudentsFabClick() {
        onAddStudentsClicked()
    }

    private fun onRetryButtonClick() {
        onAddStudentsClicked()
    }

    /**
     * Implemented by the host activity and checked in onAttach: isTutor gates the tutor paths, and
     * onAddStudentsRequested is the confirm dialog's positive action.
     */
    interface Listener {
        fun isTutor(): Boolean
        fun onAddStudentsRequested()
    }
}
