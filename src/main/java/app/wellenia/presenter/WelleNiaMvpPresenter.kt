package app.wellenia.presenter

import android.os.Bundle
import app.base.mvp.MvpPresenter2
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.courseIn.SubCategoryModel
import co.valmera.app.data.model.wellenia.revampModels.ItemYourScheduleCardResponseModel

/**
 * What WelleNiaPresenter offers the home-cards screen. Each card fetch takes the card's query, its
 * slot position and its cache key, and answers through the WelleNiaView callback of that card.
 */
interface WelleNiaMvpPresenter<V : WelleNiaView> : MvpPresenter2<V> {
    /** Fetches the carousel cards with text card. */
    fun onLaunch(query: String?, position: Int, cacheKey: String?)
    /** Fetches the text list card. */
    fun onBookmark(query: String?, position: Int, cacheKey: String?)
    /** Fetches the info card. */
    fun onRestart(query: String?, position: Int, cacheKey: String?)
    /** Fetches the course listing card. */
    fun onEnroll(query: String?, position: Int, cacheKey: String?)
    /** Fetches the continue learning card. */
    fun onResume(query: String?, position: Int, cacheKey: String?)
    /** Fetches the fixed card. */
    fun onCancel(query: String?, position: Int, cacheKey: String?)
    /** Fetches the share card. */
    fun onHide(query: String?, position: Int, cacheKey: String?)
    /** Fetches the my schedule card. */
    fun fetchMyScheduleCard(query: String?, position: Int, cacheKey: String?)
    /** Fetches the staggered text card. */
    fun onShare(query: String?, position: Int, cacheKey: String?)
    /** Fetches the listing without filter card. */
    fun onFollow(query: String?, position: Int, cacheKey: String?)
    /** Fetches the featured carousel card. */
    fun onCheckIn(query: String?, position: Int, cacheKey: String?)
    /** Fetches the payment carousel card. */
    fun onMute(query: String?, position: Int, cacheKey: String?)
    /** Fetches the new course carousel card. */
    fun onReport(query: String?, position: Int, cacheKey: String?)
    /** Fetches the stats card. */
    fun onArchive(query: String?, position: Int, cacheKey: String?)
    /** Fetches the empty resource card. */
    fun onVote(query: String?, position: Int, cacheKey: String?)
    /** Fetches the action carousel card. */
    fun onDetails(query: String?, position: Int, cacheKey: String?)
    /** Fetches the carousel events card. */
    fun onAddToCart(query: String?, position: Int, cacheKey: String?)
    /** Fetches the banner (content) carousel card. */
    fun onBuyNow(query: String?, position: Int, cacheKey: String?)
    /** Fetches the web view card. */
    fun onPreview(query: String?, position: Int, cacheKey: String?)
    /** Fetches the EzCred credit card. */
    fun onPin(query: String?, position: Int, cacheKey: String?)
    /** Fetches the onboarding progress card. */
    fun onSubscribe(query: String?, position: Int, cacheKey: String?)
    /** Fetches the share app card. */
    fun onSkip(query: String?, position: Int, cacheKey: String?)
    /** Fetches the games listing card. */
    fun onDismiss(query: String?, position: Int, cacheKey: String?)
    /** Fetches the simple CTA heading card. */
    fun onOpenCourse(query: String?, position: Int, cacheKey: String?)
    /** Fetches the KYC / listing videos card. */
    fun onPlayVideo(query: String?, position: Int, cacheKey: String?)
    /** Fetches the focus content card. */
    fun onViewAll(query: String?, position: Int, cacheKey: String?)
    /** Fetches the purchase course card. */
    fun onJoinClass(query: String?, position: Int, cacheKey: String?)
    /** Fetches the live card. */
    fun onCollapse(query: String?, position: Int, cacheKey: String?)
    /** Fetches the upcoming live classes card. */
    fun fetchRenleRelNewCard(query: String?, position: Int, cacheKey: String?)
    /** Fetches the content-rating feedback card. */
    fun onExpand(query: String?, position: Int, cacheKey: String?)
    /** Fetches the star feedback card. */
    fun onRate(query: String?, position: Int, cacheKey: String?)
    /** Fetches the stats tiles card. */
    fun fetchStatsTilesCard(query: String?, position: Int, cacheKey: String?)
    /** Fetches the inline video card. */
    fun fetchInlineVideoCard(query: String?, position: Int, cacheKey: String?)

    /** Fetches a card of the given type through the common card query. */
    fun fetchCommonCard(type: String?, query: String?, position: Int, cacheKey: String?)

    /** Fetches the device-integrity settings and starts the check with them. */
    fun fetchSafetyNetConfig(query: String?, cacheKey: String?)

    /** Runs the fetch of a card type again from the QUERY, POSITION and CACHE_KEY in the bundle. */
    fun retryFailedRequest(bundle: Bundle?, type: String?)

    /** Loads the list of cards for the home query. */
    fun onCardSelected(query: String)

    fun onSubCategoryClicked(deeplinkModel: DeeplinkModel?, subCategoryModel: SubCategoryModel?, position: Int)

    fun getSpanCount(): Int

    fun fetchItemDetails(query: String, callback: (ItemYourScheduleCardResponseModel) -> Unit)
}
