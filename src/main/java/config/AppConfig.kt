package config

import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication

/** The organisation this build of the app is made for, as the build's resources name it. */
object AppConfig {
    @JvmStatic
    fun getOrgCode(): String = ValmeraApplication.context.getString(R.string.app_org_code)

    @JvmStatic
    fun getOrgId(): Int = ValmeraApplication.context.resources.getInteger(R.integer.app_org_id)
}
