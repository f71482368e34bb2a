/*
 * Sends coupon GraphQL requests for a single coupon code and routes each reply back to the
 * CouponView. Each public method builds a JSON body from one of the query string fields plus a
 * matching variables builder, which reads the access token from DataManager. The body is handed to
 * the matching DataManager call. The reply is handled on the UI scheduler: if the first server
 * error has a message, that message goes to showMessage; otherwise the response goes to one of the
 * view's three callbacks. Subscriptions are kept in the compositeDisposable passed to
 * BasePresenter.
 */
package app.coupon

import co.andrea.gmffe.R
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class CouponPresenter<V : CouponView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CouponMvpPresenter<V> {
    /**
     * GraphQL query text; the \$ escapes stop Kotlin templating, so the server receives $token and
     * $code. It reads the coupon's limits, counts, dates and creator, and also the user's id,
     * language and region. The text between mapper<safejs- and -js> is a script. If the coupon
     * exists, the script replaces data with couponUsed(coupon, language, region), sets createdBy
     * to "Created by " plus the creator's name, adds " (Self)" when the creator id equals the user
     * id, and copies amount and discountType (as type). With no coupon, data becomes null.
     */
    private var couponQuery = "query (\$token: String!,\$code : String) {\n" +
            "  withAuth(token: \$token) {\n" +
            "    user{\n" +
            "      id\n" +
            "      language\n" +
            "      region\n" +
            "      coupon(code:\$code){\n" +
            "          code\n" +
            "          amount\n" +
            "          discountType\n" +
            "          maxAmount\n" +
            "          couponType\n" +
            "          name\n" +
            "        totalLimit\n" +
            "        isActive\n" +
            "        userCount\n" +
            "        userLimit\n" +
            "        courseCount\n" +
            "        minimumCartValueAllowed\n" +
            "        startDateTime\n" +
            "        endDateTime\n" +
            "        isExhausted\n" +
            "        isApplicableToAllCourses\n" +
            "        redeemCount(state: SETTLED)\n" +
            "        createdBy {\n" +
            "           id\n" +
            "           name\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}\n" +
            "\n" +
            "\n" +
            "mapper<safejs-\n" +
            "if (data.withAuth.user.coupon) {\n" +
            "const temp = data.withAuth.user.coupon;\n" +
                "  const postText = temp.createdBy.id === data.withAuth.user.id ? ' (Self)': '';\n" +
                "  data = couponUsed(data.withAuth.user.coupon, data.withAuth.user.language, data.withAuth.user.region);\n" +
                "  data.createdBy = \"Created by \" + temp.createdBy.name + postText ;\n" +
                "  data.amount = temp.amount;\n" +
                "  data.type = temp.discountType\n" +
                "; } else {\n" +
                "    data = null;\n" +
                "  }\n" +
                "-js>"

    /**
     * Mutation that sets isActive on the coupon named by $code. Its mapper reduces data to the
     * inner update result, or to null when the coupon field is missing. The variable names must
     * match the keys written by buildActiveStatusVariables, or the values are not bound.
     */
    private var updateActiveQuery = "mutation(\$token: String!,\$code: String!,\$isActive : Boolean){\n" +
            "  mutationWithAuth(token:\$token){\n" +
            "    update{\n" +
            "      coupon(code:\$code){\n" +
            "       update(isActive:\$isActive){\n" +
            "        id\n" +
            "      }\n" +
            "        \n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}\n" +
            "mapper<safejs-\n" +
            "data = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.update : null ;\n" +
            "-js> "

    /**
     * Deletes the coupon. Unlike the update mutations, its mapper keeps the whole coupon object,
     * which holds the deleteCoupon field, instead of a nested update result.
     */
    private var deleteCouponQuery = "mutation(\$token: String!,\$code: String! ){\n" +
            "  mutationWithAuth(token:\$token){\n" +
            "    update{\n" +
            "      coupon(code:\$code){\n" +
            "        deleteCoupon\n" +
            "        \n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}\n" +
            "mapper<safejs-\n" +
            "data = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon : null ;\n" +
            "-js> "
    /**
     * Sets totalLimit. The $totalLimit name has to match the key that buildTotalLimitVariables
     * writes.
     */
    private var totalLimitQuery = "mutation (\$token: String!,\$code: String!,\$totalLimit:Int,){\n" +
            "  mutationWithAuth(token: \$token) {\n" +
            "    update{\n" +
            "      coupon(code:\$code) {\n" +
            "        update(totalLimit:\$totalLimit){\n" +
            "          id\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}\n" +
            "mapper<safejs-\n" +
            "data = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.update : null ;\n" +
            "-js> "
    /**
     * Sets the per-user limit, bound from the userLimit key written by buildUserLimitVariables.
     */
    private var userLimitQuery = "mutation (\$token: String!,\$code: String!,\$userLimit:Int,){\n" +
            "  mutationWithAuth(token: \$token) {\n" +
            "    update{\n" +
            "      coupon(code:\$code) {\n" +
            "        update(userLimit:\$userLimit){\n" +
            "          id\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}\n" +
            "mapper<safejs-\n" +
            "data = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.update : null ;\n" +
            "-js> "
    /**
     * Declares $minimumCartValueAllowed as Float, which matches the Float number that
     * buildMinCartValueVariables writes under the same key.
     */
    private var minCartValueQuery = "mutation (\$token: String!,\$code: String!,\$minimumCartValueAllowed:Float,){\n" +
            "  mutationWithAuth(token: \$token) {\n" +
            "    update{\n" +
            "      coupon(code:\$code) {\n" +
            "        update(minimumCartValueAllowed:\$minimumCartValueAllowed){\n" +
            "          id\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}\n" +
            "mapper<safejs-\n" +
            "data = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.update : null ;\n" +
            "-js> "

    /**
     * Work runs on the io scheduler and results arrive on the ui scheduler, so view callbacks run
     * on the UI thread. Adding to compositeDisposable lets disposal cancel pending calls, and
     * every call below follows the same pattern. Stream errors from fetch, active status and delete
     * are shown as a message; the other updates pass errors to an empty handler.
     */
    override fun fetchCoupon(code: String?) {
        // For example, if the errors list starts with a message, that message is shown and
        // onCouponFetched is not called. A response with no errors list, or whose first error has
        // a null message, falls through the elvis to onCouponFetched.
        compositeDisposable.add(
            dataManager.fetchCoupon(buildCouponQueryRequest(code))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // The first server error is shown; without one the response goes to the view
                    it?.errors?.get(0)?.message?.let { it1 -> getMvpView()?.showMessage(it1) }
                        ?: getMvpView()?.onCouponFetched(it)
                }, { getMvpView()?.showMessage(R.string.something_went_wrong) })
        )
    }

    /**
     * Builds the {query, variables} body that every DataManager coupon call receives. The other
     * build…Request methods differ only in which query field and which variables builder they
     * pair.
     */
    private fun buildActiveStatusRequest(code: String?, status: Boolean?): JsonObject {
        val json = JsonObject()
        json.addProperty("query", updateActiveQuery)
        json.add("variables", buildActiveStatusVariables(code, status))
        return json
    }

    /**
     * Pairs couponQuery with the token-and-code variables. The delete request reuses the same
     * builder because both operations declare only $token and $code.
     */
    private fun buildCouponQueryRequest(code: String?): JsonObject {
        val json = JsonObject()
        json.addProperty("query", couponQuery)
        json.add("variables", buildCodeVariables(code))
        return json
    }

    private fun buildDeleteRequest(code: String?): JsonObject {
        val json = JsonObject()
        json.addProperty("query", deleteCouponQuery)
        json.add("variables", buildCodeVariables(code))
        return json
    }

    private fun buildMinCartValueRequest(code: String?, minCartValue: Float?): JsonObject {
        val json = JsonObject()
        json.addProperty("query", minCartValueQuery)
        json.add("variables", buildMinCartValueVariables(code, minCartValue))
        return json
    }

    /**
     * Pairs totalLimitQuery with its variables.
     */
    private fun buildTotalLimitRequest(code: String?, totalLimit: Int?): JsonObject {
        val json = JsonObject()
        json.addProperty("query", totalLimitQuery)
        json.add("variables", buildTotalLimitVariables(code, totalLimit))
        return json
    }

    /**
     * Pairs userLimitQuery with the variables holding the user limit.
     */
    private fun buildUserLimitRequest(code: String?, userLimit: Int?): JsonObject {
        val json = JsonObject()
        json.addProperty("query", userLimitQuery)
        json.add("variables", buildUserLimitVariables(code, userLimit))
        return json
    }

    /**
     * Success reports onCouponUpdated with type 1. The view uses the type to tell this update
     * apart from minimum cart value (0) and user limit (2). A null totalLimit is written by Gson
     * as a JSON null.
     */
    override fun updateTotalLimit(code: String?, totalLimit: Int?) {
        compositeDisposable.add(
            dataManager.updateTotalLimit(buildTotalLimitRequest(code, totalLimit))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    it?.errors?.get(0)?.message?.let { it1 -> getMvpView()?.showMessage(it1) }
                        ?: getMvpView()?.onCouponUpdated(it, 1)
                }, { })
        )
    }

    /**
     * Success calls onActiveStatusUpdated with isDelete false and the requested status. The view
     * therefore learns the new state from this argument, since the mutation's reply only carries
     * the update id.
     */
    override fun updateActiveStatus(code: String?, status: Boolean) {
        compositeDisposable.add(
            dataManager.updateActiveStatus(buildActiveStatusRequest(code, status))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    it?.errors?.get(0)?.message?.let { it1 -> getMvpView()?.showMessage(it1) }
                        ?: getMvpView()?.onActiveStatusUpdated(it, false, status)
                }, { getMvpView()?.showMessage(R.string.something_went_wrong) })
        )
    }

    /**
     * Reuses onActiveStatusUpdated with isDelete true and isActive false. The isDelete flag is
     * what separates a deletion from a deactivation in the view.
     */
    override fun deleteCoupon(code: String?) {
        compositeDisposable.add(
            dataManager.deleteCoupon(buildDeleteRequest(code))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    it?.errors?.get(0)?.message?.let { it1 -> getMvpView()?.showMessage(it1) }
                        ?: getMvpView()?.onActiveStatusUpdated(it, true, false)
                }, { getMvpView()?.showMessage(R.string.something_went_wrong) })
        )
    }

    /**
     * Success reports onCouponUpdated with type 0.
     */
    override fun updateMinCartValue(code: String?, minCartValue: Float?) {
        compositeDisposable.add(
            dataManager.updateMinCartValue(buildMinCartValueRequest(code, minCartValue))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    it?.errors?.get(0)?.message?.let { it1 -> getMvpView()?.showMessage(it1) }
                        ?: getMvpView()?.onCouponUpdated(it, 0)
                }, { })
        )
    }

    /**
     * Each variables builder reads the access token at the moment the request is built, not when
     * the presenter is created. Here status is never null in practice, because updateActiveStatus
     * only receives a non-null Boolean.
     */
    private fun buildActiveStatusVariables(code: String?, status: Boolean?): JsonObject {
        val json = JsonObject()
        json.addProperty("token", dataManager.getAccessToken())
        json.addProperty("code", code)
        json.addProperty("isActive", status)
        return json
    }

    private fun buildMinCartValueVariables(code: String?, minCartValue: Float?): JsonObject {
        val json = JsonObject()
        json.addProperty("token", dataManager.getAccessToken())
        json.addProperty("code", code)
        // Gson stores the Float as a JSON number; for example, 499.5f is sent as 499.5.
        json.addProperty("minimumCartValueAllowed", minCartValue)
        return json
    }

    private fun buildTotalLimitVariables(code: String?, totalLimit: Int?): JsonObject {
        val json = JsonObject()
        json.addProperty("token", dataManager.getAccessToken())
        json.addProperty("code", code)
        // A null totalLimit is written by Gson as a JSON null.
        json.addProperty("totalLimit", totalLimit)
        return json
    }

    private fun buildUserLimitVariables(code: String?, userLimit: Int?): JsonObject {
        val json = JsonObject()
        json.addProperty("token", dataManager.getAccessToken())
        json.addProperty("code", code)
        json.addProperty("userLimit", userLimit)
        return json
    }

    /**
     * Holds only the token and code, the two variables that couponQuery and deleteCouponQuery
     * declare. Gson writes a null code as a JSON null. couponQuery declares $code as a nullable
     * String, while the delete mutation declares String!, so deletion requires a code.
     */
    private fun buildCodeVariables(code: String?): JsonObject {
        val json = JsonObject()
        json.addProperty("token", dataManager.getAccessToken())
        json.addProperty("code", code)
        return json
    }

    /**
     * The parameter named totalLimit carries the per-user limit: it is sent under the userLimit
     * key, and success reports onCouponUpdated with type 2.
     */
    override fun updateUserLimit(code: String?, totalLimit: Int?) {
        compositeDisposable.add(
            dataManager.updateUserLimit(buildUserLimitRequest(code, totalLimit))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    it?.errors?.get(0)?.message?.let { it1 -> getMvpView()?.showMessage(it1) }
                        ?: getMvpView()?.onCouponUpdated(it, 2)
                }, { })
        )

    }

}
