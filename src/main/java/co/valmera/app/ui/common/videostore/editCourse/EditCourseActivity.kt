/*
 * Lets a tutor edit a course's validity plans, GST option and category, then send them all in one
 * JSON body. CoursePlanPresenter owns the plan list: the adapter reads getCoursePlans directly,
 * the dialogs change it through addPlan, updatePlan and deletePlan, and save reads
 * getVisiblePlans. The activity holds only handlingFactor, the fetched GST options and categories,
 * and the chosen category. Loading starts with fetchOverview and fetchGstOptions, whose callbacks
 * fill the screen. Every plan change is followed by a full adapter refresh, because the adapter
 * has no list of its own.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.courseplan.CoursePlanPresenter
import app.courseplan.CoursePlanView
import app.courseplan.PlanClickListener
import app.courseplan.PlanViewHolder
import app.online.overview.ItemCoursePlanBinding
import app.ui.adapter.StoreLineAdapter
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.TaxGstModel
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.data.model.videostore.course.MultipleValidityModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.BaseActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import javax.inject.Inject

/**
 * A tutor edits a course (PARAM_COURSE_ID): its validity plans (add, change, promote one, delete), its GST
 * rate and its category, then saves them; the promoted plan becomes the active one.
 */
class EditCourseActivity : BaseActivity(), CoursePlanView {

    @Inject
    lateinit var presenter: CoursePlanPresenter<CoursePlanView>

    private var courseId = -1
    /**
     * Read from the overview. New plans take this value, and it is also sent at course level in
     * the save body.
     */
    private var handlingFactor = 0f
    private var gstOptions: List<TaxGstModel> = emptyList()
    private var categories: List<CategoryResponseModel.CategoryResponse> = emptyList()
    private var category: CategoryResponseModel.CategoryResponse? = null
    private val planAdapter = PlanAdapter()
    /**
     * Choosing a row records it as the course category and fetches its children, so the list
     * descends one level per tap and the last row chosen is the one saved. When a category has no
     * children, showCategories ignores the empty result and the list stays as it was.
     */
    private val categoryAdapter = StoreLineAdapter { position ->
        categories.getOrNull(position)?.let { chosen ->
            category = chosen
            findViewById<TextView>(R.id.tv_edit_category).text = getString(R.string.store_category, chosen.name.orEmpty())
            presenter.fetchCategories(chosen.id)
        }
    }

    companion object {
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        /**
         * A plan whose viewType equals this value is drawn and handled as the add-plan entry
         * instead of a real plan.
         */
        private const val VIEW_TYPE_EMPTY = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_course)
        activityComponent.injectEditCourseActivity(this)
        presenter.attachView(this)
        courseId = intent.getIntExtra(PARAM_COURSE_ID, -1)
        findViewById<RecyclerView>(R.id.rv_edit_plans).apply {
            layoutManager = LinearLayoutManager(this@EditCourseActivity)
            adapter = planAdapter
        }
        findViewById<RecyclerView>(R.id.rv_edit_categories).apply {
            layoutManager = LinearLayoutManager(this@EditCourseActivity)
            adapter = categoryAdapter
        }
        findViewById<Button>(R.id.btn_edit_save).setOnClickListener { save() }
        presenter.fetchOverview(courseId, true)
        presenter.fetchGstOptions()
    }

    private fun save() {
        // Serialises getVisiblePlans, not getCoursePlans, which is the list the adapter shows.
        val plans = JsonArray()
        presenter.getVisiblePlans().forEach { plan ->
            plans.add(JsonObject().apply {
                addProperty("id", plan.id)
                addProperty("title", plan.title)
                addProperty("price", plan.price)
                addProperty("discount", plan.discount)
                addProperty("validity", plan.validity)
                addProperty("validityType", plan.validityType)
                addProperty("isPromoted", plan.isPromoted)
                addProperty("handlingFactor", plan.handlingFactor)
            })
        }
        val body = JsonObject().apply {
            addProperty("courseId", courseId)
            add("plans", plans)
            addProperty("handlingFactor", handlingFactor)
            // The GST id is found by the spinner's position in the stored options. With nothing
            // selected (position -1), or before any options arrive, getOrNull gives null and the
            // key is left out.
            gstOptions.getOrNull(findViewById<Spinner>(R.id.sp_edit_gst).selectedItemPosition)?.let { addProperty("gstOptionId", it.id) }
            category?.let { addProperty("categoryId", it.id) }
        }
        val promoted = presenter.getVisiblePlans().firstOrNull { it.isPromoted == 1 }
        // The course id goes with the promoted plan's id only when some visible plan is promoted;
        // with no promoted plan, both arguments are null.
        presenter.updateCoursePlan(body, courseId.takeIf { promoted != null }, promoted?.id)
    }

    private fun onPlanTapped(position: Int) {
        // The position comes from the adapter, which indexes getCoursePlans, so the same list is
        // read here.
        val plan = presenter.getCoursePlans().getOrNull(position) ?: return
        if (plan.viewType == VIEW_TYPE_EMPTY) {
            showAddPlan()
            return
        }
        val actions = ArrayList<Pair<String, () -> Unit>>()
        actions.add(Pair(getString(R.string.store_edit_plan)) { showAddPlan(plan) })
        // Promoting copies the plan with isPromoted set to 1 and hands it to updatePlan. The
        // option is not offered for a plan that is already promoted.
        if (plan.isPromoted != 1) actions.add(Pair(getString(R.string.store_promote_plan)) {
            presenter.updatePlan(MultipleValidityModel(plan.title, plan.price, plan.discount, plan.validity, plan.validityType, 1,
                plan.handlingFactor, plan.id, plan.viewType))
        })
        if (!plan.isDeleteDisabled) actions.add(Pair(getString(R.string.store_delete_plan)) { presenter.deletePlan(plan) })
        AlertDialog.Builder(this)
            .setTitle(plan.title)
            .setItems(actions.map { it.first }.toTypedArray()) { _, which ->
                actions[which].second()
                // Refreshes after any action, because the adapter reads straight from the
                // presenter.
                planAdapter.notifyDataSetChanged()
            }
            .show()
    }

    /** Months and price (₹) of a new plan, or of [plan], filled in, which the form changes (its discount and promotion stay). */
    private fun showAddPlan(plan: MultipleValidityModel? = null) {
        val months = EditText(this).apply {
            hint = getString(R.string.store_plan_months)
            inputType = InputType.TYPE_CLASS_NUMBER
            plan?.let { setText(it.validity.toString()) }
        }
        val price = EditText(this).apply {
            hint = getString(R.string.store_plan_price)
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Shown in rupees: the stored price is divided by 100 here, and on save the entered
            // amount is multiplied by 100, so 499.5 is stored as 49950.
            plan?.let { setText((it.price / 100).toString()) }
        }
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(months)
            addView(price)
        }
        AlertDialog.Builder(this)
            .setTitle(plan?.title ?: getString(R.string.store_add_plan))
            .setView(form)
            .setPositiveButton(if (plan == null) R.string.add else R.string.store_save) { _, _ ->
                val validity = months.text.toString().toIntOrNull()
                val rupees = price.text.toString().toFloatOrNull()
                // Rejects non-numeric, zero or negative months and non-numeric or negative prices;
                // a price of 0 is accepted.
                if (validity == null || validity <= 0 || rupees == null || rupees < 0) {
                    showError(getString(R.string.store_plan_invalid))
                    return@setPositiveButton
                }
                // The title is rebuilt from the months in both cases, so editing a plan replaces
                // its previous title.
                val title = getString(R.string.store_plan_title, validity)
                // A new plan starts with no discount, validityType 2, not promoted, the course's
                // handlingFactor and id 0.
                if (plan == null) presenter.addPlan(MultipleValidityModel(title, rupees * 100, 0f, validity, 2, 0, handlingFactor, 0))
                else presenter.updatePlan(MultipleValidityModel(title, rupees * 100, plan.discount, validity, plan.validityType, plan.isPromoted,
                    plan.handlingFactor, plan.id, plan.viewType))
                planAdapter.notifyDataSetChanged()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun showOverview(overview: GetOverviewModel.OverViewModel) {
        findViewById<TextView>(R.id.tv_edit_course_name).text = overview.name
        handlingFactor = overview.handlingFactor
        // An empty or missing plan list leaves the presenter's current plans in place.
        overview.plans?.takeIf { it.isNotEmpty() }?.let { presenter.setCoursePlans(ArrayList(it)) }
        presenter.updateHandlingFactor(handlingFactor)
        planAdapter.notifyDataSetChanged()
    }

    override fun showGstOptions(options: ArrayList<TaxGstModel>) {
        gstOptions = options
        findViewById<Spinner>(R.id.sp_edit_gst).adapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, options.map { it.label })
    }

    override fun showCategoryResults(categories: ArrayList<CategoryResponseModel.CategoryResponse>?) {
        showCategories(categories)
    }

    override fun showCategories(categories: ArrayList<CategoryResponseModel.CategoryResponse>?) {
        // Empty results are ignored, so the categories from the previous level stay listed and
        // selectable.
        if (categories.isNullOrEmpty()) return
        this.categories = categories
        // Each row's position matches its index in categories, which the click handler relies on.
        categoryAdapter.show(categories.map { Pair(it.name, null) })
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    private inner class PlanAdapter : RecyclerView.Adapter<PlanViewHolder>() {

        override fun getItemCount(): Int = presenter.getCoursePlans().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
            val binding = ItemCoursePlanBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // lateinit lets the click callback refer to the holder it is passed into; the callback
            // only runs after the assignment.
            lateinit var holder: PlanViewHolder
            holder = PlanViewHolder(binding, object : PlanClickListener {
                override fun onClick() {
                    // adapterPosition is read at tap time. If it is NO_POSITION (-1), getOrNull in
                    // onPlanTapped returns null and nothing happens.
                    onPlanTapped(holder.adapterPosition)
                }
            })
            holder.bindClickListener()
            return holder
        }

        override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
            val plan = presenter.getCoursePlans()[position]
            if (plan.viewType == VIEW_TYPE_EMPTY) {
                holder.binding.tvPlanTitle.text = getString(R.string.store_add_plan)
                holder.binding.tvPlanPrice.text = ""
            } else {
                holder.binding.tvPlanTitle.text = if (plan.isPromoted == 1) getString(R.string.store_plan_promoted, plan.title) else plan.title
                // Shows the price after discount, divided by 100; e.g. 49900 with a 9900 discount
                // shows 400.
                holder.binding.tvPlanPrice.text = getString(R.string.store_price, (plan.price - plan.discount) / 100f)
            }
        }
    }
}
