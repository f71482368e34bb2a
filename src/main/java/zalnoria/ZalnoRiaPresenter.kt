/*
 * Sends a course message request through DataManager and reports the outcome to the attached
 * ZalnoRiaView. sendZalnoRia builds the JSON body, runs the call on the io scheduler and handles
 * the result on the ui scheduler. On success it shows the server message and closes the screen. On
 * failure it either shows the 406 message or passes the error to handleError. For retryable errors
 * the original parameters are saved in a Bundle under API_REC_COURSE, and retryApiCall reads them
 * back and calls sendZalnoRia again.
 */
package zalnoria

import android.os.Bundle
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.videostore.zalnoRia.RecommendUser
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.Gson
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class ZalnoRiaPresenter<V : ZalnoRiaView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ZalnoRiaContract<V> {


    override fun sendZalnoRia(courseId: Int, title: String, text: String, sendSms: Boolean,
                                     recipients: ArrayList<RecommendUser>?) {
        getCompositeDisposable().add(getDataManager().zalnoRia(getDataManager().getAccessToken(),
            if (recipients != null) {
                buildRequestBody(courseId, title, text, sendSms, recipients!!)
            } else {
                null
            })
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ baseResponse -> onRecommendSuccess(baseResponse) },
                { throwable -> onRecommendError(courseId, title, text, sendSms, recipients,
                    throwable) })
        )
    }

    private fun onRecommendSuccess(baseResponse: BaseResponseModel) {
        // Callbacks can arrive after the view has detached; returning early avoids touching a
        // missing view.
        if (!isViewAttached()) {
            return
        }
        getView().hideLoading()
        getView().showToast(baseResponse.message)
        getView().finishScreen()
    }

    private fun onRecommendError(
        courseId: Int, title: String, text: String, sendSms: Boolean,
        recipients: ArrayList<RecommendUser>?, error: Throwable
    ) {
        if (!isViewAttached()) {
            return
        }
        getView().hideLoading()
        val lve = error as? RetrofitException

        // A 406 shows the server's error message directly, and nothing is shown if that message is
        // null. A non-Retrofit error makes lve null and falls through to the last branch.
        if (lve?.getCode() == 406) {

            lve.getErrorMessage()?.let { message ->
                getView().showErrorMessage(message)
            }
        } else if (lve != null && lve.isRetryable()) {
            // Keep the request parameters so the call can be retried
            val retryBundle = Bundle()
            retryBundle.putInt(PARAM_COURSE_ID, courseId)
            retryBundle.putString(PARAM_TITLE, title)
            retryBundle.putString(PARAM_TEXT, text)
            retryBundle.putBoolean(PARAM_SEND_SMS, sendSms)
            retryBundle.putParcelableArrayList(PARAM_LIST, recipients)
            handleError(lve, retryBundle, API_REC_COURSE)
        } else {
            handleError(lve, null, API_REC_COURSE)
        }

    }

    override fun retryApiCall(args: Bundle?, requestId: String?) {
        when (requestId) {
            API_REC_COURSE -> {
                if (args == null) {
                    return
                } else {
                    // A missing course id reads as -1, which makes buildRequestBody leave out
                    // studentIds; a missing title or text becomes an empty string.
                    val courseId = args.getInt(PARAM_COURSE_ID, -1)
                    val title = args.getString(PARAM_TITLE, "")
                    val text = args.getString(PARAM_TEXT, "")
                    val sendSms = args.getBoolean(PARAM_SEND_SMS)
                    val recList = args.getParcelableArrayList<RecommendUser>(PARAM_LIST)
                    sendZalnoRia(courseId, title, text, sendSms, recList)
                }
            }
        }
    }

    fun buildRequestBody(
        courseId: Int,
        title: String,
        text: String,
        sendSms: Boolean,
        recipients: ArrayList<RecommendUser>
    ): JsonObject {
        val retValue = JsonObject()
        retValue.addProperty("courseId", courseId)
        retValue.addProperty("title", title)
        retValue.addProperty("message", text)
        // The flag is sent as a number: true gives 1 and false gives 0.
        retValue.addProperty("sendSMS", if (sendSms) 1 else 0)
        // studentIds is added only when courseId is not -1. Recipients without an id are skipped,
        // so ids 5, null and 9 produce [5,9].
        if (courseId != -1) {
            val gson = Gson()
            val idsList: ArrayList<Int> = ArrayList()
            recipients.forEach {
                it.id?.let { id ->
                    idsList.add(id.toInt())
                }
            }
            retValue.add("studentIds", gson.toJsonTree(idsList, StudentIdListType().type).asJsonArray)
        }
        return retValue
    }

    companion object {

        /**
         * Keys shared by the retry Bundle written in onRecommendError and read in retryApiCall.
         */
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_TITLE = "PARAM_TITLE"
        const val PARAM_TEXT = "PARAM_TEXT"
        const val PARAM_SEND_SMS = "PARAM_SEND_SMS"
        const val PARAM_LIST = "PARAM_LIST"

        private const val API_REC_COURSE = "API_REC_COURSE"
    }
}
