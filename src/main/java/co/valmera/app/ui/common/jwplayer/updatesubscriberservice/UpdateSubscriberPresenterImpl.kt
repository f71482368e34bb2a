/*
 * Provides UpdateSubscriberPresenter for injection and adds no members of its own.
 */
package co.valmera.app.ui.common.jwplayer.updatesubscriberservice

import subscriber.UpdateSubscriberPresenter
import javax.inject.Inject

class UpdateSubscriberPresenterImpl @Inject constructor() : UpdateSubscriberPresenter
