/*
 * Loads the enquiry list through the presenter in onCreate and loads it again whenever the details
 * screen returns RESULT_OK, which EnquiryDetailsActivity sets after a delete. The statuses from
 * the same response are stored and passed to each details screen. Rows go to StoreLineAdapter as
 * name and subtitle pairs, and a tap maps the row's position back into enquiries.
 */
package co.valmera.app.ui.tutor.enquiry.list

import android.content.Intent
import android.os.Bundle
import app.ui.adapter.StoreLineAdapter
import co.valmera.app.data.model.enquiry.Enquiry
import co.valmera.app.data.model.enquiry.EnquiryListModel
import co.valmera.app.data.model.enquiry.EnquiryStatus
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity
import javax.inject.Inject

/** The tutor's enquiries, newest first; tapping one opens it, with the statuses it can be given. */
class EnquiriesActivity : BaseActivity(), EnquiriesView {

    @Inject
    lateinit var presenter: EnquiriesPresenter<EnquiriesView>

    private val enquiries = ArrayList<Enquiry>()
    private val statuses = ArrayList<EnquiryStatus>()
    /**
     * position indexes enquiries, which holds the same items in the same order as the pairs given
     * to adapter.show.
     */
    private val adapter = StoreLineAdapter { position ->
        startActivityForResult(Intent(this, EnquiryDetailsActivity::class.java)
            .putExtra(EnquiryDetailsActivity.PARAM_ENQUIRY, enquiries[position])
            .putParcelableArrayListExtra(EnquiryDetailsActivity.PARAM_ENQUIRY_STATUSES, statuses), REQUEST_DETAILS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectEnquiriesActivity(this)
        presenter.onAttach(this)
        adapter.listIn(this)
        presenter.fetchEnquiries()
    }

    /** A changed or deleted enquiry shows as the server now has it. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_DETAILS && resultCode == RESULT_OK) presenter.fetchEnquiries()
    }

    override fun showEnquiries(model: EnquiryListModel) {
        enquiries.clear()
        // Each response replaces both lists, so nothing stale is kept; a null list becomes empty.
        enquiries.addAll(model.data.orEmpty())
        statuses.clear()
        statuses.addAll(model.statuses.orEmpty())
        // The subtitle joins subject and mobile with " · ". A null one is dropped, so a subject
        // alone shows by itself.
        adapter.show(enquiries.map { enquiry -> Pair(enquiry.name, listOfNotNull(enquiry.subject, enquiry.mobile).joinToString(" · ")) })
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        /**
         * Request code that onActivityResult matches for the details screen.
         */
        private const val REQUEST_DETAILS = 64
    }
}
