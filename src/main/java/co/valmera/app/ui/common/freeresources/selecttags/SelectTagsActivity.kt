/*
 * Lets the user tick tags in a scrolling checkbox list and returns the ticked state. Each checkbox
 * writes straight into its NameId's selected flag, so the list itself is the state: it is saved
 * under PARAM_ITEMS in onSaveInstanceState, preferred over the intent's list in onCreate, and sent
 * back on Done.
 */
package co.valmera.app.ui.common.freeresources.selecttags

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DimensionUtils.dpToPx

/**
 * Ticks tags on and off: the list handed as param_selectable_list, with its selection. "Done"
 * finishes with RESULT_OK and the same list, as ticked, under PARAM_ITEMS.
 */
class SelectTagsActivity : BaseActivity() {

    /**
     * Starts empty so Done returns an empty list, not null, when neither saved state nor the
     * intent supplies one.
     */
    private var tags: ArrayList<NameId> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the intent extra, so ticks made before a rotation survive it.
        tags = savedInstanceState?.getParcelableArrayList(PARAM_ITEMS)
            ?: intent.getParcelableArrayListExtra(PARAM_SELECTABLE_LIST) ?: ArrayList()
        val pad = dpToPx(16f)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        for (tag in tags) {
            list.addView(CheckBox(this).apply {
                text = tag.name
                isChecked = tag.isSelected
                // Changes the NameId objects in place; no separate selection set is kept.
                setOnCheckedChangeListener { _, checked -> tag.setIsSelected(checked) }
            })
        }
        // With no tags the Done button still returns an empty list.
        if (tags.isEmpty()) list.addView(TextView(this).apply { setText(R.string.resources_no_tags) })
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply {
                setText(R.string.resources_select_tags)
                textSize = 18f
            })
            addView(ScrollView(context).apply { addView(list) },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(Button(context).apply {
                setText(R.string.homework_done)
                setOnClickListener {
                    // Leaving without Done sets no result, so the caller gets RESULT_CANCELED and
                    // none of the changes.
                    setResult(RESULT_OK, Intent().putParcelableArrayListExtra(PARAM_ITEMS, tags))
                    finish()
                }
            })
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList(PARAM_ITEMS, tags)
    }

    companion object {
        const val PARAM_SELECTABLE_LIST = "param_selectable_list"
        const val PARAM_ITEMS = "PARAM_ITEMS"
    }
}
