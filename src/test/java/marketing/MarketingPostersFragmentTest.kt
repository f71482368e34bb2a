/*
 * Robolectric tests of the poster screen. The screen is launched with an initial category id,
 * lists the categories as tags in rv_tags, and shows the selected category's posters in
 * rv_posters. Selection is checked through the tag's text colour and through the poster names
 * shown.
 */
package marketing

import android.app.Activity
import android.graphics.Color
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.tutor.grow.posters.MarketingPostersActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend.Companion.awaitUi
import support.find
import support.launch
import support.rows
import support.tests.texts
import support.tests.tutor

@RunWith(RobolectricTestRunner::class)
class MarketingPostersFragmentTest {
    private val backend = tutor()

    @After
    fun tearDown() = backend.stop()

    private fun open(category: Int) = launch<MarketingPostersActivity>(bundleOf(MarketingPostersActivity.PARAM_INITIAL_CATEGORY_ID to category))
    private fun Activity.tags() = find<RecyclerView>(R.id.rv_tags)
    private fun Activity.posters() = find<RecyclerView>(R.id.rv_posters).texts(R.id.tvName)

    @Test
    fun theCategoriesShowWithTheAskedOneSelectedAndItsPosters() {
        val screen = open(2)
        awaitUi { screen.posters().isNotEmpty() }
        assertEquals(listOf("Admissions open", "Results", "Festivals"), screen.tags().texts(R.id.tv_tag))
        // Category 2 is the second tag, at row 1, and it is drawn with white text as the selected
        // one.
        assertEquals(Color.WHITE, screen.tags().rows()[1].findViewById<TextView>(R.id.tv_tag).currentTextColor)
        assertEquals(listOf("Our toppers"), screen.posters())
    }

    @Test
    fun tappingACategoryShowsItsPosters() {
        // With -1 as the initial category, the posters shown before any tap differ from category
        // 2's.
        val screen = open(-1)
        awaitUi { screen.posters().isNotEmpty() }
        assertEquals(listOf("New batch starting", "Enroll today"), screen.posters())
        // Tapping the third tag, at row 2, has to swap the poster list to that category's posters.
        screen.tags().rows()[2].performClick()
        awaitUi { screen.posters() == listOf("Happy Diwali") }
    }
}
