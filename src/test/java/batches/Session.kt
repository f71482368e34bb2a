package batches

import co.valmera.app.ValmeraApplication
import com.google.gson.JsonParser
import org.robolectric.RuntimeEnvironment
import prefs.AppPreferencesHelper

/** The app's stored settings, as the login leaves them. */
fun prefs() = AppPreferencesHelper(RuntimeEnvironment.getApplication(), "valmera_pref_app")
