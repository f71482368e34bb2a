/*
 * Runs the enquiry screen's server calls and hands their results to the attached EnquiryView. Each
 * request method shows loading, subscribes on the io scheduler, delivers on the ui scheduler and
 * adds its Disposable to the shared CompositeDisposable. Success callbacks hide loading and push
 * data to the view; after an activity is added or updated, they fetch the activity list again.
 * Error callbacks pack the original arguments into a Bundle and pass it to handleApiError with a
 * per-call tag. onRetry reads the same tag and keys to repeat the call.
 */
package enquiry

import android.os.Bundle
import app.util.DateFormatter
import co.andrea.gmffe.R
import data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.batch.list.BatchBaseListModel
import co.valmera.app.data.model.enquiry.EnquiryActivity
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel
import co.valmera.app.data.model.enquiry.EnquiryStatus
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants.Permission
import co.valmera.app.utils.AppConstants.UserType
import co.valmera.app.utils.ModeConstants.Mode
import scheduler.SchedulerProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import javax.inject.Inject

/**
 * Presenter for an enquiry:
 *  - fetch / update / add activities
 *  - fetch batches
 *  - update enquiry status
 *  - add student from enquiry
 *  - delete enquiry
 *  - utility helpers (date/time formatting, calendar, tutor id)
 */
class EnquiryPresenter<V : EnquiryView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), EnquiryMvpPresenter<V> {

    /**
     * Fetch all activities for this enquiry.
     * Pass caretakerTutorId=-1 to send no caretaker tutor id.
     */
    override fun fetchEnquiryActivities(enquiryId: Int, caretakerTutorId: Int) {
        // Loading is hidden only by the matching success or error callback, and only if a view is
        // still attached when the result arrives.
        view.showLoading()
        // Work runs on schedulerProvider.io() and results come back on ui(), so the callbacks may
        // touch the view.
        compositeDisposable.add(
            dataManager.getEnquiryActivities(
                dataManager.getAccessToken(),
                enquiryId,
                if (caretakerTutorId == -1) null else caretakerTutorId
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onActivitiesSuccess(it) }) { onActivitiesError(enquiryId, caretakerTutorId, it) }
        )
    }

    /**
     * Posts a new activity for the enquiry.
     */
    override fun addActivity(enquiryId: Int, activity: EnquiryActivity?, caretakerTutorId: Int) {
        view.showLoading()
        // The body comes from buildActivityParams, but the error path keeps the original activity
        // rather than the body, so a retry builds the body again.
        compositeDisposable.add(
            dataManager.addEnquiryActivity(
                dataManager.getAccessToken(),
                enquiryId,
                buildActivityParams(activity),
                if (caretakerTutorId == -1) null else caretakerTutorId
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onAddActivitySuccess(enquiryId, caretakerTutorId, it) }) {
                    // The unsent activity travels with the error so that onRetry can post it again
                    // with the same enquiry and caretaker ids.
                    onAddActivityError(
                        enquiryId,
                        activity,
                        caretakerTutorId,
                        it
                    )
                }
        )
    }

    /**
     * Updates the status of an existing activity.
     */
    override fun updateActivity(enquiryId: Int, activityId: Int, status: String?, caretakerTutorId: Int) {
        view.showLoading()
        // buildStatusBody wraps the raw status string; on success the list is fetched again, so
        // the view shows the server's state rather than a local edit.
        compositeDisposable.add(
            dataManager.updateEnquiryActivity(
                dataManager.getAccessToken(),
                enquiryId,
                activityId,
                buildStatusBody(status),
                if (caretakerTutorId == -1) null else caretakerTutorId
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onUpdateActivitySuccess(enquiryId, caretakerTutorId, it) }) {
                    onUpdateActivityError(
                        enquiryId,
                        activityId,
                        status,
                        caretakerTutorId,
                        it
                    )
                }
        )
    }

    /**
     * Fetches the list of batches available for the caretaker context.
     */
    override fun fetchBatches(): Unit? {
        // caretakerId is inherited state. If it equals this user's tutor id, it becomes -1 so that
        // no caretaker id is sent. Example: a tutor with id 42 and caretakerId 42 sends null,
        // while caretakerId 57 is sent as 57. For a non-tutor, getTutorId is -1, so a caretakerId
        // of -1 stays -1.
        var caretakerId = caretakerId
        if (caretakerId == getTutorId()) {
            caretakerId = -1
        }
        view.showLoading()
        compositeDisposable.add(
            dataManager.getBatchList(
                dataManager.getAccessToken(),
                Permission.CAN_MANAGE_STUDENTS.value, Mode.OFFLINE.value,
                if (caretakerId == -1) null else caretakerId
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onBatchListSuccess(it) }) { onBatchListError(it) }
        )
        // Always returns Unit; the batches themselves arrive through showBatches.
        return Unit
    }

    /**
     * Creates a new student from the enquiry data and enrolls them in the selected batches.
     */
    override fun addStudent(name: String?, mobile: String?, batches: ArrayList<BatchBaseModel>?, enquiryId: Int) {
        view.showLoading()
        // The error path keeps the raw name, mobile and batches instead of the built body, so a
        // retry cleans the mobile number again from the original input.
        compositeDisposable.add(
            dataManager.addEnquiryStudent(
                dataManager.getAccessToken(),
                buildAddStudentParams(name, mobile, batches, enquiryId)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onAddStudentSuccess(it) }) { onAddStudentError(name, mobile, enquiryId, batches, it) }
        )
    }

    /**
     * Updates the enquiry status.
     */
    override fun updateEnquiryStatus(enquiryId: Int, status: EnquiryStatus?, caretakerTutorId: Int) {
        view.showLoading()
        // The EnquiryStatus object is handed to the success callback, so the view receives the
        // whole status once the server accepts it.
        compositeDisposable.add(
            dataManager.updateEnquiryStatus(
                dataManager.getAccessToken(),
                enquiryId,
                buildEnquiryStatusBody(status),
                if (caretakerTutorId == -1) null else caretakerTutorId
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onStatusUpdateSuccess(status, it) }) {
                    onStatusUpdateError(
                        enquiryId,
                        status,
                        caretakerTutorId,
                        it
                    )
                }
        )
    }

    /**
     * Deletes the enquiry.
     */
    override fun deleteEnquiry(enquiryId: Int, caretakerTutorId: Int) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.deleteEnquiry(
                dataManager.getAccessToken(),
                enquiryId,
                if (caretakerTutorId == -1) null else caretakerTutorId
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onDeleteEnquirySuccess(it) }) { onDeleteEnquiryError(enquiryId, caretakerTutorId, it) }
        )
    }

    /**
     * Converts a raw date string from [fromPattern] to the standard display date format;
     * null when [fromPattern] is null.
     */
    override fun formatDateString(date: String?, fromPattern: String?): String? {
        // Only a null pattern is short-circuited here; a null date is still handed to
        // DateFormatter.convert.
        return if (fromPattern != null) DateFormatter.convert(date, fromPattern, DateFormatter.DATE_FORMAT) else null
    }

    /**
     * Converts a raw date string from [fromPattern] to the standard display time format;
     * null when [fromPattern] is null.
     */
    override fun formatTimeString(date: String?, fromPattern: String?): String? {
        return if (fromPattern != null) DateFormatter.convert(date, fromPattern, DateFormatter.TIME_FORMAT) else null
    }

    /**
     * Formats a [Calendar] object to a display date string using the standard formatter.
     */
    override fun formatCalendar(calendar: Calendar?): String? {
        // calendar.time is a Date and time.time is its epoch milliseconds, which
        // DateFormatter.formatMillis turns into the display string.
        return if (calendar == null || calendar.time == null) null else DateFormatter.formatMillis(calendar.time.time)
    }

    /**
     * Returns the current user's ID if the logged-in user is a tutor; otherwise returns -1.
     */
    override fun getTutorId(): Int {
        // Example: a tutor whose user id is 42 gets 42, and any other user type gets -1. The
        // request methods treat -1 as "no caretaker id".
        return if (dataManager.getUserType() == UserType.TUTOR.value) dataManager.getUserId() else -1
    }

    /**
     * Returns true if the date of [dateCalendar] at [hour]:[minute] is before the current time.
     */
    override fun isDateTimeInPast(dateCalendar: Calendar, hour: Int, minute: Int): Boolean {
        // Starts from the current moment, so seconds and milliseconds are not cleared; only the
        // date fields, hour and minute are overwritten.
        val today = Calendar.getInstance()

        // copy year, month, day from selected date
        today.set(Calendar.YEAR, dateCalendar[Calendar.YEAR])
        today.set(Calendar.MONTH, dateCalendar[Calendar.MONTH])
        today.set(Calendar.DAY_OF_MONTH, dateCalendar[Calendar.DAY_OF_MONTH])

        // set selected time
        today.set(Calendar.HOUR_OF_DAY, hour)
        today.set(Calendar.MINUTE, minute)

        val now = Calendar.getInstance()

        // Example: if now is the 5th at 10:00, the 5th with hour 9 and minute 30 gives true, while
        // hour 11 gives false. Seconds and milliseconds come from the first getInstance call, so
        // the current hour and minute count as past unless both calls read the same millisecond.
        return today.time.before(now.time)
    }


    // -------------------------------------------------------------------------
    // Callbacks — success
    // -------------------------------------------------------------------------
    private fun onActivitiesSuccess(response: EnquiryListActivityModel) {
        // Each callback begins with this check, so a result that arrives after the view detaches
        // is dropped and loading is left as it was.
        if (!isViewAttached) {
            return
        }

        view.hideLoading()
        view.showActivities(response)
    }

    private fun onAddActivitySuccess(enquiryId: Int, caretakerTutorId: Int, response: BaseResponseModel) {
        if (!isViewAttached) {
            return
        }

        view.hideLoading()
        // The fetch shows loading again at once, and its own callback hides it when the refreshed
        // list arrives.
        fetchEnquiryActivities(enquiryId, caretakerTutorId)
    }

    private fun onUpdateActivitySuccess(enquiryId: Int, caretakerTutorId: Int, response: BaseResponseModel) {
        if (!isViewAttached) {
            return
        }

        view.hideLoading()
        // As after adding, the list is reloaded with the same enquiry and caretaker ids rather
        // than patched locally.
        fetchEnquiryActivities(enquiryId, caretakerTutorId)
    }

    private fun onBatchListSuccess(response: BatchBaseListModel) {
        if (!isViewAttached) {
            return
        }

        view.hideLoading()
        // response.data is passed on as is, and showBatches accepts null.
        view.showBatches(response.data)
    }

    private fun onStatusUpdateSuccess(status: EnquiryStatus?, response: BaseResponseModel) {
        if (!isViewAttached) {
            return
        }

        view.hideLoading()
        // The view receives the status that was sent in the request, not anything read from the
        // response.
        view.onStatusUpdated(status)
    }

    private fun onAddStudentSuccess(response: BaseResponseModel) {
        if (!isViewAttached) {
            return
        }

        view.hideLoading()
        view.onStudentAdded()
    }

    private fun onDeleteEnquirySuccess(response: BaseResponseModel) {
        if (!isViewAttached) {
            return
        }

        view.hideLoading()
        view.showMessage(R.string.enquiry_deletion_msg)
        view.onEnquiryDeleted()
    }


    // -------------------------------------------------------------------------
    // Callbacks — error
    // -------------------------------------------------------------------------
    private fun onActivitiesError(enquiryId: Int, caretakerTutorId: Int, throwable: Throwable) {
        if (!isViewAttached) {
            return
        }

        view.hideLoading()
        // Holds exactly the keys onRetry reads for this tag, including a caretakerTutorId of -1.
        val finishedAction = Bundle()
        finishedAction.putInt(PARAM_ENQUIRY_ID, enquiryId)
        finishedAction.putInt(PARAM_CARETAKER_TUTOR_ID, caretakerTutorId)
        // onRetry switches on this same tag, so the tag given to handleApiError and the onRetry
        // branch must match.
        handleApiError((throwable as RetrofitException), finishedAction, API_GET_ENQUIRY_ACTIVITIES)
    }

    private fun onAddActivityError(
        enquiryId: Int,
        activity: EnquiryActivity?,
        caretakerTutorId: Int,
        throwable: Throwable
    ) {
        if (!isViewAttached) {
            return
        }

        view.hideLoading()
        val finishedAction = Bundle()
        finishedAction.putInt(PARAM_ENQUIRY_ID, enquiryId)
        // A null activity is stored as null and comes back as null on retry, so
        // buildActivityParams then gets null.
        finishedAction.putParcelable(PARAM_ENQUIRY_ACTIVITY, activity)
        finishedAction.putInt(PARAM_CARETAKER_TUTOR_ID, caretakerTutorId)
        handleApiError((throwable as RetrofitException), finishedAction, API_ADD_ACTIVITY)
    }

    private fun onUpdateActivityError(
        enquiryId: Int,
        activityId: Int,
        status: String?,
        caretakerTutorId: Int,
        throwable: Throwable
    ) {
        if (!isViewAttached) {
            return
        }

        view.hideLoading()
        val finishedAction = Bundle()
        finishedAction.putInt(PARAM_ENQUIRY_ID, enquiryId)
        finishedAction.putInt(PARAM_ACTIVITY_ID, activityId)
        // The raw status string is kept, and buildStatusBody wraps it again on retry.
        finishedAction.putString(PARAM_ACTIVITY_STATUS, status)
        finishedAction.putInt(PARAM_CARETAKER_TUTOR_ID, caretakerTutorId)
        handleApiError((throwable as RetrofitException), finishedAction, API_UPDATE_ACTIVITY)
    }

    private fun onBatchListError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }

        view.hideLoading()
        // No Bundle is needed, because fetchBatches takes no arguments and reads caretakerId
        // itself.
        handleApiError((throwable as RetrofitException), null, API_BATCH_LIST)
    }

    private fun onStatusUpdateError(
        enquiryId: Int,
        status: EnquiryStatus?,
        caretakerTutorId: Int,
        throwable: Throwable
    ) {
        if (!isViewAttached) {
            return
        }

        view.hideLoading()
        val finishedAction = Bundle()
        finishedAction.putInt(PARAM_ENQUIRY_ID, enquiryId)
        // The whole EnquiryStatus is saved, so a retry again passes a full status to
        // onStatusUpdateSuccess.
        finishedAction.putParcelable(PARAM_ENQUIRY_STATUS, status)
        finishedAction.putInt(PARAM_CARETAKER_TUTOR_ID, caretakerTutorId)

        handleApiError((throwable as RetrofitException), finishedAction, API_UPDATE_ENQUIRY_STATUS)
    }

    private fun onAddStudentError(
        name: String?,
        mobile: String?,
        enquiryId: Int,
        batches: ArrayList<BatchBaseModel>?,
        throwable: Throwable
    ) {
        if (!isViewAttached) {
            return
        }

        view.hideLoading()
        val finishedAction = Bundle()
        finishedAction.putString(PARAM_NAME, name)
        finishedAction.putString(PARAM_MOBILE, mobile)
        finishedAction.putInt(PARAM_ENQUIRY_ID, enquiryId)
        // batches may be null; onRetry then passes null, and buildAddStudentParams sends an empty
        // batchCodeColl.
        finishedAction.putParcelableArrayList(PARAM_BATCHES, batches)
        handleApiError((throwable as RetrofitException), finishedAction, API_ADD_STUDENT)
    }

    private fun onDeleteEnquiryError(enquiryId: Int, caretakerTutorId: Int, throwable: Throwable) {
        if (!isViewAttached) {
            return
        }

        view.hideLoading()
        val finishedAction = Bundle()
        finishedAction.putInt(PARAM_ENQUIRY_ID, enquiryId)
        finishedAction.putInt(PARAM_CARETAKER_TUTOR_ID, caretakerTutorId)
        handleApiError((throwable as RetrofitException), finishedAction, API_DELETE_ENQUIRY)
    }


    // -------------------------------------------------------------------------
    // Retry handler
    // -------------------------------------------------------------------------

    /**
     * Re-executes the failed API call identified by [tag] using the arguments saved in [bundle].
     */
    override fun onRetry(bundle: Bundle?, tag: String?) {
        // A tag that matches none of the branches does nothing.
        when (tag) {
            // This is the only branch that runs without a Bundle.
            API_BATCH_LIST -> fetchBatches()
            API_GET_ENQUIRY_ACTIVITIES -> {
                // Bundle.getInt returns 0 for a missing key; each error callback stores every key
                // that its branch here reads.
                if (bundle != null) {
                    val caretakerTutorId = bundle.getInt(PARAM_CARETAKER_TUTOR_ID)
                    fetchEnquiryActivities(bundle.getInt(PARAM_ENQUIRY_ID), caretakerTutorId)
                }
            }
            API_ADD_STUDENT -> {
                if (bundle != null) {
                    addStudent(
                        bundle.getString(PARAM_NAME),
                        bundle.getString(PARAM_MOBILE),
                        bundle.getParcelableArrayList<BatchBaseModel>(PARAM_BATCHES),
                        bundle.getInt(PARAM_ENQUIRY_ID)
                    )
                }
            }
            API_UPDATE_ENQUIRY_STATUS -> {
                if (bundle != null) {
                    val caretakerTutorId = bundle.getInt(PARAM_CARETAKER_TUTOR_ID)
                    updateEnquiryStatus(
                        bundle.getInt(PARAM_ENQUIRY_ID),
                        bundle.getParcelable(PARAM_ENQUIRY_STATUS),
                        caretakerTutorId
                    )
                }
            }
            API_ADD_ACTIVITY -> {
                if (bundle != null) {
                    val caretakerTutorId = bundle.getInt(PARAM_CARETAKER_TUTOR_ID)
                    addActivity(
                        bundle.getInt(PARAM_ENQUIRY_ID),
                        bundle.getParcelable(PARAM_ENQUIRY_ACTIVITY),
                        caretakerTutorId
                    )
                }
            }
            API_UPDATE_ACTIVITY -> {
                if (bundle != null) {
                    val caretakerTutorId = bundle.getInt(PARAM_CARETAKER_TUTOR_ID)
                    updateActivity(
                        bundle.getInt(PARAM_ENQUIRY_ID),
                        bundle.getInt(PARAM_ACTIVITY_ID),
                        bundle.getString(PARAM_ACTIVITY_STATUS),
                        caretakerTutorId
                    )
                }
            }
            API_DELETE_ENQUIRY -> {
                if (bundle != null) {
                    val caretakerTutorId = bundle.getInt(PARAM_CARETAKER_TUTOR_ID)
                    deleteEnquiry(
                        bundle.getInt(PARAM_ENQUIRY_ID),
                        caretakerTutorId
                    )
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Request body builders
    // -------------------------------------------------------------------------

    fun buildStatusBody(status: String?): JsonObject {
        // Gson's addProperty stores a null status as JSON null instead of leaving the key out.
        val jsonObject = JsonObject()
        jsonObject.addProperty("status", status)
        return jsonObject
    }

    fun buildEnquiryStatusBody(status: EnquiryStatus?): JsonObject {
        val jsonObject = JsonObject()
        // Sends the status's value field, not its name; a null status gives JSON null.
        jsonObject.addProperty("status", status?.value)
        return jsonObject
    }

    /**
     * Builds the JSON body for the add-student API.
     * Strips spaces/hyphens and surrounding blanks from [mobile] and prepends the country ISO code.
     */
    fun buildAddStudentParams(
        name: String?,
        mobile: String?,
        batches: ArrayList<BatchBaseModel>?,
        enquiryId: Int
    ): JsonObject {
        val jsonObject = JsonObject()
        val array = JsonArray()
        // Each batch adds its batchCode in list order; a null batches list leaves the array empty.
        batches?.let { for (batchBaseModel in it) array.add(batchBaseModel?.batchCode) }
        jsonObject.addProperty("enquiryId", enquiryId)
        jsonObject.add("batchCodeColl", array)
        jsonObject.addProperty("name", name)
        // Example: " 98-765 43210 " loses its spaces and hyphens and becomes "9876543210". The
        // trim then removes any other leading or trailing characters at or below the space code,
        // such as tabs.
        var value1 = mobile
        if (value1 != null) {
            value1 = value1.replace(" ".toRegex(), "")
        }
        if (value1 != null) {
            value1 = value1.replace("-".toRegex(), "")
        }
        if (value1 != null) {
            value1 = value1.trim { it <= ' ' }
        }
        // organizationDetails is inherited state; if it is null, neither mobile nor countryExt is
        // written, so the body carries no phone number.
        val value2 = organizationDetails
        if (value2 != null) {
            // mobile is the cleaned number prefixed by countryISO, and countryISO is also sent on
            // its own as countryExt.
            jsonObject.addProperty("mobile", value2.countryISO + value1)
            jsonObject.addProperty("countryExt", value2.countryISO)
        }
        jsonObject.addProperty("email", "")
        return jsonObject
    }

    fun buildActivityParams(activity: EnquiryActivity?): JsonObject {
        val jsonObject = JsonObject()
        // Both type and endTime are read through a nullable activity, so a null activity gives a
        // null type.
        jsonObject.addProperty("type", activity?.type)
        jsonObject.addProperty(
            "time",
            DateFormatter.convert(activity?.endTime, DateFormatter.DEFAULT_FORMAT, "yyyy-MM-dd HH:mm:ss")
        )
        return jsonObject
    }

    /**
     * The PARAM keys name Bundle entries that the error callbacks write and onRetry reads back;
     * the API tags select the onRetry branch.
     */
    companion object {
        private const val PARAM_NAME = "PARAM_NAME"
        private const val PARAM_MOBILE = "PARAM_MOBILE"
        private const val PARAM_BATCHES = "PARAM_BATCHES"
        private const val PARAM_ENQUIRY_ID = "param_enquiry_id"
        private const val PARAM_CARETAKER_TUTOR_ID = "ENQUIRY_CARETAKER_TUTOR_ID"
        private const val PARAM_ACTIVITY_ID = "param_activity_id"
        private const val PARAM_ACTIVITY_STATUS = "param_activity_status"
        private const val PARAM_ENQUIRY_STATUS = "param_enquiry_status"
        private const val PARAM_ENQUIRY_ACTIVITY = "param_enquiry_activity"

        private const val API_ADD_STUDENT = "API_ADD_STUDENT"
        private const val API_BATCH_LIST = "BATCH_LIST_API"
        private const val API_DELETE_ENQUIRY = "Delete_Enquiry_API"
        private const val API_GET_ENQUIRY_ACTIVITIES = "Get_Enquiry_Activities_API"
        private const val API_UPDATE_ACTIVITY = "Update_Activity_API"
        private const val API_UPDATE_ENQUIRY_STATUS = "Update_Enquiry_Status_API"
        private const val API_ADD_ACTIVITY = "Add_Activity_API"
    }
}
