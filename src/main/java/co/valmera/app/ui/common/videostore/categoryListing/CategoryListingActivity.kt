/*
 * Browses a category tree one level at a time. The activity remembers which parent is open and
 * asks CategoryPresenter for its children, and NamesAdapter redraws the list from whatever the
 * presenter returns through showCategories or showSubCategories. Tapping a row makes it the open
 * parent, so navigation only moves deeper, and the add button creates a subcategory under the
 * parent that is currently open.
 */
package co.valmera.app.ui.common.videostore.categoryListing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.category.CategoryPresenter
import app.category.CategoryView
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject

/**
 * The categories of a parent (PARAM_CATEGORY_ID, -1 for the top level): tapping one opens its
 * subcategories, and a name can be added as a subcategory of the open one.
 */
class CategoryListingActivity : BaseActivity(), CategoryView {

    @Inject
    lateinit var presenter: CategoryPresenter<CategoryView>
    private val adapter = NamesAdapter()
    /**
     * Set by openCategory just before each fetch, so the add button targets the parent whose
     * children were last requested.
     */
    private var parentId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_listing)
        activityComponent.injectCategoryListingActivity(this)
        presenter.onAttach(this)
        val list = findViewById<RecyclerView>(R.id.rv_categories)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        val name = findViewById<EditText>(R.id.et_sub_category)!!
        findViewById<Button>(R.id.btn_add_sub_category)!!.setOnClickListener {
            // The text is trimmed but not checked here, so blank input still reaches the
            // presenter.
            presenter.createSubCategory(parentId, name.text.toString().trim())
        }
        openCategory(intent.getIntExtra(CategoryPresenter.PARAM_CATEGORY_ID, -1))
    }

    private fun openCategory(categoryId: Int) {
        parentId = categoryId
        presenter.fetchCategories(categoryId)
    }

    override fun showCategories(categories: ArrayList<CategoryResponseModel.CategoryResponse>?) {
        adapter.show(categories.orEmpty().map { NameId(it.name, it.id) })
    }

    override fun showSubCategories(list: java.util.ArrayList<NameId>) {
        // Empties the name field before showing the new list, so a second tap does not send the
        // same text again.
        findViewById<EditText>(R.id.et_sub_category)!!.text.clear()
        adapter.show(list)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    private inner class NamesAdapter : RecyclerView.Adapter<NamesAdapter.Holder>() {
        private val items = ArrayList<NameId>()

        /**
         * Replaces the whole list and redraws all rows at once, rather than reporting item-level
         * changes.
         */
        fun show(names: List<NameId>) {
            items.clear()
            items.addAll(names)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.name.text = item.name
            // Each tap reuses openCategory, so the tapped row's id becomes both the new parent and
            // the next fetch.
            holder.itemView.setOnClickListener { openCategory(item.id) }
        }

        override fun getItemCount() = items.size

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(android.R.id.text1)!!
        }
    }
}
