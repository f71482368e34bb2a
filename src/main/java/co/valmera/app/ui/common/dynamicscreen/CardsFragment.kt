/*
 * Shows a list of home cards in two stages. loadCards asks the presenter for the list named by the
 * query. onCardsLoaded replaces the adapter's rows and starts one fetch per card, passing the
 * card's index as its slot. The presenter answers each fetch through one of the typed callbacks,
 * and each of them calls adapter.fill with that slot and an optional display position; onCardError
 * marks the slot as failed instead. Pull to refresh, onRetry and a saved picker choice all call
 * loadCards again. Subclasses can change the injection, the list loading and the deeplink opening.
 */
package co.valmera.app.ui.common.dynamicscreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.mvp.BaseFragment
import app.base.mvp.ViewModelFactory
import app.ui.sheets.CategoryPickerSheet
import app.ui.sheets.SubjectPickerSheet
import app.util.DeeplinkNavigator
import app.wellenia.presenter.CardTimerListener
import app.wellenia.presenter.WelleNiaMvpPresenter
import app.wellenia.presenter.WelleNiaView
import co.andrea.gmffe.R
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
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselCardNew
import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.wellenia.ezcred.EzCredCardModel
import co.valmera.app.data.model.wellenia.gamesListing.GamesModel
import co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoModel
import co.valmera.app.data.model.wellenia.kycVideos.KycVideoModel
import co.valmera.app.data.model.wellenia.onboarding.OnboardingModel
import co.valmera.app.data.model.wellenia.purchaseCourse.PurchaseCourseDataModel
import co.valmera.app.data.model.wellenia.renleRel.RenleRelModel
import co.valmera.app.data.model.wellenia.renleRel.RenleRelModelNew
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicMyScheduleCardDataModel
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesData
import co.valmera.app.data.model.wellenia.webview.WebViewModel
import co.valmera.app.utils.AppConstants.CardType
import javax.inject.Inject

/**
 * A list of home cards: the list the query (PARAM_QUERY) names, then each card's content,
 * fetched by its type with its own query and cache key. Pull to reload. Tapping a card opens its
 * deeplink: the category and subject pickers as sheets (the cards reload once a choice is saved),
 * any other screen through [openDeeplink].
 */
open class CardsFragment : BaseFragment(), WelleNiaView, CardTimerListener {

    /**
     * Set by inject(), which onCreateView calls before onAttach.
     */
    @Inject
    lateinit var presenter: WelleNiaMvpPresenter<WelleNiaView>
    /**
     * Read from the arguments in onCreateView; it is empty when the argument is missing.
     */
    private var query: String = ""
    /**
     * Created once per fragment instance, so it outlives a destroyed view; a later load replaces
     * its rows through show.
     */
    private val adapter = CardsAdapter()
    private lateinit var refresh: SwipeRefreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.activity_dynamic_screen, container, false)
        // Injection has to run before the presenter is used on the next line.
        inject()
        presenter.onAttach(this)
        query = arguments?.getString(PARAM_QUERY).orEmpty()

        val list = root.findViewById<RecyclerView>(R.id.rv_cards)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        refresh = root.findViewById(R.id.srl_cards)!!
        refresh.setOnRefreshListener { loadCards() }
        // The spinner shows from the start and stops at onRefreshComplete or at the first
        // onLoadingStarted.
        refresh.isRefreshing = true
        loadCards()
        return root
    }

    /** Injects this screen; a subclass injects itself under its own name. */
    open fun inject() = activityComponent().injectCardsFragment(this)

    /** Loads the list of cards, which comes back through onCardsLoaded. */
    open fun loadCards() = presenter.onCardSelected(query)

    override fun onCardsLoaded(cards: ArrayList<WelleNiaModel>?, isFromRenderedData: Boolean?) {
        // A null list clears every row.
        adapter.show(cards.orEmpty())
        onCardCountChanged(adapter.itemCount)
        // A non-empty list hides the empty-state text, which an earlier empty load may have left
        // visible.
        if (cards.isNullOrEmpty()) onEmptyState()
        else requireView().findViewById<TextView>(R.id.tv_no_cards)!!.visibility = View.GONE
        // The list index becomes the card's slot; the presenter passes it back to fill or fail.
        cards?.forEachIndexed { position, card -> fetchCard(card, position) }
    }

    /**
     * Each card type has its own fetch: most are reached through the presenter's dispatch by type
     * (retryFailedRequest, with the keys it reads), the rest directly; a type without one goes
     * through the common card query.
     */
    private fun fetchCard(card: WelleNiaModel, position: Int) {
        val q = card.query
        val key = card.cacheKey
        // Branches are tried in order: the six named types use their own fetch even though they
        // are also CardType values, every other CardType value goes through retryFailedRequest,
        // and only type strings outside the enum reach fetchCommonCard.
        when (card.type) {
            // No position is passed here, so this call does not tie the answer to a slot.
            CardType.SAFETY_NET.type -> presenter.fetchSafetyNetConfig(q, key)
            CardType.MY_SCHEDULE.type -> presenter.fetchMyScheduleCard(q, position, key)
            CardType.PURCHASE_COURSE_DESIGN_CARD.type -> presenter.onJoinClass(q, position, key)
            CardType.LIVE.type -> presenter.onCollapse(q, position, key)
            CardType.UPCOMING_LIVE_CLASSES.type -> presenter.fetchRenleRelNewCard(q, position, key)
            CardType.JW_INLINE_LIST.type -> presenter.fetchInlineVideoCard(q, position, key)
            in CardType.values().map { it.type } ->
                presenter.retryFailedRequest(bundleOf("QUERY" to q, "POSITION" to position, "CACHE_KEY" to key), card.type)
            else -> presenter.fetchCommonCard(card.type, q, position, key)
        }
    }

    /**
     * Called from a row's click; a card without a deeplink does nothing.
     */
    private fun openCard(card: WelleNiaModel) {
        val deeplink = card.deeplink ?: return
        // The pickers need the concrete factory type; the cast throws if viewModelFactory is of
        // another type.
        val factory = viewModelFactory as ViewModelFactory
        when (deeplink.screen) {
            // The category picker also gets the card's type under "card_type", empty when the type
            // is null; both pickers get this fragment as their listener.
            SCREEN_CATEGORY_PICKER -> CategoryPickerSheet(deeplink, factory, this, hashMapOf("card_type" to card.type.orEmpty()))
                .show(parentFragmentManager, SCREEN_CATEGORY_PICKER)
            SCREEN_SUBJECT_PICKER -> SubjectPickerSheet(deeplink, factory, this).show(parentFragmentManager, SCREEN_SUBJECT_PICKER)
            else -> openDeeplink(deeplink)
        }
    }

    /** Opens a card's deeplink through DeeplinkNavigator. */
    open fun openDeeplink(deeplink: DeeplinkModel) = DeeplinkNavigator.openDeeplink(requireActivity(), deeplink)

    /** A picker saved the user's choice: the cards follow it. */
    override fun onTimerElapsed() = loadCards()

    /**
     * Every card callback from here on reduces its model to its title, which is the only content a
     * row shows; the first position is the slot and the second is the optional new display index.
     */
    override fun onCardResponse(cardsModel: CardResponseModel, pos: Int, newPosition: Int?) = adapter.fill(pos, newPosition, cardsModel.title)
    override fun onCarouselNewCard(item: CarouselCardNew, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onFeedbackCard(item: FeedbackModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onCommonCard(item: DynamicCardCommonDataModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onContinueLearningCard(item: ContinueLearningModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onOnboardingCard(item: OnboardingModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onFixedCard(item: FixedModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onStaggeredTextCard(item: StaggeredTextModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onPaymentCarouselCard(item: PaymentCarouselCardModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onCarouselEventsCard(item: CarouselEventsModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onPurchaseCourseCard(item: PurchaseCourseDataModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onContentCarouselCard(item: ContentCarouselModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onListingCard(item: ListingWithoutFilterModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onCarouselWithTextCard(item: CarouselCardsWithTextModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onStatsTilesCard(item: StatsTilesData, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onEzCredCard(item: EzCredCardModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    /**
     * The share card's clicked, hidden and shown events also just fill the row, which marks it
     * loaded.
     */
    override fun onShareCardClicked(item: ShareCardModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onShareCardHidden(item: ShareCardModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onShareCardShown(item: ShareCardModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onInfoCard(item: InfoTwoModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onRenleRelCard(item: RenleRelModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onFocusContentCard(item: FocusContentModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onKycVideoCard(item: KycVideoModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onActionCarouselCard(item: ActionCarouselModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onGamesCard(item: GamesModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onWebViewCard(item: WebViewModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onTextListCard(item: TextListModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onCourseListingCard(item: CourseListingCardModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onCourseFeedbackCard(item: CourseFeedbackModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onInlineVideoCard(item: InlineVideoModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onRenleRelNewCard(item: RenleRelModelNew, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onMyScheduleCard(item: DynamicMyScheduleCardDataModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onStatsCard(item: StatsCardModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)
    override fun onCarouselFeaturedCard(item: CarouselFeaturedCardModel, position: Int, pos: Int?) = adapter.fill(position, pos, item.title)

    override fun onRefreshComplete() {
        refresh.isRefreshing = false
    }

    /** Called as each card's answer arrives. */
    override fun onLoadingStarted() {
        // As a result the spinner stops at the first card answer rather than the last.
        refresh.isRefreshing = false
    }

    /**
     * Only the slot is used; itemCount is ignored, and the row keeps its place.
     */
    override fun onCardError(pos: Int, itemCount: Int?) = adapter.fail(pos)

    override fun onCardCountChanged(totalCount: Int) {
        requireView().findViewById<TextView>(R.id.tv_cards_count)!!.text = getString(R.string.cards_count_x, totalCount)
    }

    /**
     * A retry reloads the whole list, not just the card that failed.
     */
    override fun onRetry() {
        loadCards()
    }

    override fun onEmptyState() {
        requireView().findViewById<TextView>(R.id.tv_no_cards)!!.visibility = View.VISIBLE
    }

    /**
     * Removing a card only updates the count label; the adapter's rows stay as they are.
     */
    override fun onCardRemoved(totalCount: Int) = onCardCountChanged(totalCount)

    override fun onDestroyView() {
        // Detaching here matches the attach in onCreateView, so a recreated view attaches again.
        presenter.onDetach()
        super.onDestroyView()
    }

    /**
     * One row per card: its title, and its content's title once fetched. Rows keep the slot the
     * list gave them (the presenter answers by that slot); [order] is the order they show in.
     */
    private inner class CardsAdapter : RecyclerView.Adapter<CardsAdapter.Holder>() {
        /**
         * A null content means the card is still loading; failed is set by fail and cleared by
         * fill.
         */
        private inner class Row(val card: WelleNiaModel) {
            var content: String? = null
            var failed = false
        }

        /**
         * Indexed by slot and never reordered, so a slot the presenter returns always finds its
         * own card.
         */
        private val rows = ArrayList<Row>()
        /**
         * Maps each display index to a slot; it always holds every index of rows exactly once.
         */
        private val order = ArrayList<Int>()

        /**
         * Rows start in list order, so display index equals slot until fill moves one.
         */
        fun show(cards: List<WelleNiaModel>) {
            rows.clear()
            order.clear()
            cards.forEachIndexed { slot, card ->
                rows.add(Row(card))
                order.add(slot)
            }
            notifyDataSetChanged()
        }

        /** The card in [slot] got its content; a [newPosition] the server gives moves it there. */
        fun fill(slot: Int, newPosition: Int?, content: String?) {
            // A slot outside the current rows, such as one from a longer earlier list, is ignored.
            val row = rows.getOrNull(slot) ?: return
            // A null title is stored as empty text so the row leaves the loading state, since
            // binding treats null as still loading.
            row.content = content.orEmpty()
            row.failed = false
            val shown = order.indexOf(slot)
            // The row is rebound at its current place before any move.
            notifyItemChanged(shown)
            // Example: order [0,1,2,3] and fill(3, 1): shown is 3, removing it gives [0,1,2],
            // inserting slot 3 at index 1 gives [0,3,1,2], and the move is notified from 3 to 1. A
            // position equal to the current one or outside the list moves nothing.
            if (newPosition != null && newPosition != shown && newPosition in order.indices) {
                order.removeAt(shown)
                order.add(newPosition, slot)
                notifyItemMoved(shown, newPosition)
            }
        }

        /**
         * A failed card keeps its place; only its row is rebound.
         */
        fun fail(slot: Int) {
            val row = rows.getOrNull(slot) ?: return
            row.failed = true
            notifyItemChanged(order.indexOf(slot))
        }

        /**
         * Uses the platform's two-line list item, filled through text1 and text2.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Translates the display position to its slot before reading the row.
            val row = rows[order[position]]
            // The listener is set on every bind, so a reused holder opens the card it now shows.
            holder.itemView.setOnClickListener { openCard(row.card) }
            // Falls back to the card type, then to empty text.
            holder.title.text = row.card.title ?: row.card.type.orEmpty()
            // A failure takes precedence over content, and fill clears the failure.
            holder.content.text = when {
                row.failed -> getString(R.string.card_not_loaded)
                row.content == null -> getString(R.string.card_loading)
                else -> row.content
            }
        }

        /**
         * The count comes from order, which is always the same size as rows.
         */
        override fun getItemCount() = order.size

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(android.R.id.text1)!!
            val content: TextView = view.findViewById(android.R.id.text2)!!
        }
    }

    companion object {
        /** The query naming the list of cards. */
        const val PARAM_QUERY = "PARAM_QUERY"

        /**
         * Builds the fragment with the query it will read in onCreateView.
         */
        fun newInstance(query: String) = CardsFragment().apply { arguments = bundleOf(PARAM_QUERY to query) }
        /** The screens of a card's deeplink that open the pickers (paramOne lists, paramTwo saves). */
        const val SCREEN_CATEGORY_PICKER = "CATEGORY_PICKER"
        const val SCREEN_SUBJECT_PICKER = "SUBJECT_PICKER"
    }
}
