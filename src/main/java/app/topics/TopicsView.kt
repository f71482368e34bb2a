/*
 * Declares a view callback taking a topic list and the selected topics.
 */
package app.topics

import app.base.mvp.MvpView
import co.valmera.app.data.model.tests.Topic

interface TopicsView: MvpView {
    fun showTopicLists(topics: ArrayList<Topic>, selectedTopics: ArrayList<Topic>)
}
