/*
 * Declares the enquiry operations a presenter offers its EnquiryView. These cover loading, adding
 * and updating activities, changing the enquiry status, deleting an enquiry, turning an enquiry
 * into a student, and date and time helpers. In EnquiryPresenter, each network call shows loading
 * and reports back through the view.
 */
package enquiry

import app.base.mvp.MvpPresenter2
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.enquiry.EnquiryActivity
import co.valmera.app.data.model.enquiry.EnquiryStatus
import java.util.Calendar

interface EnquiryMvpPresenter<V : EnquiryView> : MvpPresenter2<V> {

    /**
     * A caretakerTutorId of -1 means the request carries no caretaker id.
     */
    fun fetchEnquiryActivities(enquiryId: Int, caretakerTutorId: Int)

    fun updateActivity(enquiryId: Int, activityId: Int, status: String?, caretakerTutorId: Int)

    fun formatDateString(date: String?, fromPattern: String?): String?

    fun formatTimeString(date: String?, fromPattern: String?): String?

    fun deleteEnquiry(enquiryId: Int, caretakerTutorId: Int)

    fun formatCalendar(calendar: Calendar?): String?

    fun getTutorId(): Int

    fun isDateTimeInPast(dateCalendar: Calendar, hour: Int, minute: Int): Boolean

    fun fetchBatches(): Unit?

    fun addStudent(name: String?, mobile: String?, batches: ArrayList<BatchBaseModel>?, enquiryId:Int)

    fun updateEnquiryStatus(enquiryId: Int, status: EnquiryStatus?, caretakerTutorId: Int)

    fun addActivity(enquiryId: Int, activity: EnquiryActivity?, caretakerTutorId: Int)
}
