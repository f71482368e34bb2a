package co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails

import co.valmera.app.ui.base.BaseActivity

/** A screen AppComponent injects; it shows nothing of its own yet. */
class RecipientDetailsActivity : BaseActivity()
