/*
 * View contract whose callback receives the enquiry after a successful edit.
 */
package enquiry2

import app.base.mvp.MvpView
import co.valmera.app.data.model.enquiry.Enquiry

interface EditEnquiryView : MvpView {
    fun onEnquiryEdited(enquiry: Enquiry)

}
