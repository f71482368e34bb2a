package co.valmera.app.ui.tutor.enquiry.enterdetails

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class EnquiryDetailsFragment : BaseFragment()
