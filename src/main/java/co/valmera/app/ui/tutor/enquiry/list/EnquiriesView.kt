package co.valmera.app.ui.tutor.enquiry.list

import app.base.mvp.MvpView
import co.valmera.app.data.model.enquiry.EnquiryListModel

interface EnquiriesView : MvpView {
    /** The tutor's enquiries, with the statuses an enquiry can be given. */
    fun showEnquiries(model: EnquiryListModel)
}
