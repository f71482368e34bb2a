/*
 * Declares callbacks for refresh, retry, URL and deeplink handling, timer setup and schedule card
 * clicks, plus one accessor that returns a DataManager.
 */
package app.wellenia.presenter

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.revampModels.YourScheduleCardsDataModel
import data.DataManager

interface WelleNiaCallbacks {

    fun getCardsState(): DataManager
    fun onRefresh()
    fun onRetry()
    fun onUrlClicked(url: String?,title: String?)
    fun onDeeplinkClicked(deeplink: DeeplinkModel?,isDissmissDialog:Boolean)
    fun onDeeplinkRedirect(from: DeeplinkModel?, to: DeeplinkModel?)
    /**
     * Both the deeplink and the parameter map are nullable, so implementations must accept either
     * being absent.
     */
    fun onDeeplinkWithParams(deeplink: DeeplinkModel?,map: HashMap<String,Any>?)
    fun onDeeplinkOpened(deeplink: DeeplinkModel?)
    fun setTimerRunning(delay: Long,isOpenDynamicCardApi: Boolean)
    fun onScheduleCardClicked(extra: Int,model:YourScheduleCardsDataModel)
}
