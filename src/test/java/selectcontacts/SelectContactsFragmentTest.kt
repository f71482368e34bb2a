/*
 * Robolectric tests of the contact pickers that add students and parents. PhoneContacts serves a
 * fixed set of phone rows that setUp inserts, and the org settings supply the country code used to
 * normalise numbers. The pickers hand back their choices as JSON in the result intent, or save
 * them through the backend. The launcher tests then read the saved users and batches from the
 * backend's store.
 */
package selectcontacts

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.TextView
import androidx.core.content.contentValuesOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import co.valmera.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity
import android.widget.ListView
import com.google.gson.Gson
import com.google.gson.JsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.latestDialogView
import support.launch
import support.open as openScreen
import support.tests.awaitStarted
import support.tests.batchFromHome
import support.tests.batchesFromHome
import support.tests.logOut
import support.tests.openBatch
import support.tests.tap
import support.tapText
import support.tree
import support.rows
import support.shownTexts
import support.str
import support.toast

/** The phone's Contacts provider: it answers Phone.CONTENT_URI with the rows inserted into it. */
class PhoneContacts : ContentProvider() {
    /**
     * Rows are kept in insertion order, and every query returns all of them whatever the uri,
     * selection or sort order.
     */
    private val rows = ArrayList<ContentValues>()

    override fun onCreate() = true

    /**
     * A null values argument throws on !!, and the returned Uri is the one passed in, not a row
     * Uri.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = uri.also { rows.add(values!!) }

    /**
     * The cursor always has just the name and number columns, so a row inserted without a number
     * gives null in its number column.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER)).apply { rows.forEach { addRow(arrayOf(it.get(Phone.DISPLAY_NAME), it.get(Phone.NUMBER))) } }

    override fun getType(uri: Uri): String? = null

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class SelectContactsFragmentTest {
    private val backend = TestBackend()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The provider is registered under the contacts authority before the rows are inserted, so
        // the resolver calls below reach PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        // The rows give two entries with the same number apart from spacing, a short number, and
        // one with no number, which the sorting and validation tests rely on.
        listOf("Zoya Ali" to "98765 43210", "arjun Nair" to "91234 56780", "Arjun N" to "9123456780", "Old Landline" to "12345", "No Number" to null)
            .forEach { (name, number) -> app.contentResolver.insert(Phone.CONTENT_URI, contentValuesOf(Phone.DISPLAY_NAME to name, Phone.NUMBER to number)) }
        // These settings supply the "+91" country code that the picked numbers are shown with in
        // picked().
        ValmeraApplication.getInstance().getDataManager().saveOrgSettings(
            Gson().fromJson("""{"data":{"countryCode":"+91","countryISO":"IN"}}""", OrgSettingsResponse::class.java))
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * The permission is granted before launch, so the screen loads contacts without asking, and
     * the wait for btn_done marks the screen as ready.
     */
    private inline fun <reified A : Activity> open(): A {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val screen = launch<A>()
        awaitUi { screen.find<View>(R.id.btn_done).isShown }
        return screen
    }

    private fun Activity.contacts() = find<RecyclerView>(R.id.rv_contacts).rows()

    /**
     * Taps the first row that shows each name, in the order given; a name with no row throws.
     */
    private fun Activity.pick(vararg names: String) = names.forEach { name -> contacts().first { name in it.shownTexts() }.performClick() }

    /**
     * The result intent carries the picked contacts as a JSON array under PARAM_CONTACTS, which is
     * turned into name and number pairs.
     */
    private fun Activity.picked() = Gson().fromJson(shadowOf(this).resultIntent.getStringExtra(AddStudentFromContactsActivity.PARAM_CONTACTS), Array<ContactModel>::class.java)
        .map { it.name to it.mobile }

    @Test
    fun theContactsWithANumberShowOncePerNumberSortedByName() {
        val screen = open<AddStudentFromContactsActivity>()
        // The entry without a number is left out, and the two entries that share a number show as
        // one row.
        assertEquals(listOf("Arjun N", "Old Landline", "Zoya Ali"), screen.contacts().map { it.shownTexts()[0] })
    }

    @Test
    fun doneHandsBackTheValidContactsAndListsTheInvalidOnes() {
        val screen = open<AddStudentFromContactsActivity>()
        screen.pick("Zoya Ali", "Old Landline")
        screen.click(R.id.btn_done)
        // The message is the cant_be_added text formatted with 1 and 2, followed by one numbered
        // line for each invalid contact; the short number is the invalid one, yet the result is
        // still OK.
        assertEquals(str(R.string.cant_be_added, 1, 2) + "1. Old Landline : 12345\n", latestDialogView().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The valid number comes back with its spaces removed and the country code in front:
        // "98765 43210" becomes "+919876543210".
        assertEquals(listOf("Zoya Ali" to "+919876543210"), screen.picked())
    }

    /** The user the stand-in keeps under [name]. */
    private fun user(name: String) = backend.server.store.all("users").single { it.get("name").asString == name }

    /** From the launcher: a student's profile, from their batch's students, leads the tutor to their parent, picked alone and made the student's parent. */
    @Test
    fun aStudentsParentIsPickedAloneFromTheirProfileAndAdded() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val batch = backend.batchFromHome("9876500001")
        batch.tap("Students")
        // Taps the first student in the batch's list to open their profile.
        batch.window.decorView.tree().filterIsInstance<ListView>().single().performItemClick(null, 0, 0)
        val profile = openScreen(batch.awaitStarted())
        profile.click(R.id.btn_add_parent)
        val screen = openScreen(profile.awaitStarted()) as AddParentFromContactsActivity
        awaitUi { screen.contacts().isNotEmpty() }
        screen.pick("Arjun N", "Zoya Ali")
        screen.click(R.id.btn_done)
        awaitUi { screen.isFinishing }
        // Two contacts are picked, but the parent saved on user 11 is the second one, so a later
        // pick replaces the earlier one.
        assertEquals(user("Zoya Ali").get("id"), backend.server.store.find("users", 11)!!.get("parentId"))
    }

    /**
     * From the launcher: a batch without students offers to add them when a test is created; the contacts
     * picked join the batch, and its students tab and the batch list show them. The one added, who had no
     * account, then signs in with the number and finds the batch.
     */
    @Test
    fun theContactsPickedForABatchWithoutStudentsJoinIt() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Batch 102's students are emptied, so creating a test there leads to the offer to add
        // students.
        backend.server.store.find("batches", 102)!!.add("students", JsonArray())
        val batches = backend.batchesFromHome("9876500001")
        val batch = batches.openBatch("Chemistry Class 12")
        batch.tap("Tests")
        awaitUi { batch.find<RecyclerView>(R.id.rv_tests).rows().isNotEmpty() }
        batch.click(R.id.btn_create_test)
        latestDialogView().tapText(str(R.string.add_students))
        val screen = openScreen(batch.awaitStarted()) as AddStudentsActivity
        awaitUi { screen.contacts().isNotEmpty() }
        screen.pick("Zoya Ali")
        screen.click(R.id.btn_done)
        awaitUi { screen.isFinishing }
        val students = backend.server.store.find("batches", 102)!!.getAsJsonArray("students").map { it.asJsonObject.get("id") }
        assertEquals(listOf(user("Zoya Ali").get("id")), students)

        // count reads the batch list's row again on each check, so the wait sees the updated
        // student count.
        val count = { batches.find<RecyclerView>(R.id.batches_recycler_view).rows().first { "Chemistry Class 12" in it.shownTexts() }
            .findViewById<TextView>(R.id.tv_batch_students).text.toString() }
        awaitUi { count() == "1 student" }
        batch.tap("Students")
        val list = { batch.window.decorView.tree().filterIsInstance<ListView>().single() }
        awaitUi { list().adapter.count == 1 }
        assertEquals("Zoya Ali", list().adapter.getItem(0))

        logOut()
        // The contact's number without its country code now signs in, and openBatch must find the
        // batch in that user's list.
        backend.batchesFromHome("9876543210").openBatch("Chemistry Class 12")
    }

    @Test
    fun doneWithNothingPickedAsksForContacts() {
        val screen = open<AddStudentFromContactsActivity>()
        screen.click(R.id.btn_done)
        assertEquals(str(R.string.select_contacts_first), toast())
        // The screen stays open after the toast.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun withoutTheOrganisationsSettingsNothingIsValidatedAndTheSpinnerStops() {
        // With no org settings there is no country code to validate against, and the screen must
        // neither finish nor leave its spinner shown.
        ValmeraApplication.getInstance().getDataManager().saveOrgSettings(null)
        val screen = open<AddStudentFromContactsActivity>()
        screen.pick("Zoya Ali")
        screen.click(R.id.btn_done)
        assertFalse(screen.find<View>(R.id.contacts_progress).isShown)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aRefusedContactsPermissionIsExplained() {
        val screen = launch<AddStudentFromContactsActivity>()
        val request = shadowOf(screen).lastRequestedPermission
        // The fragment's callback is called directly with -1 (PERMISSION_DENIED), as if the user
        // had refused the request.
        screen.supportFragmentManager.fragments[0].onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        awaitUi { str(R.string.permission_required_for_fetching_contact_list) in screen.find<View>(android.R.id.content).shownTexts() }
        assertEquals(true, screen.find<View>(R.id.tv_no_contacts).isShown)
    }
}
