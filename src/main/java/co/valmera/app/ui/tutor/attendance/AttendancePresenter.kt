/*
 * Sends a batch's attendance to the server and reports back through AttendanceView. The request
 * body is a JSON object holding the class id, the date and the present and absent id arrays, sent
 * with the stored access token. The call runs on the io scheduler and answers on the ui scheduler.
 * On failure, every argument is saved in a Bundle under API_MARK_ATTENDANCE for handleError, and
 * retryApiCall rebuilds the same call from it.
 */
package co.valmera.app.ui.tutor.attendance

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class AttendancePresenter<V : AttendanceView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** Saves who of the batch [batchId] were present ([presentIds]) and absent at the class [classId] on [date]. */
    fun markAttendance(batchId: Int, classId: Int?, date: String?, presentIds: ArrayList<Int>, absentIds: ArrayList<Int>) {
        getView().showLoading()
        getCompositeDisposable().add(getDataManager().markAttendance(getDataManager().getAccessToken(), batchId, JsonObject().apply {
            // A null class id or date is written as JSON null.
            addProperty("classId", classId)
            addProperty("date", date)
            add("presentIds", JsonArray().apply { presentIds.forEach { add(it) } })
            add("absentIds", JsonArray().apply { absentIds.forEach { add(it) } })
        })
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                // A result that arrives after the view has detached is dropped.
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                getView().onAttendanceMarked(it.message)
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                val bundle = Bundle().apply {
                    putInt(PARAM_BATCH_ID, batchId)
                    // A null class id is not stored, so the retry can tell it apart from 0.
                    classId?.let { putInt(PARAM_CLASS_ID, it) }
                    putString(PARAM_DATE, date)
                    putIntegerArrayList(PARAM_PRESENT, presentIds)
                    putIntegerArrayList(PARAM_ABSENT, absentIds)
                }
                handleError(throwable as? RetrofitException, bundle, API_MARK_ATTENDANCE)
            }))
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        if (apiTag == API_MARK_ATTENDANCE && bundle != null) {
            // containsKey brings back null for a class id that was never stored, where getInt
            // alone would give 0; both lists are always stored on failure, so the !! holds.
            markAttendance(bundle.getInt(PARAM_BATCH_ID), bundle.getInt(PARAM_CLASS_ID).takeIf { bundle.containsKey(PARAM_CLASS_ID) },
                bundle.getString(PARAM_DATE), bundle.getIntegerArrayList(PARAM_PRESENT)!!, bundle.getIntegerArrayList(PARAM_ABSENT)!!)
        }
    }

    companion object {
        private const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        private const val PARAM_CLASS_ID = "PARAM_CLASS_ID"
        private const val PARAM_DATE = "PARAM_DATE"
        private const val PARAM_PRESENT = "PARAM_PRESENT"
        private const val PARAM_ABSENT = "PARAM_ABSENT"
        private const val API_MARK_ATTENDANCE = "API_MARK_ATTENDANCE"
    }
}
