/*
 * Fetches the tutor's coupon listing as a GraphQL request and passes the result to the view.
 * fetchCoupons gets its request body from buildCouponListingQuery, which pairs the query text with
 * the stored access token. It runs the call on the io scheduler, handles the reply on the ui
 * scheduler, and adds the subscription to the shared CompositeDisposable. A failure goes to
 * handleError under API_COUPON_LISTING, and retryApiCall reruns fetchCoupons only for that tag.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class CouponListingPresenter<V : CouponListingView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** A query the server refuses shows its first error's message. */
    fun fetchCoupons() {
        // The body is rebuilt on every call, so a retry reads the access token again.
        getCompositeDisposable().add(getDataManager().fetchCouponListing(buildCouponListingQuery())
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                if (!isViewAttached()) return@subscribe
                // A non-empty errors list shows its first message and skips showCoupons. Null or
                // empty errors pass data to showCoupons, even when data is null.
                response.errors?.firstOrNull()?.let { getView().showMessage(it.message) } ?: getView().showCoupons(response.data)
            }, { throwable ->
                handleError(throwable as? RetrofitException, Bundle(), API_COUPON_LISTING)
            }))
    }

    /** The coupon listing's GraphQL query; its mapper leaves the tutor's coupons and resold courses' coupons. */
    private val couponListingQuery = "query (\$token: String!) {\n" +
            "  withAuth(token: \$token) {\n" +
            "    user {\n" +
            "      tutor {\n" +
            "        coupons { code name couponType startDateTime endDateTime isActive }\n" +
            "        resellerCoupons { code name }\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}\n" +
            "mapper<safejs-\n" +
            "data = data.withAuth.user.tutor;\n" +
            "-js>"

    /**
     * Produces {"query": <text>, "variables": {"token": <access token>}}.
     */
    fun buildCouponListingQuery(): JsonObject = JsonObject().apply {
        addProperty("query", couponListingQuery)
        add("variables", JsonObject().apply { addProperty("token", getDataManager().getAccessToken()) })
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        if (apiTag == API_COUPON_LISTING) fetchCoupons()
    }

    companion object {
        private const val API_COUPON_LISTING = "API_COUPON_LISTING"
    }
}
