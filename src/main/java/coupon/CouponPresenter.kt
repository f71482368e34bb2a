/*
 * Fetches a coupon by code and validates a percentage amount through GraphQL requests, and checks
 * picked times against a start calendar or the present. Each request builds a JSON body of query
 * text plus variables, runs on the io scheduler, delivers on the ui scheduler and passes the
 * result with the presenter to a companion handler. Those handlers reach the view through nullable
 * access, so a null view makes them do nothing.
 */
package coupon

import co.andrea.gmffe.R
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import javax.inject.Inject
import graph.CouponValidationResponseModel
import data.DataManager
import scheduler.SchedulerProvider

class CouponPresenter<V : CouponView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CouponMvpPresenter<V> {

    override fun applyCoupon(code: String) {
        compositeDisposable.add(
            dataManager.getCouponBaseDetailsGraphQl(buildCouponQuery(code))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onCouponFetched(this, it)
                },{
                    onCouponFetchError(this,it)
                }))
    }

    override fun validateCouponAmount(amount: Int) {
        compositeDisposable.add(
        dataManager.getCouponAmountValidation(buildAmountQuery(amount))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                onAmountValidated(this,it)
            },{
                onAmountValidationError(this,it)
            }))
    }

    /**
     * Puts checkHour:checkMinute on dateCalendar's day, with seconds and milliseconds zeroed, and
     * accepts it when it is no later than startCalendar. Example: day 5 at 10:30 against a start
     * of day 5 at 11:00 gives true, and against 10:00 gives false.
     */
    override fun isValidStartTime(dateCalendar: Calendar, startCalendar: Calendar, checkHour: Int, checkMinute: Int): Boolean {
        val validCal = Calendar.getInstance()
        validCal.set(Calendar.YEAR,dateCalendar.get(Calendar.YEAR))
        validCal.set(Calendar.MONTH,dateCalendar.get(Calendar.MONTH))
        validCal.set(Calendar.DAY_OF_MONTH,dateCalendar.get(Calendar.DAY_OF_MONTH))
        validCal.set(Calendar.HOUR_OF_DAY,checkHour)
        validCal.set(Calendar.MINUTE,checkMinute)
        validCal.set(Calendar.SECOND,0)
        validCal.set(Calendar.MILLISECOND,0)
        // before is strict, so only the equality test lets a time exactly equal to the start, to
        // the millisecond, pass.
        return validCal.time.before(startCalendar.time)||
                validCal.timeInMillis == startCalendar.timeInMillis
    }

    override fun isTimeBeforeNow(dateCalendar: Calendar, checkHour: Int, checkMinute: Int):Boolean {
        val validCal = Calendar.getInstance()
        validCal.set(Calendar.YEAR,dateCalendar.get(Calendar.YEAR))
        validCal.set(Calendar.MONTH,dateCalendar.get(Calendar.MONTH))
        validCal.set(Calendar.DAY_OF_MONTH,dateCalendar.get(Calendar.DAY_OF_MONTH))
        validCal.set(Calendar.HOUR_OF_DAY,checkHour)
        validCal.set(Calendar.MINUTE,checkMinute)
        // Seconds and milliseconds are not reset above, so validCal keeps those of the moment it
        // was created.
        val now = Calendar.getInstance()
        return validCal.time.before(now.time)
}

   /**
    * Asks for the authenticated user's coupon by $code; the text after the query is a mapper block
    * that replaces data with data.withAuth.user, or with null when there is no user.
    */
   var couponQuery = "query (\$token: String!, \$code: String!) {\n" +
           "  withAuth(token: \$token) {\n" +
           "    user {\n" +
           "      coupon(code:\$code){\n" +
           "       id\n" +
           "       name\n" +
           "       code\n" +
           "       startDateTime\n" +
           "       endDateTime\n" +
           "       amount\n" +
           "       maxAmount\n" +
           "       couponType\n" +
           "       discountType\n" +
           "       creditMode\n" +
           "       isActive\n" +
           "       isLifetime\n" +
           "       isExpired\n" +
           "       isVisible\n" +
           "       totalLimit\n" +
           "       userLimit\n" +
           "       minimumCartValueAllowed\n" +
           "       isApplicableToAllCourses\n" +
           "      }\n" +
           "    }\n" +
           "  }\n" +
           "}\n" +
           "mapper<safejs-\n" +
           "data = data.withAuth.user ? data.withAuth.user : null ;\n" +
           "-js>"

    /**
     * Only the amount is a variable; discountType is fixed to PERCENTAGE inside the query text.
     */
    var couponAmountQuery = "query(\$amount: Int!) {\n" +
            "  validator {\n" +
            "    couponAmount(amount:\$amount, discountType: PERCENTAGE)\n" +
            "  }\n" +
            "}\n"

    /**
     * Produces {"query": couponQuery, "variables": {"token": ..., "code": coupon}}; the token is
     * read from dataManager on every call.
     */
    fun buildCouponQuery(coupon : String):JsonObject{
        val jsonObject = JsonObject()
        val data = JsonObject()
        data.addProperty("token",dataManager.getToken())
        data.addProperty("code",coupon)
        jsonObject.addProperty("query",couponQuery)
        jsonObject.add("variables", data)
        return jsonObject
    }

    /**
     * Same shape as buildCouponQuery but with only the amount and no token, so 25 gives variables
     * {"amount": 25}.
     */
    fun buildAmountQuery(amount:Int):JsonObject{
        val jsonObject = JsonObject()
        val data = JsonObject()
        data.addProperty("amount",amount)
        jsonObject.addProperty("query",couponAmountQuery)
        jsonObject.add("variables", data)
        return jsonObject
    }
    companion object {
        /**
         * Only the first error is read. With errors [{message: null}] nothing is toasted, the let
         * yields null, and the elvis branch shows the details.
         */
        fun onCouponFetched(presenter: CouponPresenter<*>,body: CouponBaseModel?){
            // The coupon details are shown only when no error message could be shown
            body?.errors?.let {
                val error = it[0].message
                error?.let { message -> presenter.mvpView?.showToast(message) }
            }?: kotlin.run {
                presenter.mvpView?.showCouponDetails(body)
            }
        }

        /**
         * Every failure, whatever its type, ends in the same generic string resource.
         */
        fun onCouponFetchError(presenter: CouponPresenter<*>,e: Throwable) {
            presenter.mvpView?.showToastRes(R.string.something_went_wrong)
        }

        /**
         * With errors present, the first error's message goes to showError as it is, even when
         * null; otherwise the view gets validator.couponAmount, which is null when response, data
         * or validator is missing.
         */
        fun onAmountValidated(presenter: CouponPresenter<*>,response: CouponValidationResponseModel?){
            response?.errors?.let {
                presenter.mvpView?.showError(it[0].message)
            }?: kotlin.run {
                presenter.mvpView?.setCouponAmountValid( response?.data?.validator?.couponAmount)
            }
        }

        fun onAmountValidationError(presenter: CouponPresenter<*>,e: Throwable) {
            presenter.mvpView?.showToastRes(R.string.something_went_wrong)
        }

    }
}
