/*
 * Gives injection an empty, constructible WorkServicePresenter that adds no members of its own.
 */
package work

import work.WorkServicePresenter
import javax.inject.Inject

class WorkServicePresenterImpl @Inject constructor() : WorkServicePresenter
