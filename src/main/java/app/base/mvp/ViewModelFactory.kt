/*
 * Builds ViewModels from an injected map of class-to-provider entries, looking up the requested
 * class directly and otherwise taking a registered subtype of it.
 */
package app.base.mvp

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class ViewModelFactory @Inject constructor(
        private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>)
    : ViewModelProvider.Factory {

    @SuppressWarnings("unchecked")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        Log.v(ViewModelFactory::class.java.simpleName, "Received Map: \n " + creators.entries)
        var creator = creators[modelClass]
        if (creator == null) {
            // Fall back to the first registered class that is a subtype of the requested one
            for ((key, value) in creators) {
                // isAssignableFrom(key) is true when key is modelClass or a subtype of it; the
                // first such entry in the map's iteration order wins.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        if (creator == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        }
        // A ClassCastException is rethrown unchanged, while any other exception from the provider
        // is wrapped in a RuntimeException.
        try {
            return creator.get() as T
        } catch (e: ClassCastException) {
            throw e
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }
}
