package app.base.mvp

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** A view model ViewModelBindingModule binds; it holds nothing yet. */
class CommonViewModel @Inject constructor() : ViewModel()
