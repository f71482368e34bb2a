/*
 * Builds a scrolling column with one checkbox for each topic given to showTopicLists. It keeps a
 * list of checked topics that the boxes' listeners update. Topics are matched by id rather than by
 * object identity, so selectedTopics built elsewhere still pre-check the right boxes.
 * getSelectedTopics hands out a copy. The column reference exists only between onCreateView and
 * onDestroyView; outside that window, showTopicLists does nothing.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import app.base.mvp.BaseFragment
import app.topics.TopicsView
import co.valmera.app.data.model.tests.Topic

/** The topics of a chapter to pick for a test; the ones already picked start checked. */
class SelectTopicFragment : BaseFragment(), TopicsView {

    private var list: LinearLayout? = null
    private val checked = ArrayList<Topic>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val column = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // The padding values are raw pixels.
            setPadding(24, 24, 24, 24)
        }
        list = column
        return ScrollView(requireContext()).apply { addView(column) }
    }

    /** The topics picked so far. */
    fun getSelectedTopics(): ArrayList<Topic> = ArrayList(checked)

    override fun showTopicLists(topics: ArrayList<Topic>, selectedTopics: ArrayList<Topic>) {
        val column = list ?: return
        column.removeAllViews()
        checked.clear()
        // Holds objects from topics, not from selectedTopics. Selected ids that are absent from
        // topics are dropped.
        checked.addAll(topics.filter { topic -> selectedTopics.any { it.id == topic.id } })
        for (topic in topics) {
            column.addView(CheckBox(requireContext()).apply {
                text = topic.name
                // The box is checked before its listener is set, so this initial state does not
                // add duplicate entries to checked.
                isChecked = checked.any { it.id == topic.id }
                // Unchecking removes every entry with that id. Checking appends the topic.
                setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) checked.add(topic) else checked.removeAll { it.id == topic.id }
                }
            })
        }
    }

    override fun onDestroyView() {
        list = null
        super.onDestroyView()
    }
}
