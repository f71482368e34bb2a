/*
 * Robolectric tests of the enquiry edit screen: a saved edit is written to the backend and
 * returned to the caller as the result, and an enquiry owned by another tutor can be saved only
 * with a caretaker tutor id.
 */
package enquiry2

import android.app.Activity
import android.os.Bundle
import co.andrea.gmffe.R
import co.valmera.app.data.model.enquiry.Enquiry
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryActivity
import co.valmera.app.utils.AppConstants.UserType
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.launch
import support.record
import support.signIn
import support.snackbar
import support.str
import support.toast
import support.type

@RunWith(RobolectricTestRunner::class)
class EditEnquiryActivityTest {
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    /**
     * The enquiry is parsed from the backend record and passed as the same parcelable the details
     * screen uses.
     */
    private fun open(id: Int, caretakerFor: Int = -1): EditEnquiryActivity {
        signIn(UserType.TUTOR, 1)
        return launch(Bundle().apply {
            putParcelable(EnquiryDetailsActivity.PARAM_ENQUIRY, Gson().fromJson(backend.record("enquiries", id), Enquiry::class.java))
            putInt(EnquiryDetailsActivity.PARAM_CARETAKER_TUTOR_ID, caretakerFor)
        })
    }

    @Test
    fun theEditedDetailsAreSavedAndHandedBack() {
        val screen = open(1)
        screen.type(R.id.et_enquiry_subject, "Chemistry")
        screen.click(R.id.btn_save_enquiry)
        awaitUi { screen.isFinishing }
        assertEquals(str(R.string.enquiry_editing_success_msg), toast())
        assertEquals("Chemistry", backend.record("enquiries", 1).get("subject").asString)
        // The result intent carries the edited enquiry so the caller can refresh it without
        // another fetch.
        val result = shadowOf(screen).resultIntent.getParcelableExtra<Enquiry>(EnquiryDetailsActivity.PARAM_ENQUIRY)!!
        assertEquals(Activity.RESULT_OK to "Chemistry", shadowOf(screen).resultCode to result.subject)
    }

    @Test
    fun anEnquiryOfAnotherTutorNeedsTheCaretakersRight() {
        // Enquiry 2 belongs to tutor 2, and no caretaker id is passed here.
        val screen = open(2)
        screen.type(R.id.et_enquiry_subject, "Geometry")
        screen.click(R.id.btn_save_enquiry)
        awaitUi { screen.snackbar() != null }
        assertEquals("No such enquiry", screen.snackbar())
        // The same edit succeeds once caretakerFor names tutor 2.
        open(2, caretakerFor = 2).apply { type(R.id.et_enquiry_subject, "Geometry"); click(R.id.btn_save_enquiry) }
        awaitUi { backend.record("enquiries", 2).get("subject").asString == "Geometry" }
    }
}
