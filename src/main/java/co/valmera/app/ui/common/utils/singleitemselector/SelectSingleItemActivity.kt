/*
 * Builds a single-choice list in code, labels each item and checks the one that matches the given
 * selection; a tap returns that item and closes the screen.
 */
package co.valmera.app.ui.common.utils.singleitemselector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.ArrayAdapter
import android.widget.ListView
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.base.BaseActivity

/**
 * Lists the items it is given (extra "param_selectable_list") with the current one
 * ("param_selected_item") checked; the item picked goes back as "param_selected_item".
 */
class SelectSingleItemActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.select_item)
        @Suppress("DEPRECATION")
        val items: ArrayList<Parcelable> = intent.getParcelableArrayListExtra(PARAM_SELECTABLE_LIST) ?: arrayListOf()
        @Suppress("DEPRECATION")
        val selected: Parcelable? = intent.getParcelableExtra(PARAM_SELECTED_ITEM)

        val list = ListView(this)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, items.map { labelOf(it) })
        // With no selection or no match, indexOfFirst gives -1 and nothing is checked.
        val current = items.indexOfFirst { sameItem(it, selected) }
        if (current >= 0) list.setItemChecked(current, true)
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra(PARAM_SELECTED_ITEM, items[position]))
            finish()
        }
        setContentView(list)
    }

    /**
     * A BatchBaseModel is labelled by its name (blank when null); any other item by toString.
     */
    private fun labelOf(item: Parcelable): String = if (item is BatchBaseModel) item.name.orEmpty() else item.toString()

    private fun sameItem(item: Parcelable, selected: Parcelable?): Boolean = when {
        selected == null -> false
        // Batches match by batchCode, so an equal copy of the current batch is still checked;
        // other items use equals.
        item is BatchBaseModel && selected is BatchBaseModel -> item.batchCode == selected.batchCode
        else -> item == selected
    }

    companion object {
        const val PARAM_SELECTABLE_LIST = "param_selectable_list"
        const val PARAM_SELECTED_ITEM = "param_selected_item"
    }
}
