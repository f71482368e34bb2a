package attachment

/** What a module of app/di2 binds; it declares nothing yet. */
interface MessageAttachmentHelper
