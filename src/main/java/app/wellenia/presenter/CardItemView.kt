/*
 * Declares the card actions a presenter handles for its view type V. Beyond the common action
 * signature, a few take deeplink and sub-category models, a title, or only an id. Two members
 * return data: getSpanCount directly and fetchItemDetails through a callback.
 */
package app.wellenia.presenter

import app.base.mvp.MvpPresenter2
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.courseIn.SubCategoryModel
import co.valmera.app.data.model.wellenia.revampModels.ItemYourScheduleCardResponseModel

/**
 * Presenter contract bound to a WelleNiaView subtype; most actions share the (id, pc,
 * cardType) signature.
 */
interface CardItemView<V : WelleNiaView> : MvpPresenter2<V> {
    /**
     * The first five actions name their first parameter id rather than cardId, so Kotlin callers
     * that use named arguments must match whichever name is declared here.
     */
    fun onPlayVideo(id: String, pc: Int, cardType: String)
    fun onJoinClass(id: String, pc: Int, cardType: String)
    fun onCancel(id: String, pc: Int, cardType: String)
    fun onCheckIn(id: String, pc: Int, cardType: String)
    fun onSkip(id: String, pc: Int, cardType: String)
    fun onHide(cardId: String, pc: Int,cardType: String)
    fun onDetails(cardId: String, pc: Int,cardType: String)
    fun onReport(cardId: String, pc: Int,cardType: String)
    fun onPreview(cardId: String, pc: Int,cardType: String)
    fun onDismiss(cardId: String, pc: Int,cardType: String)
    fun onArchive(cardId: String, pc: Int,cardType: String)
    fun onLaunch(cardId: String, pc: Int,cardType: String)
    fun onRetryCard(cardId: String, pc: Int,cardType: String)
    fun onAddToCart(cardId: String, pc: Int,cardType: String)
    fun onViewAll(cardId: String, pc: Int,cardType: String)
    /**
     * Both models and the position are passed instead of an id, and either model may be null, so
     * implementations must handle a missing deeplink or sub-category.
     */
    fun onSubCategoryClicked(deeplink: DeeplinkModel?, subCategory: SubCategoryModel?, pc: Int)
    fun onFollow(cardId: String, pc: Int,cardType: String)
    fun onCardSelected(cardId: String)
    fun onEnroll(cardId: String, pc: Int,cardType: String)
    fun onBuyNow(cardId: String, pc: Int,cardType: String)
    fun onRestart(cardId: String, pc: Int,cardType: String)
    fun onResume(cardId: String, pc: Int,cardType: String)
    fun onRate(cardId: String, pc: Int,cardType: String)
    fun onLike(cardId: String, pc: Int,cardType: String)
    fun onShare(cardId: String, pc: Int,cardType: String)
    fun onDownload(cardId: String, pc: Int,cardType: String)
    fun getSpanCount(): Int
    fun onBookmark(cardId: String, pc: Int,cardType: String)
    fun onOpenCourse(cardId: String, pc: Int,cardType: String)
    fun onMute(cardId: String, pc: Int,cardType: String)
    /**
     * The result arrives through callback rather than as a return value; nothing here fixes when,
     * on which thread, or whether it is invoked.
     */
    fun fetchItemDetails(cardItemId: String, callback: (ItemYourScheduleCardResponseModel) -> Unit)
    fun onRemind(cardId: String, pc: Int,cardType: String)
    fun onVote(cardId: String, pc: Int,cardType: String)
    fun onCollapse(cardId: String, pc: Int,cardType: String)
    fun onCardTitleChanged(cardId:String,cardTitle:String)
    fun onExpand(cardId:String,pc: Int,cardType: String)
    fun onPin(cardId:String,pc: Int,cardType: String)
    fun onSubscribe(cardId:String,pc: Int,cardType: String)
    /**
     * Combines the title from onCardTitleChanged with the usual pc and cardType.
     */
    fun onCardOpened(cardId:String,cardTitle:String,pc: Int,cardType: String)
}
