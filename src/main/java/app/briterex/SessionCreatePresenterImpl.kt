/*
 * Each public action builds a JSON body or takes an id, then calls a DataManager endpoint,
 * subscribed on the io scheduler and observed on the ui scheduler. Every subscription is added to
 * compositeDisposable, and the answer is handled by one of the companion handlers. Failures go to
 * onCallError, or to onSessionSaveError for create and edit, which put the body or id into a
 * Bundle together with a tag; onApiRetry reads that tag and bundle to repeat the same call. The
 * current session id is shared state: applyParams and a save response set it, scheduleSession and
 * sendNotification act on it, and removing or deleting that session resets it to INVALID.
 */
package app.briterex

import android.os.Bundle
import app.ext.isInvalidId
import co.valmera.app.data.model.antmedia.CreateSessionErrorModel
import co.valmera.app.data.model.antmedia.createSessionRM.CreateOVLiveSessionResponseModel
import co.valmera.app.data.model.antmedia.getExistingSession.GetExistingSessionResponseModel
import co.valmera.app.data.model.common.deeplink.ParamList
import co.valmera.app.data.model.renleRel.AssigneeData
import co.valmera.app.data.model.renleRel.CreateLiveSessionResponseModel
import co.valmera.app.data.model.renleRel.GetLiveSessionDetailsResponse
import co.valmera.app.data.model.renleRel.LiveAssigneeResponseModel
import co.valmera.app.data.model.renleRel.LiveDataResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants.Status.INVALID
import co.valmera.app.utils.AppConstants.Status.NO
import co.valmera.app.utils.AppConstants.Status.YES
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import javax.inject.Inject

/**
 * Creates, edits, moves and deletes the live sessions a tutor runs for courses, and loads what the
 * session create screen shows: the sessions not started yet, a session, the one that runs, and who a
 * session can be assigned to.
 */
class SessionCreatePresenterImpl<V : SessionCreateView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), SessionCreatePresenter<V> {
    companion object {
        /**
         * Bundle keys for retry: the sent JSON as text, or the session id.
         */
        private const val PARAM_BODY = "PARAM_BODY"
        private const val PARAM_SESSION_ID = "PARAM_SESSION_ID"
        /**
         * Tags name each call for handleError, and onApiRetry maps each one back to the call to
         * repeat.
         */
        private const val CREATE_SESSION_API = "CREATE_SESSION_API"
        private const val EDIT_SESSION_API = "EDIT_SESSION_API"
        private const val SCHEDULE_SESSION_API = "SCHEDULE_SESSION_API"
        private const val MOVE_SESSION_API = "MOVE_SESSION_API"
        private const val REMOVE_SESSION_API = "REMOVE_SESSION_API"
        private const val DELETE_SESSION_API = "DELETE_SESSION_API"
        private const val SESSION_LIST_API = "SESSION_LIST_API"
        private const val SESSION_API = "SESSION_API"
        private const val EXISTING_SESSION_API = "EXISTING_SESSION_API"
        private const val ASSIGNEES_API = "ASSIGNEES_API"

        /** The live-class entity type of a course (as the Zoom course picker sends it). */
        private const val ENTITY_COURSE = 2
        /**
         * Compared exactly, case included, with the deep link's stack type in
         * fetchExistingSession.
         */
        private const val STACK_AGORA = "agora"

        /**
         * Result handlers take the presenter explicitly and return early when no view is attached,
         * so a response arriving after detach touches nothing.
         */
        private fun onSessionSaved(presenter: SessionCreatePresenterImpl<*>, response: CreateLiveSessionResponseModel?) {
            if (!presenter.isViewAttached) {
                return
            }

            // A new session becomes the one the schedule, notify and remove calls act on.
            response?.sessionId?.let { presenter.sessionId = it }
            // The view receives the response even when it is null.
            presenter.view.onCreateSessionSuccess(response)
        }

        /**
         * The server's answer to a refused create or edit reaches the screen as its error model; a
         * failure that may pass on a repeat (no answer, server error) also offers the retry.
         */
        private fun onSessionSaveError(presenter: SessionCreatePresenterImpl<*>, body: JsonObject, tag: String, throwable: Throwable) {
            if (!presenter.isViewAttached) {
                return
            }

            // A failure that isn't a RetrofitException becomes null here; the view still hears of
            // it, and it counts as retryable below.
            val error = throwable as? RetrofitException
            presenter.view.onCreateSessionError(errorModelOf(error))
            // Only a failure that is not a RetrofitException, or one marked retryable, goes on to
            // handleError; any other failure ends at the view.
            if (error == null || error.isRetryable) {
                val request = Bundle().apply {
                    // The body is kept as text so onApiRetry can parse it back and resend the same
                    // request under the same tag.
                    putString(PARAM_BODY, body.toString())
                }
                presenter.handleError(error, request, tag)
            }
        }

        private fun errorModelOf(error: RetrofitException?): CreateSessionErrorModel? {
            // Null when there is no RetrofitException or no error body.
            val body = error?.errorBody ?: return null
            return try {
                Gson().fromJson(body, CreateSessionErrorModel::class.java)
            } catch (e: JsonParseException) {
                null
            }
        }

        private fun onScheduleUpdated(presenter: SessionCreatePresenterImpl<*>, response: CreateOVLiveSessionResponseModel) {
            if (!presenter.isViewAttached) {
                return
            }

            presenter.view.hideLoading()
            // The returned data, when present, reaches the screen before the list reloads with the
            // new time.
            response.data?.let { presenter.view.onCreateDataLoaded(it) }
            presenter.fetchSessionList()
        }

        private fun onSessionMoved(presenter: SessionCreatePresenterImpl<*>) {
            if (!presenter.isViewAttached) {
                return
            }

            presenter.view.hideLoading()
            // The moved session takes its new place in the list.
            presenter.fetchSessionList()
        }

        private fun onSessionRemoved(presenter: SessionCreatePresenterImpl<*>, sessionId: Int) {
            if (!presenter.isViewAttached) {
                return
            }

            // Only the current session's id is reset, yet the screen is told there is no session
            // either way.
            if (presenter.sessionId == sessionId) {
                presenter.sessionId = INVALID.value
            }
            presenter.view.hideLoading()
            presenter.view.onNoSession()
            presenter.fetchSessionList()
        }

        private fun onSessionDeleted(presenter: SessionCreatePresenterImpl<*>, sessionId: Int) {
            if (!presenter.isViewAttached) {
                return
            }

            // Only deleting the current session clears the screen. Example: with session 12
            // current, deleting 15 keeps 12 shown and reloads the list.
            if (presenter.sessionId == sessionId) {
                presenter.sessionId = INVALID.value
                presenter.view.onNoSession()
            }
            presenter.view.hideLoading()
            presenter.fetchSessionList()
        }

        private fun onSessionListLoaded(presenter: SessionCreatePresenterImpl<*>, response: LiveDataResponseModel) {
            if (!presenter.isViewAttached) {
                return
            }

            presenter.view.hideLoading()
            presenter.view.onLiveDataLoaded(response)
        }

        private fun onSessionLoaded(presenter: SessionCreatePresenterImpl<*>, response: GetLiveSessionDetailsResponse) {
            if (!presenter.isViewAttached) {
                return
            }

            presenter.view.hideLoading()
            val session = response.data
            // A response without data is shown as no session, not as an error.
            if (session == null) {
                presenter.view.onNoSession()
            } else {
                presenter.view.onSessionLoaded(session)
            }
        }

        private fun onExistingSessionLoaded(presenter: SessionCreatePresenterImpl<*>, response: GetExistingSessionResponseModel) {
            if (!presenter.isViewAttached) {
                return
            }

            // No hideLoading here, and fetchExistingSession shows no loading either.
            presenter.view.onExistingSessionLoaded(response.data)
        }

        private fun onAssigneesLoaded(presenter: SessionCreatePresenterImpl<*>, response: LiveAssigneeResponseModel) {
            if (!presenter.isViewAttached) {
                return
            }

            presenter.view.hideLoading()
            presenter.view.onAssigneesLoaded(response.data)
        }

        /** Failures of the other calls: the session id (or the sent body) goes into the bundle for onApiRetry. */
        private fun onCallError(presenter: SessionCreatePresenterImpl<*>, request: Bundle, tag: String, throwable: Throwable) {
            if (!presenter.isViewAttached) {
                return
            }

            presenter.view.hideLoading()
            // A failure that isn't a RetrofitException reaches handleError as null.
            presenter.handleError(throwable as? RetrofitException, request, tag)
        }
    }

    /**
     * INVALID until applyParams or a save response supplies an id.
     */
    private var sessionId = INVALID.value
    /**
     * setCourseIds keeps the caller's list rather than a copy, so selectCourse adds to that same
     * list.
     */
    private var courseIds = arrayListOf<Int?>()
    /**
     * Set only by selectCourse; while it is null the session list isn't filtered by course.
     */
    private var selectedCourseId: Int? = null
    /**
     * Kept for fetchExistingSession, which reads its stack type.
     */
    private var paramList: ParamList? = null

    override fun onApiRetry(bundle: Bundle?, tag: String?) {
        // A bundle without a body leaves body null, and then the create, edit, schedule and move
        // retries do nothing.
        val body = bundle?.getString(PARAM_BODY)?.let { JsonParser.parseString(it).asJsonObject }
        // A missing id becomes INVALID, which removeSession and deleteSession refuse.
        val id = bundle?.getInt(PARAM_SESSION_ID, INVALID.value) ?: INVALID.value
        when (tag) {
            CREATE_SESSION_API -> body?.let { saveSession(it, CREATE_SESSION_API) }
            EDIT_SESSION_API -> body?.let { saveSession(it, EDIT_SESSION_API) }
            SCHEDULE_SESSION_API -> body?.let { updateSchedule(it) }
            MOVE_SESSION_API -> body?.let { moveSession(it) }
            REMOVE_SESSION_API -> removeSession(id)
            DELETE_SESSION_API -> deleteSession(id)
            // The list and assignee retries use the current course state, not the bundle, which
            // their calls never filled.
            SESSION_LIST_API -> fetchSessionList()
            SESSION_API -> fetchSession(id)
            EXISTING_SESSION_API -> fetchExistingSession(id)
            ASSIGNEES_API -> fetchAssignees()
        }
    }

    override fun getSessionId() = sessionId

    override fun getUserId() = dataManager.getUserId()

    override fun setCourseIds(courseIds: ArrayList<Int?>) {
        this.courseIds = courseIds
    }

    /** The course joins the chosen courses; who a session for them can be assigned to is loaded. */
    override fun selectCourse(id: Int) {
        // Invalid ids are ignored. A course that is already chosen isn't added twice, but the
        // assignees are fetched again.
        if (id.isInvalidId()) {
            return
        }
        selectedCourseId = id
        if (!courseIds.contains(id)) {
            courseIds.add(id)
        }
        fetchAssignees()
    }

    /** The deep link's session becomes the current one: it is loaded, and whether it runs already. */
    override fun applyParams(paramList: ParamList) {
        // Stored before fetchExistingSession runs, because that call reads its stack type.
        this.paramList = paramList
        val id = paramList.sessionId ?: INVALID.value
        if (id.isInvalidId()) {
            // A link without a usable session id leaves sessionId as it was.
            view.onNoSession()
            return
        }
        sessionId = id
        // Both requests are started here, and their answers arrive independently.
        fetchSession(id)
        fetchExistingSession(id)
    }

    override fun showError(errorMessage: String) {
        if (isViewAttached) {
            view.showError(errorMessage)
        }
    }

    override fun createSession(
        courseIds: IntArray,
        userId: Int,
        jwtToken: Int,
        sessionTitle: String,
        recurringDays: Long?,
        sessionDuration: Int,
        sessionType: Int,
        isAr: Boolean,
        durationLarm: Int,
        isNotif: Boolean,
        isEnableWaiting: Boolean,
        assigneeData: AssigneeData?,
        batchType: Int?
    ) {
        val body = JsonObject().apply {
            // Each course id becomes one entry of a JSON array.
            add("courseIds", JsonArray().apply { courseIds.forEach { add(it) } })
            addProperty("userId", userId)
            addProperty("jwtToken", jwtToken)
            addSessionFields(this, sessionTitle, recurringDays, sessionDuration, sessionType, isAr, durationLarm, isNotif, isEnableWaiting)
            // With no assignee the id is sent as JSON null, and the same goes for a null
            // batchType.
            addProperty("assigneeId", assigneeData?.id)
            addProperty("batchType", batchType)
        }
        saveSession(body, CREATE_SESSION_API)
    }

    override fun editSession(
        sessionId: Int,
        courseId: Int,
        sessionTitle: String,
        recurringDays: Long?,
        sessionDuration: Int,
        sessionType: Int,
        isAr: Boolean,
        durationLarm: Int,
        isNotif: Boolean,
        isEnableWaiting: Boolean,
        paramList: ParamList
    ) {
        // An invalid id returns without telling the view.
        if (sessionId.isInvalidId()) {
            return
        }
        val body = JsonObject().apply {
            addProperty("sessionId", sessionId)
            addProperty("courseId", courseId)
            addSessionFields(this, sessionTitle, recurringDays, sessionDuration, sessionType, isAr, durationLarm, isNotif, isEnableWaiting)
            // entityName and stackType come from the paramList argument, not from the stored one.
            addProperty("entityName", paramList.entityName)
            addProperty("stackType", paramList.stackType)
        }
        saveSession(body, EDIT_SESSION_API)
    }

    /** Moves the current session to the date (yyyy-MM-dd) and time (minutes after midnight) given. */
    override fun scheduleSession(updatedSchedule: String, updatedScheduleTime: Int?) {
        if (sessionId.isInvalidId()) {
            return
        }
        // Uses the stored sessionId, not a parameter; the only difference from sendNotification is
        // isNotif set to NO.
        updateSchedule(scheduleBody(updatedSchedule, updatedScheduleTime, NO.value))
    }

    /** The same move as scheduleSession, and the session's students are told the new time. */
    override fun sendNotification(updatedSchedule: String, updatedScheduleTime: Int?) {
        if (sessionId.isInvalidId()) {
            return
        }
        updateSchedule(scheduleBody(updatedSchedule, updatedScheduleTime, YES.value))
    }

    /** A session dragged in the list keeps its date and starts at the minute it was dropped on. */
    override fun updateSessionTime(sessionId: Int, currentDragPosition: Int) {
        if (sessionId.isInvalidId()) {
            return
        }
        // Only the time and a NO notification flag are sent, with no date. This uses the same
        // endpoint as updateSchedule, but its success only reloads the list. Example: a drop at
        // 570 sends scheduleTime 570, which is 9:30.
        moveSession(JsonObject().apply {
            addProperty("sessionId", sessionId)
            addProperty("scheduleTime", currentDragPosition)
            addProperty("isNotif", NO.value)
        })
    }

    /** Removes a created session, which leaves the screen with none; the list is loaded again. */
    override fun removeSession(sessionId: Int) {
        if (sessionId.isInvalidId()) {
            return
        }
        // Loading is shown before the call, and both handlers hide it.
        view.showLoading()
        // The id goes into the bundle so that a retry removes the same session.
        val request = Bundle().apply { putInt(PARAM_SESSION_ID, sessionId) }
        compositeDisposable.add(dataManager.deleteAgoraSession(dataManager.getAccessToken(), sessionId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ onSessionRemoved(this@SessionCreatePresenterImpl, sessionId) })
            { throwable -> onCallError(this@SessionCreatePresenterImpl, request, REMOVE_SESSION_API, throwable) })
    }

    /** Deletes a session of the list; the list is loaded again. */
    override fun deleteSession(sessionId: Int) {
        if (sessionId.isInvalidId()) {
            return
        }
        view.showLoading()
        val request = Bundle().apply { putInt(PARAM_SESSION_ID, sessionId) }
        compositeDisposable.add(dataManager.deleteLiveClass(dataManager.getAccessToken(), sessionId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ onSessionDeleted(this@SessionCreatePresenterImpl, sessionId) })
            { throwable -> onCallError(this@SessionCreatePresenterImpl, request, DELETE_SESSION_API, throwable) })
    }

    /** The sessions not started yet: of the selected course, or all of the user's when none is selected. */
    override fun fetchSessionList() {
        // Loading is shown here and hidden in the list handler or the error handler.
        view.showLoading()
        val courseId = selectedCourseId
        // The entity type is sent only together with a course. Example: selected course 41 sends
        // (2, 41), and no selection sends (null, null).
        compositeDisposable.add(dataManager.getLiveBeforeClasses(dataManager.getAccessToken(), courseId?.let { ENTITY_COURSE }, courseId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> onSessionListLoaded(this@SessionCreatePresenterImpl, response) })
            { throwable -> onCallError(this@SessionCreatePresenterImpl, Bundle(), SESSION_LIST_API, throwable) })
    }

    private fun fetchSession(id: Int) {
        view.showLoading()
        val request = Bundle().apply { putInt(PARAM_SESSION_ID, id) }
        compositeDisposable.add(dataManager.getLiveSessionDetails(dataManager.getAccessToken(), id)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> onSessionLoaded(this@SessionCreatePresenterImpl, response) })
            { throwable -> onCallError(this@SessionCreatePresenterImpl, request, SESSION_API, throwable) })
    }

    private fun fetchExistingSession(id: Int) {
        // YES only when the stored deep link's stack type equals STACK_AGORA; with no deep link it
        // is NO.
        val isAgora = if (paramList?.stackType == STACK_AGORA) YES.value else NO.value
        val request = Bundle().apply { putInt(PARAM_SESSION_ID, id) }
        compositeDisposable.add(dataManager.getExistingLiveSession(dataManager.getAccessToken(), id, isAgora)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> onExistingSessionLoaded(this@SessionCreatePresenterImpl, response) })
            { throwable -> onCallError(this@SessionCreatePresenterImpl, request, EXISTING_SESSION_API, throwable) })
    }

    private fun fetchAssignees() {
        // Null ids are dropped, and an empty list makes no call. Example: [3, null, 8] is sent as
        // the text [3,8].
        val ids = courseIds.filterNotNull()
        if (ids.isEmpty()) {
            return
        }
        view.showLoading()
        compositeDisposable.add(dataManager.getLiveAssignees(dataManager.getAccessToken(), ids.joinToString(",", "[", "]"), null, null)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> onAssigneesLoaded(this@SessionCreatePresenterImpl, response) })
            { throwable -> onCallError(this@SessionCreatePresenterImpl, Bundle(), ASSIGNEES_API, throwable) })
    }

    private fun saveSession(body: JsonObject, tag: String) {
        // Create and edit signal progress with onSessionCreating, not showLoading.
        view.onSessionCreating()
        // Any tag other than EDIT_SESSION_API creates, which is what a create retry relies on.
        val call = if (tag == EDIT_SESSION_API) dataManager.updateLiveSession(dataManager.getAccessToken(), body)
        else dataManager.createLiveSession(dataManager.getAccessToken(), body)
        compositeDisposable.add(call
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> onSessionSaved(this@SessionCreatePresenterImpl, response) })
            { throwable -> onSessionSaveError(this@SessionCreatePresenterImpl, body, tag, throwable) })
    }

    private fun updateSchedule(body: JsonObject) {
        view.showLoading()
        val request = Bundle().apply { putString(PARAM_BODY, body.toString()) }
        // Same endpoint as moveSession, but here onScheduleUpdated passes the answer's data to the
        // screen.
        compositeDisposable.add(dataManager.updateLiveSchedule(dataManager.getAccessToken(), body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> onScheduleUpdated(this@SessionCreatePresenterImpl, response) })
            { throwable -> onCallError(this@SessionCreatePresenterImpl, request, SCHEDULE_SESSION_API, throwable) })
    }

    private fun moveSession(body: JsonObject) {
        view.showLoading()
        val request = Bundle().apply { putString(PARAM_BODY, body.toString()) }
        compositeDisposable.add(dataManager.updateLiveSchedule(dataManager.getAccessToken(), body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ onSessionMoved(this@SessionCreatePresenterImpl) })
            { throwable -> onCallError(this@SessionCreatePresenterImpl, request, MOVE_SESSION_API, throwable) })
    }

    /**
     * Reads the stored sessionId at call time; a null time is sent as JSON null.
     */
    private fun scheduleBody(updatedSchedule: String, updatedScheduleTime: Int?, isNotif: Int) = JsonObject().apply {
        addProperty("sessionId", sessionId)
        addProperty("schedule", updatedSchedule)
        addProperty("scheduleTime", updatedScheduleTime)
        addProperty("isNotif", isNotif)
    }

    /** The fields create and edit both send; flags go as 1/0. */
    private fun addSessionFields(body: JsonObject, sessionTitle: String, recurringDays: Long?, sessionDuration: Int, sessionType: Int, isAr: Boolean, durationLarm: Int, isNotif: Boolean, isEnableWaiting: Boolean) {
        // Writes into the body passed in and returns nothing, so callers add their own fields
        // before and after.
        body.apply {
            addProperty("title", sessionTitle)
            addProperty("recurringDays", recurringDays)
            addProperty("duration", sessionDuration)
            addProperty("sessionType", sessionType)
            addProperty("isAr", if (isAr) YES.value else NO.value)
            addProperty("durationLarm", durationLarm)
            addProperty("isNotif", if (isNotif) YES.value else NO.value)
            addProperty("isEnableWaiting", if (isEnableWaiting) YES.value else NO.value)
        }
    }
}
