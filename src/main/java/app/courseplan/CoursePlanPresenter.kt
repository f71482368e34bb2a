/*
 * Keeps an editable in-memory list of course validity plans and runs the network calls for the
 * course plan screen, passing results to the attached CoursePlanView. The add, delete and set
 * methods keep a placeholder entry of view type VIEW_TYPE_EMPTY at the end while there is room.
 * They drop it once the list would pass four entries, and then recompute which rows may be
 * deleted. Each request shows loading, subscribes on the io scheduler, delivers on the ui
 * scheduler and joins the shared composite disposable. Retryable failures of the overview, GST and
 * update calls go to onError with a Bundle and a type tag, which retryFailedApi maps back to the
 * same call. updateCoursePlan chains into markActiveInstallment when it has both ids.
 */
package app.courseplan

import android.os.Bundle
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import extensions.isTrue
import co.valmera.app.data.model.videostore.course.MultipleValidityModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.ArrayList
import javax.inject.Inject

class CoursePlanPresenter<V : CoursePlanView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CoursePlanContract<V> {

    /**
     * Every plan method shares this list, and getCoursePlans returns it live, so callers see and
     * change the same entries; setCoursePlans replaces it with the caller's own list object.
     */
    private var coursePlans :ArrayList<MultipleValidityModel> = ArrayList()


    //Add Plans
    init {
        coursePlans.add(MultipleValidityModel("3 months •\u00A0₹1", 1.0f, 0.0f,3, 2, 0,1.0f, 0, 0))
        coursePlans.add(MultipleValidityModel("6 months •\u00A0₹1", 1.0f, 0.0f,6, 2, 1,1.0f, 1, 0))
        addEmptyPlan()
    }

    /**
     * Sends the course id and active installment id built by buildUpdateModel through
     * deleteCourseInstallment. On success the server message is shown. Any failure goes to onError
     * with no retry bundle, and the exception becomes null when it is not a RetrofitException.
     */
    override fun markActiveInstallment(courseId: Int?, installmentId: Int?) {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.deleteCourseInstallment(dataManager.accessToken, buildUpdateModel(courseId,installmentId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    mvpView.hideLoading()
                    mvpView.showMessage(it.message)
                }, {
                    mvpView.hideLoading()
                    onError(it as? RetrofitException, null)
                }))
    }

    /**
     * A parentId of -1 sends an empty category parameter and routes the result to
     * showCategoryResults. Any other id, e.g. 12, sends "[12]" and routes to showCategories.
     */
    fun fetchCategories(parentId: Int) {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getCourseCategories(dataManager.accessToken, 0, buildCategoryParam(parentId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if(!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    val categoryList = it.getData()
                    if(parentId == -1) {
                        mvpView.showCategoryResults(categoryList?.categories)
                    } else {
                        mvpView.showCategories(categoryList?.categories)
                    }
                },{
                    if(!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    // Only a 406 reaches the view as an error; every other failure just ends the
                    // loading state.
                    when (it) {
                        is RetrofitException -> {
                            when {
                                it.statusCode == 406 -> {
                                    mvpView.showError(it.errorMessage)
                                }
                                else -> {
                                    Bundle()
                                }
                            }
                        }
                    }
                }))
    }

    override fun fetchOverview(courseId: Int, displayCategories: Boolean) {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getOverview(
                dataManager.accessToken, dataManager.orgId, dataManager.userId, courseId, displayCategories)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if(!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    // A successful overview also starts the top-level category fetch, which shows
                    // its own loading indicator.
                    fetchCategories(-1)
                    val overviewDetails = it.overviewModel
                    mvpView.showOverview(overviewDetails)

                },{
                    if(!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    when (it) {
                        is RetrofitException -> {
                            when {
                                it.statusCode == 406 -> {
                                    mvpView.showError(it.errorMessage)
                                }
                                // The course id is stored so retryFailedApi can rebuild this call.
                                // Errors that are neither 406 nor retryable only hide the loader.
                                it.isRetryable -> {
                                    val bundle = Bundle()
                                    bundle.putInt(PARAM_COURSE_ID, courseId)
                                    onError(it, bundle, API_GET_OVERVIEW)
                                }
                            }
                        }
                    }
                }))
    }

    /**
     * Applies to every entry, the placeholder included.
     */
    override fun updateHandlingFactor(handlingFactor: Float) {
        coursePlans.forEach {
            it.handlingFactor = handlingFactor
        }
    }

    override fun fetchGstOptions() {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getGstConfig(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if(!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    val gstData = it.data
                    // When gstOptionValue is null, nothing is shown apart from hiding the loader.
                    gstData?.gstOptionValue?.run {
                        mvpView.showGstOptions(this)
                    }
                },{
                    if(!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    when (it) {
                        is RetrofitException -> {
                            when {
                                it.statusCode == 406 -> {
                                    mvpView.showError(it.errorMessage)
                                }
                                else -> {
                                    onError(it, Bundle(), API_GET_GST_OPTIONS)
                                }
                            }
                        }
                        else -> onError(it as? RetrofitException, null)
                    }
                }))
    }

    /**
     * Dispatches on the type tag stored by the failing call; an unknown or null tag does nothing.
     */
    override fun retryFailedApi(bundle: Bundle?, type: String?) {
        when(type) {
            API_GET_GST_OPTIONS -> fetchGstOptions()
            API_GET_OVERVIEW -> {
                bundle?.let {
                    // A null bundle skips the retry. A bundle without the id retries with course
                    // id -1, and the retry always passes false for displayCategories.
                    fetchOverview(it.getInt(PARAM_COURSE_ID, -1),false)
                }
            }
            // The saved JSON text is replayed with the saved ids, so the installment is still marked.
            API_UPDATE_COURSE -> {
                val element = JsonParser().parse(bundle?.getString(PARAM_UPDATE_MODEL,""))
                val model : String? = bundle?.getString(PARAM_UPDATE_MODEL,"")
                if (AppUtils.isTextNotEmpty(model)) {
                    // The containsKey checks keep a missing id null instead of the 0 that getInt
                    // would return, so updateCoursePlan only chains into markActiveInstallment
                    // when both ids were saved.
                    updateCoursePlan(element as JsonObject, bundle?.takeIf { it.containsKey(PARAM_COURSE_ID) }?.getInt(PARAM_COURSE_ID),
                        bundle?.takeIf { it.containsKey(PARAM_PLAN_ID) }?.getInt(PARAM_PLAN_ID))
                }
            }
        }
    }

    /**
     * Null ids are written as JSON null by Gson's addProperty.
     */
    fun buildUpdateModel(courseId : Int?, installmentId:Int?) : JsonObject {
        val json = JsonObject()
        json.addProperty("courseId",courseId)
        json.addProperty("activeInstallmentId",installmentId)
        return json
    }

    fun buildCategoryParam(parentId: Int) : String {
        return if(parentId != -1) {
            "[$parentId]"
        } else {
            ""
        }
    }

    /**
     * Removing a plan from a list of four real plans leaves three, so a placeholder is appended,
     * e.g. [p0, p1, p2, p3] minus p1 gives [p0, p2, p3, empty].
     */
    override fun deletePlan(multipleValidityModel: MultipleValidityModel) {
        coursePlans.remove(multipleValidityModel)
        if (coursePlans.size < 4 &&
                coursePlans.none { it.viewType == VIEW_TYPE_EMPTY }) {
            addEmptyPlan()
        }
        updateDeleteStates()
    }

    /**
     * getVisiblePlans and the list-shape checks use this entry's viewType to tell it apart from
     * real plans.
     */
    fun addEmptyPlan() {
        coursePlans.add(MultipleValidityModel("", 0.0f, 0.0f,0,0, 0,0.0f, -1, viewType = VIEW_TYPE_EMPTY))
    }

    override fun getCoursePlans(): ArrayList<MultipleValidityModel> {
        return coursePlans
    }

    /**
     * The plan's id must already be in the list; otherwise indexOfFirst gives -1 and the
     * assignment throws. A promoted plan first clears the promoted flag on all others, so at most
     * one stays promoted.
     */
    override fun updatePlan(currentCoursePlan: MultipleValidityModel) {
        if(currentCoursePlan.isPromoted.isTrue()){
            coursePlans.forEach {
                it.isPromoted = 0
            }
        }
        val i = coursePlans.indexOfFirst { it.id == currentCoursePlan.id }
        coursePlans[i] = currentCoursePlan
        updateDeleteStates()
    }

    /**
     * Returns a new list without placeholders, so changing it does not change coursePlans.
     */
    override fun getVisiblePlans(): ArrayList<MultipleValidityModel> {
        val arr = arrayListOf<MultipleValidityModel>()
        coursePlans.forEach {
            if(it.viewType != VIEW_TYPE_EMPTY) arr.add(it)
        }
        return arr
    }

    /**
     * The placeholder is appended and then removed again if the list now exceeds four entries. For
     * example, four plans become five entries and drop back to four, while two plans end as [p0,
     * p1, empty].
     */
    override fun setCoursePlans(multipleValidityModelList: ArrayList<MultipleValidityModel>) {
        coursePlans.clear()
        coursePlans = multipleValidityModelList
        addEmptyPlan()
        if(coursePlans.size > 4 && coursePlans.last().viewType == VIEW_TYPE_EMPTY){
            coursePlans.removeLast()
        }
        updateDeleteStates()
    }

    override fun addPlan(multipleValidityModel: MultipleValidityModel) {
        // Only one plan can be promoted, so a promoted newcomer clears the flag on the rest.
        if(multipleValidityModel.isPromoted.isTrue()){
            coursePlans.forEach{
                if(it.isPromoted.isTrue()) it.isPromoted = 0
            }
        }
        // last() throws on an empty list. A new plan goes before the placeholder and takes the id
        // after the highest one, e.g. [p0, p1, empty] gives id 2.
        if(coursePlans.last().viewType == VIEW_TYPE_EMPTY) {
            val l = coursePlans.lastIndex
            multipleValidityModel.id = coursePlans.maxOf { it.id } + 1
            coursePlans.add(l,multipleValidityModel)
        } else {
            coursePlans.add(multipleValidityModel)
        }
        // Once the insert makes five entries the placeholder goes, e.g. [p0, p1, p2, empty] plus a
        // plan becomes [p0, p1, p2, pNew].
        if(coursePlans.size > 4 && coursePlans.last().viewType == VIEW_TYPE_EMPTY){
            coursePlans.removeLast()
        }
        updateDeleteStates()
    }

    /**
     * With fewer than four entries, every entry whose id is not -1 is locked, e.g. [p0, p1, empty]
     * locks p0 and p1. With four or more, all are unlocked. A promoted plan is locked either way.
     */
    override fun updateDeleteStates(){
        coursePlans.forEach {
            if (coursePlans.size < 4) {
                if (it.id != -1) it.isDeleteDisabled = true
            } else {
                it.isDeleteDisabled = false
            }
            if (it.isPromoted.isTrue()) {
                it.isDeleteDisabled = true
            }
        }
    }

    /**
     * Sends the edited course JSON. On success with both ids it hands over to
     * markActiveInstallment, which shows its own message instead of this response's.
     */
    override fun updateCoursePlan(model: JsonObject, courseId: Int?, planId: Int?) {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.editCourse(dataManager.accessToken, model)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if(!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    if (courseId != null && planId != null) {
                        markActiveInstallment(courseId,planId)
                        return@subscribe
                    }
                    mvpView.showMessage(it.message)
                }, {
                    if(!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    val e = it as? RetrofitException
                    // A 401 ends here with no message and no retry.
                    if (e?.statusCode == 401) return@subscribe
                    mvpView.showError(e?.errorMessage)
                    if (e?.isRetryable == true) {
                        val bundle = Bundle()
                        // The model is stored as JSON text so retryFailedApi can parse it back
                        // into a JsonObject, together with whichever ids were given.
                        bundle.putString(PARAM_UPDATE_MODEL,model.toString())
                        courseId?.let { bundle.putInt(PARAM_COURSE_ID, it) }
                        planId?.let { bundle.putInt(PARAM_PLAN_ID, it) }
                        onError(e,bundle,API_UPDATE_COURSE)
                    }

                }))
    }

    /**
     * The PARAM keys name the retry Bundle entries, and the API tags tell retryFailedApi which
     * call to repeat.
     */
    companion object {
        private const val VIEW_TYPE_EMPTY = 1
        private const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        private const val PARAM_UPDATE_MODEL = "PARAM_UPDATE_MODEL"
        private const val PARAM_PLAN_ID = "PARAM_PLAN_ID"
        private const val API_GET_OVERVIEW = "API_GET_OVERVIEW"
        private const val API_UPDATE_COURSE = "API_UPDATE_COURSE"
        private const val API_GET_GST_OPTIONS = "API_GET_GST_OPTIONS"
    }

}
