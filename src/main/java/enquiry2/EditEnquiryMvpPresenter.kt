/*
 * Contract for a presenter that submits enquiry edits and supplies the caretaker tutor id.
 */
package enquiry2

import app.base.mvp.MvpPresenter2
import co.valmera.app.data.model.enquiry.Enquiry

interface EditEnquiryMvpPresenter<V : EditEnquiryView> : MvpPresenter2<V> {
    fun editEnquiry(enquiry: Enquiry, caretakerId: Int)
    fun getCaretakerTutorId(): Int
}
