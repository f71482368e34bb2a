/*
 * Implements TaskServicePresenter with no members; the @Inject constructor lets the injector
 * create it.
 */
package task

import task.TaskServicePresenter
import javax.inject.Inject

class TaskServicePresenterImpl @Inject constructor() : TaskServicePresenter
