/*
 * Provides an injectable BackgroundServicePresenter that declares no members.
 */
package background

import background.BackgroundServicePresenter
import javax.inject.Inject

class BackgroundServicePresenterImpl @Inject constructor() : BackgroundServicePresenter
