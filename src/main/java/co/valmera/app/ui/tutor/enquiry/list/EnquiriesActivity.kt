package co.valmera.app.ui.tutor.enquiry.list

import android.content.Intent
import android.os.Bundle
import app.ui.adapter.StoreLineAdapter
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.enquiry.Enquiry
import co.valmera.app.data.model.enquiry.EnquiryStatus
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity
import io.reactivex.disposables.CompositeDisposable
import scheduler.AppSchedulerProvider

/** The tutor's enquiries, newest first; tapping one opens it, with the statuses it can be given. */
class EnquiriesActivity : BaseActivity() {

    private val enquiries = ArrayList<Enquiry>()
    private val statuses = ArrayList<EnquiryStatus>()
    private val disposables = CompositeDisposable()
    private val adapter = StoreLineAdapter { position ->
        startActivityForResult(Intent(this, EnquiryDetailsActivity::class.java)
            .putExtra(EnquiryDetailsActivity.PARAM_ENQUIRY, enquiries[position])
            .putParcelableArrayListExtra(EnquiryDetailsActivity.PARAM_ENQUIRY_STATUSES, statuses), REQUEST_DETAILS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.listIn(this)
        load()
    }

    /** A changed or deleted enquiry shows as the server now has it. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_DETAILS && resultCode == RESULT_OK) load()
    }

    private fun load() {
        val dataManager = ValmeraApplication.getInstance().dataManager
        val schedulers = AppSchedulerProvider()
        showLoading()
        disposables.add(dataManager.getEnquiries(dataManager.getToken(), null)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({
                hideLoading()
                enquiries.clear()
                enquiries.addAll(it.data.orEmpty())
                statuses.clear()
                statuses.addAll(it.statuses.orEmpty())
                adapter.show(enquiries.map { enquiry -> Pair(enquiry.name, listOfNotNull(enquiry.subject, enquiry.mobile).joinToString(" · ")) })
            }, {
                hideLoading()
                showRetry((it as? RetrofitException)?.errorMessage ?: it.message.orEmpty()) { load() }
            }))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_DETAILS = 64
    }
}
