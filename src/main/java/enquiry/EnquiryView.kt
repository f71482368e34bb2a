/*
 * Callbacks through which EnquiryPresenter hands results to the screen: activities, batches, an
 * updated status, and notices that a student was added or the enquiry deleted.
 */
package enquiry

import app.base.mvp.MvpView
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel
import co.valmera.app.data.model.enquiry.EnquiryStatus

interface EnquiryView : MvpView {

    fun onStudentAdded()

    fun onStatusUpdated(status: EnquiryStatus?)

    fun showBatches(data: ArrayList<BatchBaseModel>?)

    fun onEnquiryDeleted()

    fun showActivities(activityListModel: EnquiryListActivityModel?)
}
