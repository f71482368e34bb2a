/*
 * Declares how a presenter pushes card content into the view: a whole-list load, then mostly one
 * method per card model type, each carrying the item, its position and an optional second
 * position. Further signals mark loading start, refresh completion, empty state, per-card errors
 * and count changes. The interface fixes only the shapes of these calls and which arguments may be
 * null, and any list state they imply lives in the implementing view.
 */
package app.wellenia.presenter

import app.base.mvp.MvpView
import co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselModel
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.wellenia.CarouselEvents.CarouselEventsModel
import co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselModel
import co.valmera.app.data.model.wellenia.Continue.ContinueLearningModel
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.wellenia.Feedback.FeedbackModel
import co.valmera.app.data.model.wellenia.Fixed.FixedModel
import co.valmera.app.data.model.wellenia.FocusContent.FocusContentModel
import co.valmera.app.data.model.wellenia.Info.InfoTwoModel
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterModel
import co.valmera.app.data.model.wellenia.PaymentCarousel.PaymentCarouselCardModel
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardModel
import co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextModel
import co.valmera.app.data.model.wellenia.StatsCard.StatsCardModel
import co.valmera.app.data.model.wellenia.TextList.TextListModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselCardNew
import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.wellenia.ezcred.EzCredCardModel
import co.valmera.app.data.model.wellenia.gamesListing.GamesModel
import co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoModel
import co.valmera.app.data.model.wellenia.kycVideos.KycVideoModel
import co.valmera.app.data.model.wellenia.renleRel.RenleRelModel
import co.valmera.app.data.model.wellenia.renleRel.RenleRelModelNew
import co.valmera.app.data.model.wellenia.onboarding.OnboardingModel
import co.valmera.app.data.model.wellenia.purchaseCourse.PurchaseCourseDataModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicMyScheduleCardDataModel
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesData
import co.valmera.app.data.model.wellenia.webview.WebViewModel

/**
 * Extends MvpView, so every implementer must also provide that contract's members alongside the
 * card methods.
 */
interface WelleNiaView : MvpView {
    /**
     * Receives the whole list at once; cards and isFromRenderedData may be null.
     */
    fun onCardsLoaded(cards: ArrayList<WelleNiaModel>?, isFromRenderedData: Boolean?)
    /**
     * pos is required but newPosition, the slot the card moves to, may be null.
     */
    fun onCardResponse(cardsModel: CardResponseModel,pos: Int,newPosition: Int?)
    /**
     * This shape repeats across the per-type methods: the model is non-null and position is
     * required, but pos may be null, so implementations must handle a missing pos.
     */
    fun onCarouselNewCard(item: CarouselCardNew,position: Int,pos:Int?)
    fun onFeedbackCard(item: FeedbackModel,position: Int,pos:Int?)
    fun onCommonCard(item: DynamicCardCommonDataModel,position: Int,pos:Int?)
    fun onContinueLearningCard(item: ContinueLearningModel,position: Int,pos:Int?)
    fun onOnboardingCard(item: OnboardingModel,position: Int,pos:Int?)
    fun onFixedCard(item: FixedModel,position: Int,pos:Int?)
    fun onStaggeredTextCard(item: StaggeredTextModel,position: Int,pos:Int?)
    fun onPaymentCarouselCard(item: PaymentCarouselCardModel,position: Int,pos:Int?)
    fun onCarouselEventsCard(item: CarouselEventsModel,position: Int,pos:Int?)
    fun onPurchaseCourseCard(item: PurchaseCourseDataModel,position: Int,pos:Int?)
    fun onContentCarouselCard(item: ContentCarouselModel, position: Int, pos:Int?)
    fun onListingCard(item: ListingWithoutFilterModel,position: Int,pos:Int?)
    fun onCarouselWithTextCard(item: CarouselCardsWithTextModel,position: Int,pos:Int?)
    /**
     * onStatsTilesCard takes StatsTilesData, while onStatsCard below takes StatsCardModel; they
     * are separate methods with separate models.
     */
    fun onStatsTilesCard(item: StatsTilesData,position: Int,pos:Int?)
    fun onEzCredCard(item: EzCredCardModel,position: Int,pos:Int?)
    /**
     * onShareCardClicked, onShareCardHidden and onShareCardShown all take ShareCardModel, so a
     * share card reaches the view through three calls distinguished only by the method.
     */
    fun onShareCardClicked(item: ShareCardModel,position: Int,pos:Int?)
    fun onShareCardHidden(item: ShareCardModel,position: Int,pos:Int?)
    fun onShareCardShown(item: ShareCardModel,position: Int,pos:Int?)
    fun onInfoCard(item: InfoTwoModel,position: Int,pos:Int?)
    fun onRenleRelCard(item: RenleRelModel,position: Int,pos:Int?)
    fun onFocusContentCard(item: FocusContentModel,position: Int,pos:Int?)
    fun onKycVideoCard(item: KycVideoModel,position: Int,pos:Int?)
    fun onActionCarouselCard(item: ActionCarouselModel,position: Int,pos:Int?)
    fun onGamesCard(item: GamesModel,position: Int,pos:Int?)
    fun onWebViewCard(item: WebViewModel,position: Int,pos:Int?)
    fun onTextListCard(item: TextListModel,position: Int,pos:Int?)
    fun onCourseListingCard(item: CourseListingCardModel,position: Int,pos:Int?)
    fun onCourseFeedbackCard(item: CourseFeedbackModel,position: Int,pos:Int?)
    fun onInlineVideoCard(item: InlineVideoModel,position: Int,pos:Int?)
    /**
     * Separate from onRenleRelCard; each takes its own model type.
     */
    fun onRenleRelNewCard(item: RenleRelModelNew,position: Int,pos:Int?)
    /**
     * Takes DynamicMyScheduleCardDataModel, from the same model package as
     * DynamicCardCommonDataModel in onCommonCard.
     */
    fun onMyScheduleCard(item: DynamicMyScheduleCardDataModel,position: Int,pos:Int?)
    fun onStatsCard(item: StatsCardModel,position: Int,pos:Int?)
    /**
     * onRefreshComplete and onLoadingStarted carry no arguments, so any state they change lives in
     * the implementing view.
     */
    fun onRefreshComplete()
    fun onLoadingStarted()
    /**
     * itemCount defaults to null, so callers may report an error with only the card position.
     */
    fun onCardError(pos:Int,itemCount:Int?= null)
    /**
     * Both onCardCountChanged and onCardRemoved pass only a total count and not the card involved,
     * so the view cannot learn a removed index from these calls.
     */
    fun onCardCountChanged(totalCount: Int)
    /**
     * Same name as WelleNiaCallbacks.onRetry, but declared on a separate interface.
     */
    fun onRetry()
    /**
     * Declared apart from onCarouselNewCard, which takes CarouselCardNew, because this one takes
     * CarouselFeaturedCardModel.
     */
    fun onCarouselFeaturedCard(item: CarouselFeaturedCardModel,position: Int,pos:Int?)
    /**
     * Takes no arguments, so the view cannot tell from this call why the list is empty.
     */
    fun onEmptyState()
    fun onCardRemoved(totalCount: Int)
}
