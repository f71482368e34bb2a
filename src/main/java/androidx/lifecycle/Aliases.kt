package androidx.lifecycle

/** Lifecycle types under the names LoginViewModel uses. */
typealias e0_2 = ViewModel
typealias w_2<T> = MutableLiveData<T>
