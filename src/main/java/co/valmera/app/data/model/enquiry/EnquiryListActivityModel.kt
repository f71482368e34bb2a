package co.valmera.app.data.model.enquiry

class EnquiryListActivityModel
