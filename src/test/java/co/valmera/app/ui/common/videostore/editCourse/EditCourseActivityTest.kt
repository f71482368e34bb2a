/*
 * Tests the tutor's plan editor for course 101: changing a plan's price, adding, deleting and
 * promoting plans, and which actions a promoted plan offers. Plans are read and tapped by their
 * titles in rv_edit_plans, where ★ marks the promoted plan and "+ Add plan" is the last row.
 * Tapping a plan opens a dialog of actions, and edits are typed into dialog fields and confirmed
 * with confirmLatestDialog. Nothing reaches the server until save, after which the assertions read
 * the course's plans array from the store.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend.Companion.awaitUi
import support.click
import support.confirmLatestDialog
import support.find
import support.labels
import support.latestDialogItems
import support.latestDialogView
import support.launch
import support.open
import support.rows
import support.shows
import support.tap
import support.tests.awaitStarted
import support.tests.courseOverviewFromHome
import support.tests.texts
import support.tests.tutor
import support.tree

@RunWith(RobolectricTestRunner::class)
class EditCourseActivityTest {
    private val backend = tutor()

    @After
    fun tearDown() = backend.stop()

    /**
     * Titles include the ★ mark and the add row, so callers must match them exactly.
     */
    private fun EditCourseActivity.plans() = find<RecyclerView>(R.id.rv_edit_plans).texts(R.id.tv_plan_title)

    /**
     * Finds the row position by title; an unknown title gives indexOf -1, and the row lookup then
     * fails.
     */
    private fun EditCourseActivity.tapPlan(title: String) = find<RecyclerView>(R.id.rv_edit_plans).rows()[plans().indexOf(title)].performClick()

    private fun open() = launch<EditCourseActivity>(bundleOf(EditCourseActivity.PARAM_COURSE_ID to 101)).also { s ->
        awaitUi { s.plans() == listOf("3 months", "12 months ★", "+ Add plan") }
    }

    @Test
    fun aTutorChangesAPlansPriceFromTheCoursesOverview() {
        val overview = backend.courseOverviewFromHome("9876500001", "Class 10 Mathematics Complete")
        overview.click(R.id.ll_payment_installments_tutor)
        val screen = open(overview.awaitStarted()) as EditCourseActivity
        awaitUi { screen.plans() == listOf("3 months", "12 months ★", "+ Add plan") }
        screen.tapPlan("3 months")
        latestDialogItems().tap(latestDialogItems().labels().indexOf("Change this plan"))
        val fields = latestDialogView().tree().filterIsInstance<EditText>()
        // The dialog shows the months and the price in rupees, with the price as 299.0.
        assertEquals(listOf("3", "299.0"), fields.map { it.text.toString() })
        fields[1].setText("349")
        confirmLatestDialog()
        screen.click(R.id.btn_edit_save)
        awaitUi { screen.shows("The active plan of Class 10 Mathematics Complete was updated") }
        // Prices are stored in hundredths, so the 349 typed becomes 34900, while the untouched
        // plan keeps 49900.
        assertEquals(listOf("3 months:34900", "12 months:49900"), backend.server.store.find("courses", 101)!!.getAsJsonArray("plans")
            .map { it.asJsonObject.let { p -> "${p["title"].asString}:${p["price"].asInt}" } })
    }

    @Test
    fun plansAreAddedPromotedDeletedAndSaved() {
        val screen = open()
        screen.tapPlan("+ Add plan")
        // The dialog's fields are filled in order: months first, then price.
        latestDialogView().tree().filterIsInstance<EditText>().zip(listOf("6", "199")).forEach { (field, value) -> field.setText(value) }
        confirmLatestDialog()
        assertEquals(listOf("3 months", "12 months ★", "6 months", "+ Add plan"), screen.plans())
        screen.tapPlan("3 months")
        latestDialogItems().tap(latestDialogItems().labels().indexOf("Delete this plan"))
        screen.tapPlan("6 months")
        // The newly added plan offers only change and promote, while 3 months above also offered
        // delete.
        assertEquals(listOf("Change this plan", "Promote this plan"), latestDialogItems().labels())
        latestDialogItems().tap(1)
        // Promoting moves the star from 12 months to 6 months, and the deleted 3 months is gone.
        assertEquals(listOf("12 months", "6 months ★", "+ Add plan"), screen.plans())
        screen.click(R.id.btn_edit_save)
        awaitUi { screen.shows("The active plan of Class 10 Mathematics Complete was updated") }
        val course = backend.server.store.find("courses", 101)!!
        assertEquals(listOf("12 months:0:49900", "6 months:1:19900"),
            course.getAsJsonArray("plans").map { it.asJsonObject.let { p -> "${p["title"].asString}:${p["isPromoted"].asInt}:${p["price"].asInt}" } })
        assertEquals(3, course.get("activeInstallmentId").asInt)
    }

    @Test
    fun aPromotedPlanIsNeitherDeletedNorPromotedAgain() {
        val screen = open()
        screen.tapPlan("12 months ★")
        // The promoted plan offers only change, with neither delete nor promote.
        assertEquals(listOf("Change this plan"), latestDialogItems().labels())
    }
}
