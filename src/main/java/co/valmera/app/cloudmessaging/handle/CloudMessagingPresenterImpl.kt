/*
 * An injectable CloudMessagingPresenter that adds no members of its own.
 */
package co.valmera.app.cloudmessaging.handle

import messaging.CloudMessagingPresenter
import javax.inject.Inject

class CloudMessagingPresenterImpl @Inject constructor() : CloudMessagingPresenter
