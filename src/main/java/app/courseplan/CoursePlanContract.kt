/*
 * Declares the course plan editor's presenter calls: loading the overview and GST options, saving
 * a plan as JSON for a course and plan id, marking an installment active, and keeping the full and
 * visible plan lists with add, update, delete, handling-factor and delete-state calls.
 */
package app.courseplan

import app.base.mvp.MvpPresenter2
import co.valmera.app.data.model.videostore.course.MultipleValidityModel
import com.google.gson.JsonObject

/** The course plan editor's presenter contract. */
interface CoursePlanContract<V : CoursePlanView> : MvpPresenter2<V> {

    fun fetchOverview(courseId: Int, displayCategories: Boolean)

    fun fetchGstOptions()

    fun updateCoursePlan(model: JsonObject, courseId: Int?, planId: Int?)

    fun markActiveInstallment(courseId: Int?, installmentId: Int?)

    fun getCoursePlans(): ArrayList<MultipleValidityModel>

    fun getVisiblePlans(): ArrayList<MultipleValidityModel>

    fun setCoursePlans(multipleValidityModelList: ArrayList<MultipleValidityModel>)

    fun addPlan(multipleValidityModel: MultipleValidityModel)

    fun updatePlan(currentCoursePlan: MultipleValidityModel)

    fun deletePlan(multipleValidityModel: MultipleValidityModel)

    fun updateHandlingFactor(handlingFactor: Float)

    fun updateDeleteStates()
}
