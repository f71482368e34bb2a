package verification

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** A view model ViewModelBindingModule binds; it holds nothing yet. */
class PhoneVerifyViewModel @Inject constructor() : ViewModel()
