package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData

/**
 * Opens deep links. A link whose screen is a URI (e.g. "https://...") is viewed as such; a screen
 * naming an Activity class of the app starts it; any other screen is sent as
 * "<packageName>://deeplink/<screen>?paramOne=..&paramTwo=..&userType=.." to the app's own
 * Activities (ACTION_VIEW, restricted to this package). The params also travel as extras
 * PARAM_SCREEN, PARAM_ONE, PARAM_TWO and PARAM_USER_TYPE.
 */
object DeeplinkNavigator {

    const val PARAM_SCREEN = "PARAM_SCREEN"
    const val PARAM_ONE = "PARAM_ONE"
    const val PARAM_TWO = "PARAM_TWO"
    const val PARAM_USER_TYPE = "PARAM_USER_TYPE"
    /** An Activity opens links for a result under this code (Zoom's sign-in hands back its code). */
    const val REQUEST_CODE = 10001

    @JvmStatic
    @JvmOverloads
    fun openDeeplink(context: Context?, deeplinkModel: DeeplinkModel?, userType: Int? = null) {
        if (context == null || deeplinkModel == null) return
        val intent = buildIntent(context, deeplinkModel, userType) ?: return
        start(context, intent)
    }

    @JvmStatic
    @JvmOverloads
    fun navigate(context: Context?, deeplinkModel: DeeplinkModel?, userType: Int? = null) =
        openDeeplink(context, deeplinkModel, userType)

    /** Plays a help video: its link is viewed with whatever app handles it. */
    @JvmStatic
    fun openHelpVideo(context: Context?, helpVideo: HelpVideoData?) {
        val url = helpVideo?.url
        if (context == null || url.isNullOrBlank()) return
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())))
    }

    @JvmStatic
    fun openVideo(context: Context?, helpVideo: HelpVideoData?) = openHelpVideo(context, helpVideo)

    /** The intent a link stands for, or null when it names nothing. */
    private fun buildIntent(context: Context, deeplinkModel: DeeplinkModel, userType: Int?): Intent? {
        val screen = deeplinkModel.screen?.trim()
        if (screen.isNullOrEmpty()) return null
        val uri = Uri.parse(screen)
        val intent = when {
            uri.scheme != null && uri.scheme!!.length > 1 -> Intent(Intent.ACTION_VIEW, uri)
            activityClass(screen) != null -> Intent(context, activityClass(screen))
            else -> Intent(Intent.ACTION_VIEW, Uri.Builder()
                .scheme(context.packageName)
                .authority("deeplink")
                .appendPath(screen)
                .apply {
                    deeplinkModel.paramOne?.let { appendQueryParameter("paramOne", it) }
                    deeplinkModel.paramTwo?.let { appendQueryParameter("paramTwo", it) }
                    userType?.let { appendQueryParameter("userType", it.toString()) }
                }
                .build()).setPackage(context.packageName)
        }
        intent.putExtra(PARAM_SCREEN, screen)
        intent.putExtra(PARAM_ONE, deeplinkModel.paramOne)
        intent.putExtra(PARAM_TWO, deeplinkModel.paramTwo)
        if (userType != null) intent.putExtra(PARAM_USER_TYPE, userType)
        return intent
    }

    private fun activityClass(name: String): Class<*>? = try {
        Class.forName(name).takeIf { Activity::class.java.isAssignableFrom(it) }
    } catch (e: Exception) {
        null
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            if (context is Activity) context.startActivityForResult(intent, REQUEST_CODE) else context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.w(e)
        }
    }
}
