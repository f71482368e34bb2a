/*
 * Implements SyncServicePresenter with no members; the @Inject constructor lets the injector
 * create it.
 */
package sync

import sync.SyncServicePresenter
import javax.inject.Inject

class SyncServicePresenterImpl @Inject constructor() : SyncServicePresenter
