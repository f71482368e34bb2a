package co.valmera.app.ui.tutor.home.dashboard

import androidx.lifecycle.ViewModelProvider
import app.base.mvp.MvpView
import app.dashboard.DashboardPresenterContract
import app.dashboard.DashboardViewModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.dynamicscreen.CardsFragment
import co.valmera.app.ui.tutor.home.HomeActivity
import javax.inject.Inject

/**
 * The home dashboard: the organisation's home cards for the user, each shown as CardsFragment
 * shows it. It loads the user's details, then the cards for the user, the organisation's settings
 * (its time zone and format) and the bottom tabs (whether the user reviews the organisation). A
 * card's deeplink opens through the home.
 */
class DashboardFragment : CardsFragment() {

    @Inject
    lateinit var dashboardPresenter: DashboardPresenterContract<MvpView>
    lateinit var viewModel: DashboardViewModel

    override fun inject() {
        activityComponent().injectDashboardFragment(this)
        dashboardPresenter.onAttach(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[DashboardViewModel::class.java]
        viewModel.base.attach(viewModel)
        viewModel.getUserDetailsLiveData().observe(viewLifecycleOwner) {
            if (it.status != ResourceStatus.SUCCESS) return@observe onRefreshComplete()
            viewModel.fetchHomeCards(HOME_CARDS_QUERY)
            viewModel.fetchOrgSettings(requireContext(), viewModel.base.getOrgId(), viewModel.base.getOrgCode())
            viewModel.fetchBottomTabs()
        }
        viewModel.getHomeCardsLiveData().observe(viewLifecycleOwner) { result ->
            onRefreshComplete()
            result.data?.data?.let { onCardsLoaded(it.withAuth?.cards, it.isFromRenderedData()) }
        }
    }

    override fun loadCards() = viewModel.fetchUserDetails()

    override fun openDeeplink(deeplink: DeeplinkModel) = (requireActivity() as HomeActivity).openDeeplink(deeplink)

    override fun onDestroy() {
        dashboardPresenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val HOME_CARDS_QUERY = "query homeCards(\$token: String!, \$studentId: String) " +
            "{ withAuth(token: \$token) { cards(studentId: \$studentId) { type title query cacheKey } } }"
    }
}
