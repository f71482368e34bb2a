/*
 * Loads batch details for either the staff or the student view, deletes or ends live sessions,
 * clears a batch's study material and archives batches, and also builds display strings for days,
 * names, announcements and attendance. Each network method first posts loading to its own
 * LiveData, runs the request on the io scheduler, handles the result on the ui scheduler, and then
 * posts success or error(null). On a RetrofitException, the failed call's inputs are packed into a
 * Bundle and passed with an API tag to onError, which is delegated to base. navigateTo later
 * receives that tag and Bundle and repeats the matching call. selectedBatch and pendingEndSession
 * are the only state kept between calls.
 */
package app.batchdetails

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import liveclass.EndSessionRequest

import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import events.BatchUpdateEvent
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.batch.settings.BatchOwner
import co.valmera.app.data.model.common.deeplink.ParamList
import co.valmera.app.data.model.days.Day
import co.valmera.app.data.model.notices.history.NoticeHistory
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView
import co.valmera.app.utils.AppConstants


import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import javax.inject.Inject

import data.DataManager

import app.util.DateFormatter

import app.base.mvp.BaseView as BaseViewModelContract
import app.base.mvp.Resource

import scheduler.SchedulerProvider

/**
 * The contract methods not overridden here, including onError, are forwarded to base through
 * Kotlin delegation. Calls such as this.onError therefore reach base.
 */
class BatchDetailsViewModel @Inject constructor(val dataManager: DataManager,
                                                 private val compositeDisposable: CompositeDisposable,
                                                 private val schedulerProvider: SchedulerProvider,
                                                 val base: BaseView,
                                                 private val application: Application) : ViewModel(), BaseViewModelContract by base {

    init {
        // Hands this instance to base once at construction, so base has it before any network
        // method can report an error.
        base.attach(this)
    }

    /**
     * Set only through setSelectedBatch. A successful study material delete clears the URL on this
     * same object, so the caller's copy changes too.
     */
    private var selectedBatch: BatchList? = null

    /**
     * Each of these tags picks the call that navigateTo repeats. For the two detail fetches, the
     * tag is also the Bundle key that holds the batch code.
     */
    private val batchDetailsApiTag = "Get_Batch_Details_API"
    private val studentBatchDetailsApiTag = "Get_Student_Batch_Details_API"
    private val deleteStudyMaterialApiTag = "DELETE_STUDY_MATERIAL_API"
    private val deleteAgoraSessionApiTag = "DELETE_AGORA_SESSION"
    private val endSessionApiTag = "END_SESSION_API"
    /**
     * Assigned only when an end session call fails, and it stays until a later failure replaces
     * it. A retry reads it instead of the Bundle, because a ParamList does not fit in the saved
     * extras.
     */
    private var pendingEndSession: ParamList? = null
    val sessionIdParam = "PARAM_SESSION_ID"
    private val sessionIsAgoraParam = "PARAM_SESSION_IS_AGORA"

    /**
     * Each MutableLiveData is private and exposed only as read-only LiveData. Every request writes
     * loading, then either success with the result or error with no data.
     */
    private val batchDetailsLiveData = MutableLiveData<Resource<BatchList?>>()
    fun getBatchDetailsLiveData(): LiveData<Resource<BatchList?>> = batchDetailsLiveData

    private val studentBatchDetailsLiveData = MutableLiveData<Resource<BatchList?>>()
    fun getStudentBatchDetailsLiveData(): LiveData<Resource<BatchList?>> = studentBatchDetailsLiveData


    private val sessionStatusLiveData = MutableLiveData<Resource<Boolean?>>()
    fun getSessionStatusLiveData(): LiveData<Resource<Boolean?>> = sessionStatusLiveData

    private val studyMaterialStatusLiveData = MutableLiveData<Resource<Boolean?>>()
    fun getStudyMaterialStatusLiveData(): LiveData<Resource<Boolean?>> = studyMaterialStatusLiveData

    private val archiveStatusLiveData = MutableLiveData<Resource<Int?>>()
    fun getArchiveStatusLiveData(): LiveData<Resource<Int?>> = archiveStatusLiveData

    // Repeats the call that belongs to the given tag, using the extras saved with it
    override fun navigateTo(extras: Bundle?, tag: String?) {
        // Session delete failures save under this tag, so a retry runs fetchSession. A missing
        // session id reads back as 0, and a missing type as -1.
        if (tag == deleteAgoraSessionApiTag) {
            // The -1 default differs from every value fetchSession saves, since a null type is
            // saved as 0.
            extras?.let { fetchSession(it.getInt(sessionIdParam), it.getInt(sessionIsAgoraParam, -1)) }
        } else when (tag) {
            batchDetailsApiTag -> fetchBatchDetails(extras?.getString(batchDetailsApiTag))
            studentBatchDetailsApiTag -> fetchStudentBatchDetails(extras?.getString(studentBatchDetailsApiTag))
            deleteStudyMaterialApiTag -> deleteStudyMaterial(extras?.getString("param_batch_code"))
            // If no end session call has failed yet, pendingEndSession is null and the retry does
            // nothing.
            endSessionApiTag -> pendingEndSession?.let { endSession(it) }
        }
    }

    //region API Methods
    fun fetchBatchDetails(batchCode: String?) {
        // Loading is set synchronously before the request starts. This uses LiveData's value
        // setter, which must run on the main thread.
        batchDetailsLiveData.value = Resource.loading()
        // The subscription is added to compositeDisposable so that it is disposed along with the
        // others. observeOn(ui) lets the callbacks set LiveData values directly.
        compositeDisposable.add(dataManager.getBatchDetails(dataManager.getAccessToken(), dataManager.getOrgId(), dataManager.getUserType(), batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    batchDetailsLiveData.value = Resource.success(response.data)
                }, { error ->
                    val bundle = Bundle().apply {
                        putString(batchDetailsApiTag, batchCode)
                    }
                    // The error state is posted before onError runs, so observers leave loading
                    // even when the error is not a RetrofitException and onError is skipped.
                    batchDetailsLiveData.value = Resource.error(null)
                    if (error is RetrofitException) this.onError(error, bundle, batchDetailsApiTag)
                })
        )
    }

    fun fetchStudentBatchDetails(batchCode: String?) {
        studentBatchDetailsLiveData.value = Resource.loading()
        // A selected student id of -1 is sent as null, so the request carries no student filter in
        // that case.
        compositeDisposable.add(dataManager.getStudentBatchDetails(dataManager.getAccessToken(), batchCode, if (dataManager.getSelectedStudentId() != -1) dataManager.getSelectedStudentId() else null)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    studentBatchDetailsLiveData.value = Resource.success(response.data)
                }, { error ->
                    val bundle = Bundle().apply {
                        putString(studentBatchDetailsApiTag, batchCode)
                    }
                    studentBatchDetailsLiveData.value = Resource.error(null)
                    if (error is RetrofitException) this.onError(error, bundle, studentBatchDetailsApiTag)
                })
        )
    }

    /**
     * Only when isAgora equals the AGORA live class type does this call deleteAgoraSession, which
     * takes no body. Every other value, null included, goes to deleteSession with a body of
     * {"isAgora": isAgora}.
     */
    fun fetchSession(sessionId: Int?, isAgora: Int?) {
        sessionStatusLiveData.value = Resource.loading()
        val apiObservable =
                if (isAgora == AppConstants.LiveClassType.AGORA.liveClassType)
                    dataManager.deleteAgoraSession(dataManager.getAccessToken(), sessionId)
                else
                    dataManager.deleteSession(dataManager.getAccessToken(), sessionId, buildAgoraRequest(isAgora))

        compositeDisposable.add(apiObservable
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    sessionStatusLiveData.value = Resource.success(true)
                }, { error ->
                    val extras = Bundle()
                    // A null sessionId leaves the key out, and getInt in navigateTo then reads 0.
                    sessionId?.let {
                        extras.putInt(sessionIdParam, it)
                    }
                    // Whichever endpoint failed, the retry goes through deleteAgoraSessionApiTag
                    // and fetchSession, so the same type choice is made again.
                    extras.putInt(sessionIsAgoraParam, isAgora ?: 0)
                    sessionStatusLiveData.value = Resource.error(null)
                    if (error is RetrofitException)
                        onError(error, extras, deleteAgoraSessionApiTag)
                })
        )
    }

    /** The stack type as the session delete takes it: "agora" is 1, "hms" is 2, and anything else is 0. */
    fun streamTypeOf(stackType: String?): Int = when (stackType) {
        "agora" -> 1
        "hms" -> 2
        else -> 0
    }

    fun endSession(paramList: ParamList) {
        sessionStatusLiveData.value = Resource.loading()

        // Only the session id and entity name are copied from paramList into the request.
        val apiRequest = EndSessionRequest()
        apiRequest.sessionId = paramList.sessionId
        apiRequest.entityName = paramList.entityName
        val apiObservable = dataManager.endSession(dataManager.getAccessToken(), apiRequest)

        compositeDisposable.add(apiObservable
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    sessionStatusLiveData.value = Resource.success(true)
                }, { error ->
                    val extras = Bundle()
                    paramList.sessionId?.let {
                        extras.putInt(sessionIdParam, it)
                    }
                    // This uses the same mapping as streamTypeOf. For example, an "hms" stack
                    // saves 2 and an unknown or null stack saves 0.
                    val streamType = when (paramList.stackType) {
                        "agora" -> 1
                        "hms" -> 2
                        else -> 0
                    }
                    extras.putInt(sessionIsAgoraParam, streamType)
                    sessionStatusLiveData.value = Resource.error(null)
                    // The whole ParamList is kept so that the endSessionApiTag branch of
                    // navigateTo can resend exactly this request.
                    pendingEndSession = paramList
                    if (error is RetrofitException)
                        onError(error, extras, endSessionApiTag)
                })
        )
    }

    /**
     * The batch is updated with an empty batchStudyMaterialUrl rather than deleted.
     */
    fun deleteStudyMaterial(batchCode: String?) {
        studyMaterialStatusLiveData.value = Resource.loading()
        compositeDisposable.add(dataManager.updateBatch(dataManager.getAccessToken(), batchCode, buildStudyMaterialRequest()).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // This changes the shared selectedBatch object in place. If none was set, the
                    // safe call skips it.
                    selectedBatch?.batchStudyMaterialUrl = ""
                    studyMaterialStatusLiveData.value = Resource.success(true)
                }, { error ->
                    val extras = Bundle().apply {
                        // This key must match the one navigateTo reads for
                        // deleteStudyMaterialApiTag.
                        putString("param_batch_code", batchCode)
                    }
                    studyMaterialStatusLiveData.value = Resource.error(null)
                    if (error is RetrofitException) this.onError(error, extras, deleteStudyMaterialApiTag)
                }))
    }

    /**
     * status is sent as isArchive and is also the value the success state carries, so observers
     * can tell an archive from an unarchive.
     */
    fun archiveBatches(batchCode: String?, status: Int, isForcefully: Int) {
        archiveStatusLiveData.value = Resource.loading()
        compositeDisposable.add(dataManager.archiveBatch(dataManager.getAccessToken(), buildArchiveRequest(batchCode, status, isForcefully))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    archiveStatusLiveData.value = Resource.success(status)
                    // After a success, a BatchUpdateEvent is sent on the application bus so other
                    // listeners can refresh.
                    ValmeraApplication.getInstance().bus().send(BatchUpdateEvent())
                }, { err ->
                    archiveStatusLiveData.value = Resource.error(null)
                    // Unlike the other calls, this always reaches onError: an error that is not a
                    // RetrofitException arrives as null. No extras or tag are saved, and
                    // navigateTo has no archive branch, so this call is never retried.
                    onError(err as? RetrofitException, null)
                }))
    }
    //endregion

    //region View Methods

    fun mergeTimingsIntoDays(timings: ArrayList<Timing>): ArrayList<Day> {
        // The day objects come from Day.getDaysList(false), and only the ones that match a timing
        // are changed.
        val daysList = Day.getDaysList(false)
        // Each timing is checked against every day. Several timings for the same day number leave
        // the last one's start and end times.
        timings.forEach {
            daysList.forEach { day ->
                if (it.day == day.dayNumber) {
                    day.dayStartTime = it.start
                    day.dayEndTime = it.end
                    day.selected = true
                }
            }
        }

        return daysList
    }

    /**
     * For counts 1 to 3 the list size must equal the count, otherwise the result is null. For
     * example, a count of 2 with three owners returns null.
     */
    fun facultyNames(facultyList: java.util.ArrayList<BatchOwner>, facultyCount: Int): String? {
        var facultyNames: String? = null
        when (facultyCount) {
            1 ->
                if (facultyList.size == 1) {
                    facultyNames = facultyList[0].name
                }
            2 ->
                if (facultyList.size == 2) {
                    facultyNames = joinTwoNames(facultyList[0].name, facultyList[1].name)
                }
            3 ->
                if (facultyList.size == 3) {
                    // Three owners give the first word of each name: the first, then ", ", then
                    // the last two joined by and_space.
                    facultyNames = firstWord(facultyList[0].name) + ", " + joinTwoNames(facultyList[1].name, facultyList[2].name)
                }
            else ->
                if (facultyList.size > 3)
                    // For example, a count of 5 with four owners gives three first names, then
                    // and_space, then 2, then others_space. Any owners after the third are counted
                    // but not named.
                    facultyNames = firstWord(facultyList[0].name) + ", " +
                            firstWord(facultyList[1].name) + ", " +
                            firstWord(facultyList[2].name) +
                            application.getString(R.string.and_space) +
                            (facultyCount - 3) + application.getString(R.string.others_space)
        }
        return facultyNames
    }

    /**
     * Follows the same rules as facultyNames: an exact size for counts 1 to 3, and more than three
     * entries otherwise.
     */
    fun studentNames(students: ArrayList<StudentBaseModel>, studentsCount: Int): String? {
        var studentNames: String? = null
        when (studentsCount) {
            1 ->
                if (students.size == 1) {
                    studentNames = students[0].name
                }
            2 ->
                if (students.size == 2) {
                    studentNames = joinTwoNames(students[0].name, students[1].name)
                }
            3 ->
                if (students.size == 3) {
                    studentNames = firstWord(students[0].name) + ", " + joinTwoNames(students[1].name, students[2].name)
                }
            else ->
                if (students.size > 3)
                    studentNames = firstWord(students[0].name) + ", " +
                            firstWord(students[1].name) + ", " +
                            firstWord(students[2].name) +
                            application.getString(R.string.and_space) +
                            (studentsCount - 3) + application.getString(R.string.others_space)
        }
        return studentNames
    }


    /**
     * Shortens each name to its first word before joining the two with the localized and_space.
     */
    private fun joinTwoNames(name1: String, name2: String): String {
        return firstWord(name1) +
                application.getString(R.string.and_space) +
                firstWord(name2)
    }

    private fun firstWord(text: String): String {
        // Trims outer whitespace and splits on single spaces. For example, "  Asha Rao " gives
        // "Asha", and an empty name gives "".
        return text.trim().split(" ")[0]
    }

    fun formatAnnouncement(announcement: NoticeHistory): String {
        // The tutor name and converted date are put between the localized by and on strings. The
        // time is parsed with the UTC ISO pattern shown and written in DateFormatter's output
        // format.
        return "${application.getString(R.string.by)}" +
                "${announcement.tutorName}" +
                "${application.getString(R.string.on)}" +
                DateFormatter.convertDateFormat(announcement.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateFormatter.OUTPUT_DATE_FORMAT)

    }

    fun formatAttendance(present: Int, absent: Int): String {
        // For example, 12 present and 3 absent give "12", then present_comma, then "3", then the
        // absent string.
        return "${present}" +
                "${application.getString(R.string.present_comma)}" +
                "${absent}" +
                application.getString(R.string.absent)
    }

    fun setSelectedBatch(batch: BatchList?) {
        selectedBatch = batch
    }

    fun showMessage(message: String?) {
        base.showMessage(message)
    }

    fun showSessionId(sessionId: Int?) {
        base.showSessionId(sessionId)
    }

    fun openEntities(entityIds: JsonArray, entityId: Int) {
        base.openEntities(entityIds, entityId)
    }

    /**
     * The comparison is against the type stored in dataManager, not against AppConstants.
     */
    fun isAgoraType(type: Int): Boolean = type == dataManager.getAgoraType()

    //endregion

    //region Builders
    private fun buildStudyMaterialRequest(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("batchStudyMaterialUrl", "")
        return jsonObject
    }

    private fun buildAgoraRequest(isAgora: Int?): JsonObject {
        val jsonObject = JsonObject()
        // When isAgora is null, Gson's addProperty stores a JSON null under the key.
        jsonObject.addProperty("isAgora", isAgora)
        return jsonObject
    }

    /**
     * The integer arguments are sent unchanged as isArchive and isForcefully next to batchCode.
     */
    private fun buildArchiveRequest(batchCode: String?, isArchive: Int, isForcefully: Int): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("batchCode", batchCode)
        jsonObject.addProperty("isArchive", isArchive)
        jsonObject.addProperty("isForcefully", isForcefully)
        return jsonObject
    }
    //endregion
}
