package co.valmera.app.ui.tutor.home.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.base.mvp.BaseFragment
import app.base.mvp.MvpView
import app.dashboard.DashboardPresenterContract
import app.dashboard.DashboardViewModel
import javax.inject.Inject

/** The home dashboard: the titles of the organisation's home cards for the user. */
class DashboardFragment : BaseFragment() {

    @Inject
    lateinit var presenter: DashboardPresenterContract<MvpView>
    lateinit var viewModel: DashboardViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activityComponent().injectDashboardFragment(this)
        presenter.onAttach(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[DashboardViewModel::class.java]
        viewModel.base.attach(viewModel)
        val cards = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        viewModel.getHomeCardsLiveData().observe(viewLifecycleOwner) { result ->
            cards.removeAllViews()
            result.data?.data?.withAuth?.cards?.forEach { card -> cards.addView(TextView(requireContext()).apply { text = card.title }) }
        }
        viewModel.fetchHomeCards(HOME_CARDS_QUERY)
        return cards
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val HOME_CARDS_QUERY = "query homeCards(\$token: String!, \$studentId: String) " +
            "{ withAuth(token: \$token) { cards(studentId: \$studentId) { type title query cacheKey } } }"
    }
}
