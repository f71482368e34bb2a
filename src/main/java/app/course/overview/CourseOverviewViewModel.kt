package app.course.overview

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** A view model ViewModelBindingModule binds; it holds nothing yet. */
class CourseOverviewViewModel @Inject constructor() : ViewModel()
