package settings

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** A view model ViewModelBindingModule binds; it holds nothing yet. */
class SettingsViewModel @Inject constructor() : ViewModel()
