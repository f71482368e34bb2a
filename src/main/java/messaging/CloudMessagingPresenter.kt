package messaging

/** What a module of app/di2 binds; it declares nothing yet. */
interface CloudMessagingPresenter
