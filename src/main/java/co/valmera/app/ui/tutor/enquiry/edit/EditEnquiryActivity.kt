/*
 * Fills the form from the enquiry passed in. On save, it builds a new Enquiry from the trimmed
 * fields, carrying over only the old id and createdAt, and asks the presenter to save it. When the
 * presenter calls onEnquiryEdited, the screen returns that enquiry under PARAM_ENQUIRY with
 * RESULT_OK, where EnquiryDetailsActivity reads it.
 */
package co.valmera.app.ui.tutor.enquiry.edit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import co.andrea.gmffe.R
import co.valmera.app.data.model.enquiry.Enquiry
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity
import enquiry2.EditEnquiryPresenter
import enquiry2.EditEnquiryView
import javax.inject.Inject

/**
 * Edits an enquiry's details (param_enquiry), for its tutor (ENQUIRY_CARETAKER_TUTOR_ID when the
 * user is their caretaker), and hands the edited enquiry back.
 */
class EditEnquiryActivity : BaseActivity(), EditEnquiryView {

    @Inject
    lateinit var presenter: EditEnquiryPresenter<EditEnquiryView>

    private lateinit var enquiry: Enquiry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_enquiry)
        activityComponent.injectEditEnquiryActivity(this)
        presenter.onAttach(this)
        // Falls back to an empty Enquiry when the extra is missing.
        enquiry = intent.getParcelableExtra(EnquiryDetailsActivity.PARAM_ENQUIRY) ?: Enquiry()
        field(R.id.et_enquiry_name).setText(enquiry.name)
        field(R.id.et_enquiry_mobile).setText(enquiry.mobile)
        field(R.id.et_enquiry_subject).setText(enquiry.subject)
        field(R.id.et_enquiry_lead).setText(enquiry.assignedLead)
        field(R.id.et_enquiry_source).setText(enquiry.source)
        field(R.id.et_enquiry_notes).setText(enquiry.notes)
        // Only a sendSms value of 1 checks the box.
        findViewById<CheckBox>(R.id.cb_enquiry_sms).isChecked = enquiry.sendSms == 1
        findViewById<View>(R.id.btn_save_enquiry).setOnClickListener { save() }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    private fun field(id: Int) = findViewById<EditText>(id)

    private fun save() {
        // A fresh object, so properties of the original that are not set here are not carried onto
        // it.
        val edited = Enquiry().apply {
            id = enquiry.id
            name = field(R.id.et_enquiry_name).text.toString().trim()
            mobile = field(R.id.et_enquiry_mobile).text.toString().trim()
            subject = field(R.id.et_enquiry_subject).text.toString().trim()
            assignedLead = field(R.id.et_enquiry_lead).text.toString().trim()
            source = field(R.id.et_enquiry_source).text.toString().trim()
            notes = field(R.id.et_enquiry_notes).text.toString().trim()
            createdAt = enquiry.createdAt
            sendSms = if (findViewById<CheckBox>(R.id.cb_enquiry_sms).isChecked) 1 else 0
        }
        // Name and mobile must be non-empty after trimming; otherwise a toast is shown and nothing
        // is sent.
        if (edited.name.isNullOrEmpty() || edited.mobile.isNullOrEmpty()) {
            showToastRes(R.string.enquiry_name_mobile_needed)
            return
        }
        // The intent's caretaker id is used unless it is absent or −1, in which case the
        // presenter's id is used. EnquiryDetailsActivity always passes the extra, possibly as −1.
        val caretaker = intent.getIntExtra(EnquiryDetailsActivity.PARAM_CARETAKER_TUTOR_ID, -1).takeIf { it != -1 } ?: presenter.getCaretakerTutorId()
        presenter.editEnquiry(edited, caretaker)
    }

    override fun onEnquiryEdited(enquiry: Enquiry) {
        // A new intent that carries only the enquiry the presenter returned.
        setResult(RESULT_OK, Intent().putExtra(EnquiryDetailsActivity.PARAM_ENQUIRY, enquiry))
        finish()
    }
}
