package app.category

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import co.andrea.gmffe.R
import co.valmera.app.ui.common.videostore.categoryListing.CategoryListingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.open

@RunWith(RobolectricTestRunner::class)
class CategoryListingTest {
    private val backend = TestBackend("categories")

    @After
    fun tearDown() = backend.stop()

    private fun open(parentId: Int): CategoryListingActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryListingActivity::class.java)
            .putExtra(CategoryPresenter.PARAM_CATEGORY_ID, parentId)
        return intent.open<CategoryListingActivity>()
    }

    private fun CategoryListingActivity.names(): List<String> {
        val list = findViewById<RecyclerView>(R.id.rv_categories)!!
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    private fun CategoryListingActivity.snackbarText(): String? =
        findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun fetchShowsTheTopLevelAndThenAChildLevel() {
        val screen = open(-1)
        awaitUi { screen.names().isNotEmpty() }
        assertEquals(listOf("Science", "Mathematics"), screen.names())

        screen.findViewById<RecyclerView>(R.id.rv_categories)!!.getChildAt(0).performClick()
        awaitUi { screen.names() != listOf("Science", "Mathematics") }
        assertEquals(listOf("Physics", "Chemistry"), screen.names())
    }

    @Test
    fun createSubCategoryAddsItUnderTheParent() {
        val screen = open(1)
        awaitUi { screen.names().isNotEmpty() }
        screen.findViewById<EditText>(R.id.et_sub_category)!!.setText("Biology")
        screen.findViewById<Button>(R.id.btn_add_sub_category)!!.performClick()

        awaitUi { "Biology" in screen.names() }
        assertEquals(listOf("Physics", "Chemistry", "Biology"), screen.names())
        assertEquals(1, backend.server.store.all("categories").count { it.get("name").asString == "Biology" })
    }

    @Test
    fun a406ShowsTheServersMessage() {
        val screen = open(1)
        awaitUi { screen.names().isNotEmpty() }
        screen.findViewById<EditText>(R.id.et_sub_category)!!.setText("physics")
        screen.findViewById<Button>(R.id.btn_add_sub_category)!!.performClick()

        awaitUi { screen.snackbarText() != null }
        assertEquals("A subcategory named \"physics\" already exists", screen.snackbarText())
    }

    @Test
    fun aNetworkFailureOffersARetryThatRepeatsTheCall() {
        backend.server.stop()
        val screen = open(-1)
        awaitUi { screen.snackbarText() != null }
        assertEquals(emptyList<String>(), screen.names())

        backend.restart()
        screen.findViewById<Button>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        awaitUi { screen.names().isNotEmpty() }
        assertEquals(listOf("Science", "Mathematics"), screen.names())
    }
}
