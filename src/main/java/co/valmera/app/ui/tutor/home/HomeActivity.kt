package co.valmera.app.ui.tutor.home

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.base.mvp.GuestLoginViewModel
import app.payment.PaymentHelper
import app.payment.PaymentResultHandler
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.tutor.home.dashboard.DashboardFragment
import ui.home.viewmodel.HomeScreensViewModel

/**
 * The home after login: loads the user and the organisation (HomeScreensViewModel), shows the
 * user's name over the dashboard, and pays for a cart the view model creates through the gateway.
 */
open class HomeActivity : BaseActivity() {

    lateinit var viewModel: HomeScreensViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectHomeActivity(this)
        val viewModels = ViewModelProvider(this, viewModelFactory)
        viewModel = viewModels[HomeScreensViewModel::class.java]
        viewModel.getUserLoginDetails().observe(this) { title = it.data?.user?.name }
        viewModel.getCart().observe(this) { cart ->
            when (cart.status) {
                ResourceStatus.SUCCESS -> PaymentHelper(this, PaymentResultHandler(this, viewModels[GuestLoginViewModel::class.java]))
                    .startPayment(viewModel.getDataManager().getUserMobile().orEmpty(), cart.data?.amount ?: 0L)
                ResourceStatus.ERROR -> showError(cart.message)
                else -> Unit
            }
        }
        viewModel.fetchUserDetails()
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(android.R.id.content, dashboard()).commit()
    }

    /** The dashboard this home shows. */
    open fun dashboard(): Fragment = DashboardFragment()
}
