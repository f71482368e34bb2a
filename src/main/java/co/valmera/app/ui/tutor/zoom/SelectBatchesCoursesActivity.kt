/*
 * Lets a tutor pick batches or courses in tabbed pages, then either opens the setup deeplink or
 * sends the selection off to start a Zoom class. onCreate inflates the binding, gets the view
 * model, watches its auth, Zoom data and selection-count streams, and then builds the toolbar and
 * pager. The action button's label is the only mode flag: the setup label sends clicks to the
 * deeplink, and the start label sends them to the visible picker. An auth code returned to
 * onActivityResult goes to the view model. A successful auth result stores tokens and switches the
 * button to start mode. A successful Zoom data result stores the session and tokens, launches the
 * meeting and closes the activity.
 */
package co.valmera.app.ui.tutor.zoom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import adapter.TabPagerAdapter
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.zoomAuth.ZoomAuthData
import co.valmera.app.data.model.zoomAuth.ZoomData
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import app.online.overview.ZoomActivityBinding
import app.zoom.batch.ZoomBatchFragment
import app.zoom.batch.ZoomCoursesFragment
import app.util.DeeplinkNavigator
import app.util.ZoomMeetingManager
import app.base.mvp.Resource
import utils.ViewUtils
import app.briterex.ZoomCoursesViewModel

class SelectBatchesCoursesActivity : BaseActivity() {

    lateinit var viewModel: ZoomCoursesViewModel
    lateinit var binding: ZoomActivityBinding
    /**
     * Read from the intent in setupViewPager. If the extra is missing it stays null, and a click
     * in setup mode then does nothing.
     */
    var deeplinkModel: DeeplinkModel? = null

    companion object

    //----------------- handle ui---------------------------
    private fun onSetupButtonClick(adapter: TabPagerAdapter) {
        // Compared with the localized string resources, so any change to these labels or to how
        // they are set must keep every comparison in this class in step.
        val buttonText = binding.actionButton.text
        if (buttonText == getString(R.string.setup_zoom_class)) {
            deeplinkModel?.let { deeplinkModel ->
                DeeplinkNavigator.openDeeplink(this, deeplinkModel, null)
            }
        } else {
            val currentPosition = binding.viewPager.currentItem
            // Tabs are added only for the extras that are present, so a position can hold either
            // fragment. The branch goes by fragment type, not by index. After the activity was
            // recreated, the page shown is the fragment the fragment manager kept.
            when (val fragment = TabPagerAdapter.findFragment(supportFragmentManager, binding.viewPager.id, currentPosition.toLong()) ?: adapter.getItem(currentPosition)) {
                is ZoomCoursesFragment -> fragment.submitSelectedCourses()
                is ZoomBatchFragment -> fragment.submitSelectedBatches()
            }
        }
    }

    //--------------------init------------------
    fun initViewModel() {
        activityComponent.inject(this)
        // The injection above must run first, because it supplies viewModelFactory.
        viewModel = ViewModelProvider(this, viewModelFactory)[ZoomCoursesViewModel::class.java]
    }

    fun observeViewModel() {
        viewModel.liveData().authResult().observe(this) {
            handleAuthResult(it)
        }
        viewModel.liveData().zoomDataResult().observe(this) {
            handleZoomDataResult(it)
        }
        // Count changes only affect the button in start mode; updateButtonState ignores them while
        // the setup label is shown.
        viewModel.selectedCount().observe(this) {
            updateButtonState(it)
        }
    }

    fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.start_zoom_class)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

    }

    fun setupUi() {
        setupToolbar()
        setupViewPager()
        // Both the access and refresh tokens must be present to skip setup. The start button then
        // stays disabled until the selection count turns positive, and the meeting SDK is set up
        // meanwhile, so that the class can start when the session is made.
        if (ViewUtils.hasValue(viewModel.prefs().getAccessToken()) && ViewUtils.hasValue(viewModel.prefs().getRefreshToken())) {
            binding.actionButton.text = getString(R.string.start_zoom_class)
            binding.actionButton.isEnabled = false
            ZoomMeetingManager.initZoomSdk()
        } else {
            binding.actionButton.text = getString(R.string.setup_zoom_class)
            binding.actionButton.isEnabled = true
        }
    }

    fun setupViewPager() {
        // The pickers lock each other's selection when their page becomes visible (setUserVisibleHint).
        val adapter = TabPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)
        intent?.let {
            if (ViewUtils.isNotEmpty(it.getStringExtra("PARAM_BATCHES")))
                adapter.addFragment(ZoomBatchFragment.newInstance("BATCHES"), getString(R.string.label_batches))
            if (ViewUtils.isNotEmpty(it.getStringExtra("PARAM_COURSES")))
                adapter.addFragment(ZoomCoursesFragment.newInstance("COURSES"), getString(R.string.label_courses))
            // The tab strip is shown only when both extras are present; a single page needs no
            // tabs.
            if (!ViewUtils.isNotEmpty(it.getStringExtra("PARAM_BATCHES")) || !ViewUtils.isNotEmpty(it.getStringExtra("PARAM_COURSES"))) {
                binding.tabLayout.visibility = View.GONE
            }
            deeplinkModel = it.getParcelableExtra("PARAM_DEEP_LINK")
        }
        binding.viewPager.adapter = adapter
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still created.
        binding.viewPager.offscreenPageLimit = 0
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // The listener keeps this same adapter, so a click can fall back to adapter.getItem when
        // the fragment manager has no fragment for the page.
        attachClickListener(adapter)
    }

    private fun handleAuthResult(resource: Resource<ZoomAuthData>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                showLoading()
            }
            ResourceStatus.SUCCESS -> {
                hideLoading()
                val zoomAuthData = resource.data
                // The access token is passed even when the data or token is null, but the refresh
                // token is saved only when present, so an older refresh token is kept otherwise.
                viewModel.prefs().saveAccessToken(zoomAuthData?.accessToken)
                zoomAuthData?.refreshToken?.let { viewModel.prefs().saveRefreshToken(it) }
                binding.actionButton.text = getString(R.string.start_zoom_class)
                // Re-checks the button now that the label says start: a selection made before auth
                // enables it at once, and no count yet (null becomes 0) keeps it disabled.
                updateButtonState(viewModel.selectedCount().value ?: 0)
                ZoomMeetingManager.initZoomSdk()
            }
            ResourceStatus.ERROR -> {
                hideLoading()
            }
        }
    }

    private fun handleZoomDataResult(resource: Resource<ZoomData>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                showLoading()
            }
            ResourceStatus.SUCCESS -> {
                hideLoading()
                val zoomAuthData = resource.data
                zoomAuthData?.sessionId?.let {
                    viewModel.prefs().setSessionId(it.toInt())
                }
                zoomAuthData?.zAccessToken?.let {
                    viewModel.prefs().saveAccessToken(it)
                }
                zoomAuthData?.zRefreshToken?.let {
                    viewModel.prefs().saveRefreshToken(it)
                }
                // The current user's name and id are written into the response before it goes to
                // the meeting manager; if the data is null these steps are skipped.
                zoomAuthData?.zoomUserName = viewModel.getUser().name
                zoomAuthData?.zoomUserId = viewModel.getUser().id.toString()
                // The lambda reads the meeting id from prefs when it is called, not when the
                // meeting is started.
                ZoomMeetingManager.startMeeting(this, zoomAuthData) {
                    viewModel.setMeetingId(viewModel.prefs().getMeetingId())
                }
                // The activity closes as soon as the meeting launch has been requested.
                finish()
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                // Back to setup mode, so the next click opens the deeplink again and count changes
                // stop affecting the button.
                binding.actionButton.text = getString(R.string.setup_zoom_class)
            }
        }
    }

    private fun updateButtonState(count: Int) {
        // In start mode the button needs at least one selection: a count of 0 disables it and a
        // count of 2 enables it.
        if (!binding.actionButton.text.equals(getString(R.string.setup_zoom_class)))
            binding.actionButton.isEnabled = count > 0
    }

    fun attachClickListener(adapter: TabPagerAdapter) {
        binding.actionButton.setOnClickListener {
            onSetupButtonClick(adapter)
        }
    }


    //----------------- handle code---------------------
    // Result of the Zoom authorization screen, carrying the auth code
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for this request code is handled; cancelled results and other
        // codes are ignored without a message.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            val authCode = data?.getStringExtra("PARAM_CODE")
            if (authCode != null) {
                // The exchange is reported through authResult, which is observed in
                // observeViewModel.
                viewModel.handleAuthCode(authCode)
            } else {
                showMessage(getString(R.string.zoom_auth_error))
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before the observers and setupUi, because both write to its
        // views.
        binding = ZoomActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViewModel()
        observeViewModel()
        setupUi()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow acts like the system back action.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
