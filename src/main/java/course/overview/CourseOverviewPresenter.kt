/*
 * Loads course details and records course purchases through DataManager on the io scheduler and
 * delivers results on the ui scheduler. Each call shows loading first, and every result callback
 * returns early if the view is detached; otherwise it hides loading before reporting. Failures go
 * to handleApiError with a tag and a Bundle of the call's arguments. onApiResponse then uses these
 * to repeat that exact call. Subscriptions go into the shared CompositeDisposable.
 */
package course.overview

import android.os.Bundle
import co.valmera.app.data.model.videostore.course.GetCourseDetailModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import javax.inject.Inject

class CourseOverviewPresenter<V : CourseOverviewView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager,
    schedulerProvider,
    compositeDisposable
), OverviewPresenter<V> {

    /**
     * The API_ values are tags naming which call to repeat. The PARAM_ values are Bundle keys for
     * that call's arguments.
     */
    companion object {
        private const val API_COURSE_DETAIL = "API_GET_COURSE_DETAIL"
        private const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        private const val API_PURCHASE_COURSE = "API_PURCHASE_COURSE"
        private const val PARAM_TRANSACTION_ID = "PARAM_TRANSACTION_ID"
        private const val PARAM_AMOUNT = "PARAM_AMOUNT"
    }

    private fun onCourseDetailSuccess(getCourseDetailModel: GetCourseDetailModel) {
        if (!isViewAttached) return
        getMvpView().hideLoading();
        getMvpView().showCourseDetail(getCourseDetailModel.courseData!!.courseDetailModel)
    }

    private fun onCourseDetailError(courseId: Int, throwable: Throwable) {
        if (!isViewAttached) return
        getMvpView().hideLoading();
        // A throwable that is not a RetrofitException still goes to the generic handler, with a
        // null exception.
        when (val retrofitException = throwable as? RetrofitException) {
            null -> handleError(courseId, null)
            else -> when (retrofitException.getCode()) {
                // 406: show the server's message instead of the generic error handling
                406 -> {
                    getMvpView().showErrorMessage(retrofitException.getErrorMessage())
                }
                else -> {
                    handleError(courseId, retrofitException)
                }
            }
        }
    }

    /**
     * Only the course id is stored, because that is all fetchCourseDetail needs to be repeated.
     */
    private fun handleError(courseId: Int, retrofitException: RetrofitException?) {
        val bundle = Bundle()
        bundle.putInt(PARAM_COURSE_ID, courseId)
        handleApiError(retrofitException, bundle, API_COURSE_DETAIL)
    }

    private fun onPurchaseSuccess(model: SubscribeCartResponseModel) {
        if (!isViewAttached) return
        getMvpView().hideLoading()
        getMvpView().showPurchaseSuccess()
    }

    /**
     * The course id, transaction id and amount are all saved so that a retry sends the same
     * purchase request.
     */
    private fun onPurchaseError(
        courseId: Int,
        transactionId: String,
        amount: Long,
        throwable: Throwable
    ) {
        if (!isViewAttached) return
        getMvpView().hideLoading();
        val retrofitException = throwable as? RetrofitException
        val bundle = Bundle()
        bundle.putInt(PARAM_COURSE_ID, courseId)
        bundle.putString(PARAM_TRANSACTION_ID, transactionId)
        bundle.putLong(PARAM_AMOUNT, amount)
        handleApiError(retrofitException, bundle, API_PURCHASE_COURSE)
    }

    /**
     * The bundle must be one built by handleError or onPurchaseError for the matching tag, since
     * the values are read with !!. Unknown or null tags do nothing.
     */
    override fun onApiResponse(bundle: Bundle?, tag: String?) {
        when (tag) {
            API_COURSE_DETAIL -> {
                fetchCourseDetail(bundle!!.getInt(PARAM_COURSE_ID))
            }

            API_PURCHASE_COURSE -> {
                purchaseCourse(
                    bundle!!.getInt(PARAM_COURSE_ID),
                    bundle.getString(PARAM_TRANSACTION_ID)!!,
                    bundle.getLong(PARAM_AMOUNT)
                )
            }

        }
    }

    /**
     * Delegates to DataManager, so the id comes from stored data, not from this presenter.
     */
    override fun getCourseId(): Int {
        return getDataManager().getCourseId()
    }

    override fun fetchCourseDetail(courseId: Int) {
        getMvpView().showLoading()
        // The access token is read when the call is built, not when the request runs.
        getCompositeDisposable().add(getDataManager().getCourseDetail(getDataManager().getAccessToken(), courseId)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ onCourseDetailSuccess(it) }, { onCourseDetailError(courseId, it) })

        )
    }

    override fun purchaseCourse(courseId: Int, razorpayTransactionId: String, amount: Long) {
        getMvpView().showLoading()
        // The razorpay transaction id is sent as paymentTransactionId in the request body.
        getCompositeDisposable().add(getDataManager().purchaseCourse(getDataManager().getAccessToken(), buildPurchaseRequest(courseId, razorpayTransactionId, amount))
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe(
                { onPurchaseSuccess(it) },
                { onPurchaseError(courseId, razorpayTransactionId, amount, it) }
            )
        )
    }

    /**
     * For example, (12, "tx1", 49900) yields
     * {"courseId":12,"paymentTransactionId":"tx1","totalAmount":49900}. The amount is passed
     * through unchanged, with no unit conversion.
     */
    fun buildPurchaseRequest(
        courseId: Int,
        paymentTransactionId: String,
        totalAmount: Long
    ): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("courseId", courseId)
        jsonObject.addProperty("paymentTransactionId", paymentTransactionId)
        jsonObject.addProperty("totalAmount", totalAmount)
        return jsonObject
    }


}
