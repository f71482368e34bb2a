/*
 * Runs the add and edit screen for a class. It fetches a batch's subjects and faculties, holds the
 * user's chosen subject, faculty and start and end times, and turns these into JSON bodies for the
 * add and update calls. Network calls run on io, deliver on ui and are added to
 * compositeDisposable. Companion handlers check isViewAttached before they touch the view. The
 * build methods read the selections and times when they run, so the setters must be called before
 * addClass or updateClass. Failures put the request arguments into a tagged Bundle for
 * handleApiError. onApiRetry replays the call from that bundle together with the last values kept
 * in fields.
 */
package app.telnenor

import android.os.Bundle
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import data.DataManager
import app.ext.isInvalidId
import app.ext.isOneTime
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import app.util.DateFormatter
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.base.NameIdModel
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants.Status.INVALID
import co.valmera.app.utils.AppConstants.Status.NO
import co.valmera.app.utils.AppConstants.Status.YES
import javax.inject.Inject

class AddClassPresenter<V : AddClassView> @Inject internal constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable):
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), AddClassPresenterContract<V> {
    /**
     * The tags identify which call failed, both in handleApiError and in onApiRetry.
     * Get_Subjects_API is matched by its exact string.
     */
    companion object {
        private const val PARAM_TIMINGS = "PARAM_TIMINGS"
        private const val PARAM_BATCH = "PARAM_BATCH"
        private const val PARAM_CLASS = "PARAM_CLASS"
        private const val ADD_CLASS_API = "ADD_CLASS_API"
        private const val UPDATE_CLASS_API = "UPDATE_CLASS_API"
        private const val Get_Subjects_API = "Get_Subjects_API"
        private const val GET_BATCH_FACULTIES_API = "GET_BATCH_FACULTIES_API"

        private fun onFacultiesFetched(presenter: AddClassPresenter<*>, facultiesList: NameIdModel) {
            if (!presenter.isViewAttached) {
                return
            }

            // The faculty list is replaced with a new list holding the response items, so no
            // earlier results remain in it.
            presenter.faculties = arrayListOf()
            presenter.faculties.addAll(facultiesList.data.list)

            // The only faculty is picked automatically, and only when nothing is chosen yet. For
            // example, one result [A] with no selection selects A, while [A, B] leaves the
            // selection null.
            if (presenter.getSelectedFaculty() == null && presenter.faculties.size == 1) {
                presenter.setSelectedFaculty(presenter.faculties[0])
            }

            presenter.view.showFaculties()
        }

        private fun onFacultiesError(presenter: AddClassPresenter<*>, batchId: String?, throwable: Throwable?) {
            if (!presenter.isViewAttached) {
                return
            }

            val response = Bundle().apply {
                // The batch id is a String here and is saved with putString, which matches the
                // getString read in onApiRetry.
                putString(PARAM_BATCH, batchId)
            }
            presenter.handleApiError(throwable as? RetrofitException, response, GET_BATCH_FACULTIES_API)
            // The list is emptied so getFaculties returns nothing after a failure. There is no
            // hideLoading here because fetchFaculties never shows loading.
            presenter.faculties = arrayListOf()
            presenter.view.showFetchError()
        }

        private fun onAddClassSuccess(presenter: AddClassPresenter<*>, response: BaseResponseModel) {
            if (!presenter.isViewAttached) {
                return
            }

            presenter.view.hideLoading()
            presenter.view.showAddSuccess()
        }

        private fun onAddClassError(presenter: AddClassPresenter<*>, timingsList: ArrayList<DayV2>?, batchId: Int, throwable: Throwable) {
            if (!presenter.isViewAttached) {
                return
            }

            val response = Bundle().apply {
                // Timings are stored as a Serializable so onApiRetry can read them back.
                // addClassRequest is kept by the presenter, and a retry passes it back.
                putSerializable(PARAM_TIMINGS, timingsList)
                putInt(PARAM_BATCH, batchId)
            }
            presenter.handleApiError(throwable as? RetrofitException, response, ADD_CLASS_API)
            presenter.view.hideLoading()
        }

        private fun onUpdateClassSuccess(presenter: AddClassPresenter<*>, response: BaseResponseModel) {
            if (!presenter.isViewAttached) {
                return
            }

            presenter.view.hideLoading()
            presenter.view.showUpdateSuccess()
        }

        private fun onUpdateClassError(presenter: AddClassPresenter<*>, classId: Int, batchId: Int, throwable: Throwable) {
            if (!presenter.isViewAttached) {
                return
            }

            val response = Bundle().apply {
                putInt(PARAM_CLASS, classId)
                putInt(PARAM_BATCH, batchId)
            }
            presenter.handleApiError(throwable as? RetrofitException, response, UPDATE_CLASS_API)
            presenter.view.hideLoading()
        }

        private fun onSubjectsFetched(presenter: AddClassPresenter<*>, response: NameIdModel) {
            if (!presenter.isViewAttached) {
                return
            }

            presenter.view.hideLoading()
            // The response list itself becomes the subject list, and it is returned by
            // getSubjects.
            presenter.subjects = response.data.list

            // The same rule as for faculties applies: a single subject is auto-selected only when
            // none is chosen.
            if (presenter.subjects.size == 1 && presenter.selectedSubject == null) {
                presenter.setSelectedSubject(presenter.subjects[0])
            }
            presenter.view.showSubjects()
        }

        private fun onSubjectsError(presenter: AddClassPresenter<*>, batchId: Int, throwable: Throwable) {
            if (!presenter.isViewAttached) {
                return
            }
            val response = Bundle().apply {
                putInt(PARAM_BATCH, batchId)
            }
            presenter.handleApiError(throwable as? RetrofitException, response, Get_Subjects_API)
            // The subject list is emptied on failure so that no stale subjects are offered.
            presenter.subjects = arrayListOf()
            presenter.view.showFetchError()
            presenter.view.hideLoading()
        }
    }

    /**
     * Times are kept exactly as set. They are parsed only when isTimeValid or the update body
     * needs them.
     */
    private var startTime = ""
    private var endTime = ""
    private var selectedSubject: NameId? = null
    private var selectedFaculty: NameId? = null
    private var faculties = arrayListOf<NameId>()
    private var subjects = arrayListOf<NameId>()
    /**
     * The last request and the next three fields hold the add and update arguments that the error
     * bundles do not carry, so onApiRetry can resend them.
     */
    private var lastAddClassRequest: Timing? = null
    private var lastClassName: String? = null
    private var lastClassDate: String? = null
    private var lastIsOneTimeClass = NO.value

    override fun setStartTime(start: String) {
        startTime = start
    }

    override fun getSelectedSubject() = selectedSubject

    /**
     * Invalid ids return before showLoading. Otherwise the name, date and one-time flag are saved
     * before the request, so an UPDATE_CLASS_API retry can reuse them.
     */
    override fun updateClass(classId: Int, batchId: Int, className: String?, classDate: String?, isOneTimeClass: Int) {
        if (classId.isInvalidId() || batchId.isInvalidId()) {
            return
        }

        view.showLoading()
        lastClassName = className
        lastClassDate = classDate
        lastIsOneTimeClass = isOneTimeClass

        // The body is built at send time from the current subject, faculty and time fields.
        compositeDisposable.add(dataManager.updateClass(dataManager.getAccessToken(), buildUpdateClassRequest(classId, batchId, className, classDate, isOneTimeClass))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> onUpdateClassSuccess(this@AddClassPresenter, response) })
            { throwable -> onUpdateClassError(this@AddClassPresenter, classId, batchId, throwable) })
    }

    override fun getFaculties() = faculties

    override fun setEndTime(end: String) {
        endTime = end
    }

    /**
     * Bundle.getInt without a default gives 0 for a missing key, while a null bundle gives
     * INVALID.value. The faculty retry passes -1 and an empty name because fetchFaculties reads
     * only the batch id.
     */
    override fun onApiRetry(bundle: Bundle?, tag: String?) {
        when (tag) {
            Get_Subjects_API -> {
                val batchId = bundle?.getInt(PARAM_BATCH) ?: INVALID.value
                fetchSubjects(batchId)
            }
            GET_BATCH_FACULTIES_API -> fetchFaculties(bundle?.getString(PARAM_BATCH), -1, "")
            // If the stored value is not an ArrayList, the timings fall back to an empty list. The
            // request object comes from lastAddClassRequest, not from the bundle.
            ADD_CLASS_API -> addClass(bundle?.getSerializable(PARAM_TIMINGS) as? ArrayList<DayV2> ?: arrayListOf(), bundle?.getInt(PARAM_BATCH)
                ?: INVALID.value, lastAddClassRequest)
            UPDATE_CLASS_API -> {
                val classId = bundle?.getInt(PARAM_CLASS) ?: INVALID.value
                val batchId = bundle?.getInt(PARAM_BATCH) ?: INVALID.value
                // Name, date and the one-time flag are not kept in the error bundle. The retry
                // sends the values kept from the last update call.
                updateClass(classId, batchId, lastClassName, lastClassDate, lastIsOneTimeClass)
            }
        }
    }

    override fun setSelectedSubject(subject: NameId?) {
        selectedSubject = subject
    }

    override fun getSubjects() = subjects

    /**
     * The request object is stored before sending so that an ADD_CLASS_API retry can pass it back.
     */
    override fun addClass(daysWithTimings: ArrayList<DayV2>?, batchId: Int, addClassRequest: Timing?) {
        if (batchId.isInvalidId()) {
            return
        }

        view.showLoading()
        lastAddClassRequest = addClassRequest

        compositeDisposable.add(dataManager.addClass(dataManager.getAccessToken(), buildAddClassRequest(batchId, daysWithTimings, addClassRequest))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> onAddClassSuccess(this@AddClassPresenter, response) })
            { throwable -> onAddClassError(this@AddClassPresenter, daysWithTimings, batchId, throwable) })
    }

    /**
     * Builds one of two shapes of body, chosen by addClassRequest's isOneTimeClass. A one-time
     * class sends a timings array with a single day entry whose classTimings holds the one start
     * and end, and subjectId NO.value. A recurring class sends one entry per DayV2 with the
     * selected subject. For example, a day with dayNumber 1 and two timings gives one entry with
     * day 1 and a classTimings array of two start/end objects.
     */
    fun buildAddClassRequest(batchId: Int, daysWithTimings: ArrayList<DayV2>?, addClassRequest: Timing?): JsonObject =
        JsonObject().apply {
            addProperty("batchId", batchId)
            addProperty("facultyId", selectedFaculty?.id)

            if (addClassRequest?.isOneTimeClass.isOneTime()) {
                addProperty("isOneTimeClass", YES.value)
                addProperty("classDate", addClassRequest?.date)
                addProperty("className", addClassRequest?.className)
                addProperty("subjectId", NO.value)
                add("timings", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("start", addClassRequest?.start)
                        addProperty("end", addClassRequest?.end)
                    })
                }.let {
                    JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("day", addClassRequest?.day)
                            add("classTimings", it)
                        })
                    }
                })
            } else {
                addProperty("subjectId", selectedSubject?.id)
                add("timings", JsonArray().apply {
                    // A null daysWithTimings gives an empty timings array.
                    daysWithTimings?.forEach { day ->
                        add(JsonObject().apply {
                            addProperty("day", day.dayNumber)
                            add("classTimings", JsonArray().apply {
                                day.timingList.forEach { timing ->
                                    add(JsonObject().apply {
                                        addProperty("start", timing.dayStartTime)
                                        addProperty("end", timing.dayEndTime)
                                    })
                                }
                            })
                        })
                    }
                })
            }
        }

    override fun getSelectedFaculty() = selectedFaculty

    /**
     * Times are valid only when the two strings differ and both parse, with the end after the
     * start.
     */
    override fun isTimeValid() = getStartTime() != getEndTime() && !isTimeRangeInvalid()

    override fun setSubjects(arrayList: ArrayList<NameId>) {
        subjects = arrayList
    }

    override fun getEndTime() = endTime

    override fun getStartTime() = startTime

    /**
     * A null batchId returns without a call. Unlike fetchSubjects, this call shows no loading
     * indicator.
     */
    override fun fetchFaculties(batchId: String?, classId: Int, batchOwnerName: String) {
        if (batchId == null) {
            return
        }

        compositeDisposable.add(dataManager.getFacultiesForBatch(dataManager.getAccessToken(), batchId, 0)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ nameIdModel -> onFacultiesFetched(this@AddClassPresenter, nameIdModel) })
            { throwable -> onFacultiesError(this@AddClassPresenter, batchId, throwable) })
    }

    override fun fetchSubjects(batchId: Int) {
        if (batchId.isInvalidId()) {
            return
        }

        view.showLoading()

        compositeDisposable.add(dataManager.getBatchSubjects(dataManager.getAccessToken(), 0, batchId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> onSubjectsFetched(this@AddClassPresenter, response) })
            { throwable -> onSubjectsError(this@AddClassPresenter, batchId, throwable) })
    }

    /**
     * Builds a flat body with a single startTime and endTime taken from the fields. A one-time
     * class also gets the name, the date reformatted to yyyy-MM-dd and subjectId NO.value. Other
     * classes send the selected subject's id. The day number comes from classDate in both cases.
     */
    fun buildUpdateClassRequest(classId: Int, batchId: Int, className: String?, classDate: String?, isOneTimeClass: Int): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("classId", classId)

        val isOneTime = isOneTimeClass.isOneTime()
        if (isOneTime) {
            jsonObject.apply {
                addProperty("className", className)
                addProperty("classDate", DateFormatter.formatDate(classDate, DateFormatter.inputFormat, "yyyy-MM-dd"))
                addProperty("subjectId", NO.value)
            }
        } else {
            jsonObject.addProperty("subjectId", selectedSubject?.id)
        }

        jsonObject.apply {
            addProperty("isOneTimeClass", isOneTimeClass)
            addProperty("batchId", batchId)
            addProperty("facultyId", selectedFaculty?.id)
            addProperty("startTime", startTime)
            addProperty("endTime", endTime)
            addProperty("day", DateFormatter.getDayNumber(classDate, DateFormatter.inputFormat))
        }

        return jsonObject
    }

    /**
     * Returns true when either time fails to parse or the end is not after the start. For example,
     * a start of 600 minutes and an end of 570 is invalid, and so are equal values.
     */
    private fun isTimeRangeInvalid(): Boolean {
        val startTime = DateFormatter.toMinutes(getStartTime())
        val endTime = DateFormatter.toMinutes(getEndTime())
        return startTime == null || endTime == null || endTime <= startTime
    }

    override fun setFaculties(arrayList: ArrayList<NameId>) {
        faculties = arrayList
    }

    override fun setSelectedFaculty(faculty: NameId?) {
        selectedFaculty = faculty
    }
}
