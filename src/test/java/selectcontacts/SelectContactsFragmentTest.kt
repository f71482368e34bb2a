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
import app.student.profile.StudentProfileFragment
import androidx.core.os.bundleOf
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import co.valmera.app.ui.tutor.studentDetails.StudentDetailsActivity
import co.valmera.app.utils.AppConstants.UserType
import co.valmera.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity
import com.google.gson.Gson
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
import support.signIn
import support.tests.awaitStarted
import support.rows
import support.shownTexts
import support.str
import support.toast

/** The phone's Contacts provider: it answers Phone.CONTENT_URI with the rows inserted into it. */
class PhoneContacts : ContentProvider() {
    private val rows = ArrayList<ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri = uri.also { rows.add(values!!) }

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
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        listOf("Zoya Ali" to "98765 43210", "arjun Nair" to "91234 56780", "Arjun N" to "9123456780", "Old Landline" to "12345", "No Number" to null)
            .forEach { (name, number) -> app.contentResolver.insert(Phone.CONTENT_URI, contentValuesOf(Phone.DISPLAY_NAME to name, Phone.NUMBER to number)) }
        ValmeraApplication.getInstance().getDataManager().saveOrgSettings(
            Gson().fromJson("""{"data":{"countryCode":"+91","countryISO":"IN"}}""", OrgSettingsResponse::class.java))
    }

    @After
    fun tearDown() = backend.stop()

    private inline fun <reified A : Activity> open(): A {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val screen = launch<A>()
        awaitUi { screen.find<View>(R.id.btn_done).isShown }
        return screen
    }

    private fun Activity.contacts() = find<RecyclerView>(R.id.rv_contacts).rows()

    private fun Activity.pick(vararg names: String) = names.forEach { name -> contacts().first { name in it.shownTexts() }.performClick() }

    private fun Activity.picked() = Gson().fromJson(shadowOf(this).resultIntent.getStringExtra(AddStudentFromContactsActivity.PARAM_CONTACTS), Array<ContactModel>::class.java)
        .map { it.name to it.mobile }

    @Test
    fun theContactsWithANumberShowOncePerNumberSortedByName() {
        val screen = open<AddStudentFromContactsActivity>()
        assertEquals(listOf("Arjun N", "Old Landline", "Zoya Ali"), screen.contacts().map { it.shownTexts()[0] })
    }

    @Test
    fun doneHandsBackTheValidContactsAndListsTheInvalidOnes() {
        val screen = open<AddStudentFromContactsActivity>()
        screen.pick("Zoya Ali", "Old Landline")
        screen.click(R.id.btn_done)
        assertEquals(str(R.string.cant_be_added, 1, 2) + "1. Old Landline : 12345\n", latestDialogView().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(listOf("Zoya Ali" to "+919876543210"), screen.picked())
    }

    /** A student's profile leads the tutor to their parent, picked alone. */
    @Test
    fun aStudentsParentIsPickedAloneFromTheirProfile() {
        signIn(UserType.TUTOR, 1)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val profile = launch<StudentDetailsActivity>(bundleOf(StudentProfileFragment.PARAM_USER_ID to 11, StudentProfileFragment.PARAM_IS_ACTIVE to 1))
        profile.click(R.id.btn_add_parent)
        val screen = openScreen(profile.awaitStarted()) as AddParentFromContactsActivity
        awaitUi { screen.contacts().isNotEmpty() }
        screen.pick("Arjun N", "Zoya Ali")
        screen.click(R.id.btn_done)
        assertEquals(listOf("Zoya Ali" to "+919876543210"), screen.picked())
    }

    @Test
    fun doneWithNothingPickedAsksForContacts() {
        val screen = open<AddStudentFromContactsActivity>()
        screen.click(R.id.btn_done)
        assertEquals(str(R.string.select_contacts_first), toast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun withoutTheOrganisationsSettingsNothingIsValidatedAndTheSpinnerStops() {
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
        screen.supportFragmentManager.fragments[0].onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        awaitUi { str(R.string.permission_required_for_fetching_contact_list) in screen.find<View>(android.R.id.content).shownTexts() }
        assertEquals(true, screen.find<View>(R.id.tv_no_contacts).isShown)
    }
}
