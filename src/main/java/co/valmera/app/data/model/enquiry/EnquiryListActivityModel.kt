package co.valmera.app.data.model.enquiry

/** An enquiry's open activities. */
class EnquiryListActivityModel {
    var data: ArrayList<EnquiryActivity>? = null
}
