/*
 * Provides an injectable MessageAttachmentHelper that declares no members.
 */
package attachment

import attachment.MessageAttachmentHelper
import javax.inject.Inject

class MessageAttachmentHelperImpl @Inject constructor() : MessageAttachmentHelper
