package co.valmera.app.data.model.enquiry

/** A page of a tutor's enquiries, with the statuses an enquiry can be given. */
class EnquiryListModel {
    var data: ArrayList<Enquiry>? = null
    var statuses: ArrayList<EnquiryStatus>? = null
}
