/*
 * Shows a notification's template form and the recipients for a type, both fetched through the
 * presenter. onCreate requests the form only when a template id extra is present, and always
 * requests the recipients. The presenter's callbacks fill the text views, and the presenter is
 * detached in onDestroy.
 */
package co.valmera.app.ui.common.notifications.details

import android.os.Bundle
import android.widget.TextView
import app.notification.details.NotificationDetailsPresenterImpl
import app.notification.details.NotificationDetailsView
import co.andrea.gmffe.R
import co.valmera.app.data.model.grow.videos.TemplateForm
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject

/**
 * A notification's template form (PARAM_TEMPLATE_ID, with PARAM_TEMPLATE_TYPE and
 * PARAM_TEMPLATE_SUB_TYPE) and who notifications of a type (PARAM_RECIPIENT_TYPE: students,
 * parents, all or batches) go to.
 */
class NotificationDetailActivity : BaseActivity(), NotificationDetailsView {

    @Inject
    lateinit var presenter: NotificationDetailsPresenterImpl<NotificationDetailsView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_detail)
        activityComponent.injectNotificationDetailActivity(this)
        presenter.onAttach(this)
        // The type and subtype extras may be null and are passed as they are.
        intent.getStringExtra("PARAM_TEMPLATE_ID")?.let {
            presenter.fetchTemplateForm(it, intent.getStringExtra("PARAM_TEMPLATE_TYPE"), intent.getStringExtra("PARAM_TEMPLATE_SUB_TYPE"))
        }
        // NotificationPanelActivity passes the notification's receiverType, and null falls back to
        // "students".
        presenter.fetchRecipients(intent.getStringExtra("PARAM_RECIPIENT_TYPE") ?: "students")
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun showTemplateForm(templateForm: TemplateForm) {
        findViewById<TextView>(R.id.tv_template_title).text = templateForm.title
        findViewById<TextView>(R.id.tv_template_fields).text =
            templateForm.fields.orEmpty().joinToString("\n") { field -> listOfNotNull(field.label, field.value).joinToString(": ") }
    }

    override fun showRecipients(recipients: NotificationRecipientsModel, urlType: String) {
        val list = recipients.recipients.orEmpty()
        // The heading combines the urlType the presenter reports with the number of recipients.
        findViewById<TextView>(R.id.tv_recipients_title).text = getString(R.string.recipients_of_type, urlType, list.size)
        findViewById<TextView>(R.id.tv_recipients).text = list.joinToString("\n") { it.name.orEmpty() }
    }
}
