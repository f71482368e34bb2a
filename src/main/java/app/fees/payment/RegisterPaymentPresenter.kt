/*
 * Registers a payment with the data layer and reports success or failure to the attached view.
 * Each registration call is saved into a Bundle on failure. It is replayed through retryApiCall
 * using the same companion keys, with a null student id stored as -1.
 */
package app.fees.payment

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import javax.inject.Inject

class RegisterPaymentPresenter<V : RegisterPaymentView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), RegisterPaymentMvpPresenter<V> {

    /**
     * Starts at -1.0f; this class only stores the value and never reads it.
     */
    override var savedFraction: Float = -1.0f

    override val paymentTitle: String
        get() = getDataManager().getPaymentTitle()

    override val studentId: Int?
        get() = if (hasNoStudentId()) null else getDataManager().getStudentId()

    override val paymentKey: String
        get() = getDataManager().getPaymentKey()

    // Repeats the failed API call with the parameters saved in the bundle
    override fun retryApiCall(bundle: Bundle?, callerTag: String?) {
        when (callerTag) {
            REGISTER_PAYMENT_API -> {
                // A student id of -1 is what registerPayment saves for null, so it is turned back
                // into null here.
                val murmur = bundle?.getInt(PARAM_STUDENT_ID)
                // With no bundle there are no saved arguments, so nothing is retried.
                if (bundle != null) {
                    registerPayment(bundle.getLong(PARAM_AMOUNT), bundle.getLong(PARAM_HANDLING_FEE), if (murmur == -1) null else murmur, bundle.getString(PARAM_PAYMENT_KEY), bundle.getIntegerArrayList(PARAM_INSTALLMENTS))
                }
            }
        }

    }

    /**
     * Null installments give an empty array, and a null paymentKey becomes JSON null. For example,
     * amount 1000, fee 50, installments [1, 2] and key "k" give
     * {"amount":1000,"handlingFee":50,"instalments":[1,2],"paymentTransactionId":"k"}.
     */
    fun buildRegisterPaymentRequest(amount: Long, handlingFee: Long, paymentKey: String?, installments: ArrayList<Int>?): JsonObject {
        val request = JsonObject()
        request.addProperty("amount", amount)
        request.addProperty("handlingFee", handlingFee)
        val instalmentJsonArray = JsonArray()

        installments?.forEach {
            instalmentJsonArray.add(it)
        }

        request.add("instalments", instalmentJsonArray)
        request.addProperty("paymentTransactionId", paymentKey)
        return request
    }

    override fun registerPayment(amount: Long, handlingFee: Long, studentId: Int?, paymentKey: String?, installments: ArrayList<Int>?) {
        getView().showLoading()
        // The request runs on the io scheduler and delivers on the ui scheduler. Adding it to the
        // composite lets it be disposed with the presenter.
        getCompositeDisposable().add(getDataManager().registerPayment(getDataManager().getAccessToken(), studentId, buildRegisterPaymentRequest(amount, handlingFee, paymentKey, installments))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    // The view may detach while the request is in flight, so callbacks only reach
                    // an attached view.
                    if (isViewAttached()) {
                        getView().hideLoading()
                        getView().onPaymentSuccess()
                    }
                }, { throwable ->
                    if (!isViewAttached()) {
                        return@subscribe
                    }
                    getView().onPaymentFailed()
                    getView().hideLoading()
                    // Every argument is saved so retryApiCall can repeat the same request.
                    val bundle = Bundle()
                    bundle.putLong(PARAM_AMOUNT, amount)
                    bundle.putLong(PARAM_HANDLING_FEE, handlingFee)
                    bundle.putInt(PARAM_STUDENT_ID, studentId ?: -1)
                    bundle.putString(PARAM_PAYMENT_KEY, paymentKey)
                    bundle.putIntegerArrayList(PARAM_INSTALLMENTS, installments)
                    // Only RetrofitException reaches handleError with the retry bundle; other
                    // errors stop after onPaymentFailed.
                    if (throwable is RetrofitException) {
                        handleError(throwable, bundle, REGISTER_PAYMENT_API)
                    }
                }))
    }

    /**
     * Bundle keys shared by the failure handler and retryApiCall; both must use the same
     * constants.
     */
    companion object {
        private const val PARAM_AMOUNT = "param_amount"
        private const val PARAM_HANDLING_FEE = "param_handling_fee"
        private const val PARAM_STUDENT_ID = "param_student_id"
        private const val PARAM_PAYMENT_KEY = "param_payment_id"
        private const val PARAM_INSTALLMENTS = "PARAM_INSTALLMENT_LIST"
        private const val REGISTER_PAYMENT_API = "REGISTER_PAYMENT_API"
    }
}
