/*
 * Loads each card's content through DataManager and hands it to the view, with requests on the io
 * scheduler and view calls on the ui scheduler. Most methods share one shape: check query and
 * cacheKey, wrap the query and token with buildQueryParams, then pass data, position and the
 * response's newPosition to a view callback. A failure marks the position as failed and stores
 * query, cache key and position in a Bundle tagged with a card type for handleError.
 * retryFailedRequest maps that tag and Bundle back to the method that failed. onCardSelected,
 * fetchItemDetails and onSubCategoryClicked follow their own routes.
 */
package app.wellenia.presenter

import android.os.Bundle
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.courseIn.SubCategoryModel
import co.valmera.app.data.model.wellenia.revampModels.ItemYourScheduleCardResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import safetynet.SafetyNetUtil
import scheduler.SchedulerProvider
import javax.inject.Inject

/**
 * Generic over the view type V. The constructor parameters are not declared as properties, so the
 * dataManager, schedulerProvider, compositeDisposable, view and isViewAttached used below come
 * from the supertypes. Every Rx subscription is added to compositeDisposable, so disposing it
 * cancels any request still in flight.
 */
class WelleNiaPresenter<V : WelleNiaView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), WelleNiaMvpPresenter<V>{

    /**
     * Fetches the carousel-with-text card for the slot at position. Every card method below
     * repeats these steps: subscribeOn(io) runs the DataManager call off the main thread, and
     * observeOn(ui) brings both callbacks back to it so they can touch the view. A response is
     * shown with onCarouselWithTextCard. A failure is tagged CAROUSEL_CARDS_WITH_TEXT_1, which
     * retryFailedRequest routes back to this method.
     */
    override fun onLaunch(query: String?, position: Int, cacheKey: String?) {


        // No request is made when either string is null or empty, and the card at position goes
        // straight to onCardError. For example, query = null and position = 3 give onCardError(3),
        // and nothing is added to compositeDisposable.
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * carousel cards with text
         */
        compositeDisposable.add(
            dataManager.getCarouselCardsWithText(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    // This runs for every delivered response before data is checked, so it also
                    // runs when the card then falls through to onCardError.
                    view.onLoadingStarted()

                    // A response with null data counts as a failed card. It is not passed to
                    // handleError, so no retry tag is stored for it.
                    response.data?.let {
                        // newPosition is read from the response and passed on unchanged next to
                        // the position the caller gave.
                        view.onCarouselWithTextCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    // Only the onCardError call above runs while detached; the view call and error
                    // handling below need an attached view.
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    // QUERY, CACHE_KEY and POSITION are the keys retryFailedRequest reads back, so
                    // renaming one here stops the replay of this card.
                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    // as? gives null for any throwable that is not a RetrofitException, so
                    // handleError then gets ex = null while type and bundle are still set.
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.CAROUSEL_CARDS_WITH_TEXT_1.type,
                        bundle = bundle
                    )
                })
        )

    }

    /**
     * Fetches the text-list card with getTextList and shows it with onTextListCard. Failures are
     * tagged TEXT_LIST, which retryFailedRequest maps back to this method with the saved query,
     * position and cache key.
     */
    override fun onBookmark(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * text list
         */
        compositeDisposable.add(
            dataManager.getTextList(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onTextListCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    // A new Bundle is built on each failure, so a later failure of the same card
                    // never carries values left over from an earlier one.
                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)

                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.TEXT_LIST.type,
                        bundle = bundle
                    )
                })
        )


    }

    /**
     * Loads the info card: getInfo feeds onInfoCard. Failures carry INFO_1, and retryFailedRequest
     * calls this method again for that tag.
     */
    override fun onRestart(query: String?, position: Int, cacheKey: String?) {


        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * info
         */
        compositeDisposable.add(
            dataManager.getInfo(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onInfoCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.INFO_1.type,
                        bundle = bundle
                    )
                })
        )


    }

    /**
     * Loads the course-listing card through getCourseListing and onCourseListingCard. Its failure
     * tag is COURSE_LISTING_FILTER_SORT_1, the branch retryFailedRequest uses to call this method
     * again.
     */
    override fun onEnroll(query: String?, position: Int, cacheKey: String?) {


        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * course listing
         */
        compositeDisposable.add(
            dataManager.getCourseListing(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onCourseListingCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.COURSE_LISTING_FILTER_SORT_1.type,
                        bundle = bundle
                    )
                })
        )



    }

    /**
     * Loads the continue-learning card from getContinueLearning and shows it through
     * onContinueLearningCard. Failures carry the CONTINUE tag, which the retry chain sends back
     * here.
     */
    override fun onResume(query: String?, position: Int, cacheKey: String?) {


        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }
        /**
         * continue
         */
        compositeDisposable.add(
            dataManager.getContinueLearning(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onContinueLearningCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.CONTINUE.type,
                        bundle = bundle
                    )
                })
        )


    }

    /**
     * getFixed supplies the card and onFixedCard shows it. FIXED is the failure tag, and
     * retryFailedRequest routes it back to this method.
     */
    override fun onCancel(query: String?, position: Int, cacheKey: String?) {


        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * fixed
         */
        compositeDisposable.add(
            dataManager.getFixed(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onFixedCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.FIXED.type,
                        bundle = bundle
                    )
                })
        )



    }

    /**
     * Fetches share-card info with getShareCardInfo and passes it to onShareCardHidden. Failures
     * are tagged SHARE, a different tag from the SHARE_APP_NEW used by onSkip; the retry chain
     * maps SHARE back here.
     */
    override fun onHide(query: String?, position: Int, cacheKey: String?) {


        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * share
         */
        compositeDisposable.add(
            dataManager.getShareCardInfo(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onShareCardHidden(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.SHARE.type,
                        bundle = bundle
                    )
                })
        )


    }

    /**
     * Fetches the schedule card. Failures are tagged UPCOMING_LIVE_CLASSES, the same type
     * fetchRenleRelNewCard uses. retryFailedRequest has no branch for that type.
     */
    override fun fetchMyScheduleCard(query: String?, position: Int, cacheKey: String?) {

        // The guard and the Rx steps are the same as in onLaunch; only the DataManager call and
        // the view callback differ.
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }
        /**
         * my schedule
         */
        compositeDisposable.add(
            dataManager.getDynamicSchedule(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        // Schedule data from getDynamicSchedule reaches the view here, together
                        // with the response's newPosition.
                        view.onMyScheduleCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.UPCOMING_LIVE_CLASSES.type,
                        bundle = bundle
                    )
                })
        )



    }

    /**
     * Loads the staggered-text card with getStaggeredText and shows it with onStaggeredTextCard.
     * Failures are tagged STAGGERED_TEXT, and retryFailedRequest calls this method for that tag.
     */
    override fun onShare(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * staggered text
         */
        compositeDisposable.add(
            dataManager.getStaggeredText(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onStaggeredTextCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.STAGGERED_TEXT.type,
                        bundle = bundle
                    )
                })
        )


    }

    /**
     * Loads a listing from getListingWithoutFilter into onListingCard. Failures are tagged
     * LISTING_WITHOUT_FILTER_SORT, which the retry chain maps back to this method.
     */
    override fun onFollow(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * listing without filter
         */
        compositeDisposable.add(
            dataManager.getListingWithoutFilter(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onListingCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.LISTING_WITHOUT_FILTER_SORT.type,
                        bundle = bundle
                    )
                })
        )


    }

    /**
     * Fetches the featured carousel with getCarouselFeaturedCard and shows it with
     * onCarouselFeaturedCard. The failure tag is COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG, and
     * retryFailedRequest routes that tag back here.
     */
    override fun onCheckIn(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * carousel featured card
         */
        compositeDisposable.add(
            dataManager.getCarouselFeaturedCard(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onCarouselFeaturedCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.type,
                        bundle = bundle
                    )
                })
        )


    }

    /**
     * Loads the payment carousel through getPaymentCarousel and onPaymentCarouselCard. Failures
     * are tagged PAYMENT_CAROUSEL_CARDS, which maps back to this method on retry.
     */
    override fun onMute(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * payment carousels
         */
        compositeDisposable.add(
            dataManager.getPaymentCarousel(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onPaymentCarouselCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.PAYMENT_CAROUSEL_CARDS.type,
                        bundle = bundle
                    )
                })
        )




    }

    /**
     * getCarouselCardNew supplies the carousel and onCarouselNewCard shows it. Failures carry
     * COURSE_IMAGE_CAROUSEL_NEW, and retryFailedRequest calls this method for that tag.
     */
    override fun onReport(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * course image carousel
         */
        compositeDisposable.add(
            dataManager.getCarouselCardNew(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onCarouselNewCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.COURSE_IMAGE_CAROUSEL_NEW.type,
                        bundle = bundle
                    )
                })
        )


    }

    /**
     * Loads the stats card with getStatsCard and onStatsCard. Its tag, STATS, is separate from the
     * STATS_TILES_CARD tag of fetchStatsTilesCard, so each one replays its own method.
     */
    override fun onArchive(query: String?, position: Int, cacheKey: String?) {


        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * stats
         */
        compositeDisposable.add(
            dataManager.getStatsCard(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onStatsCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.STATS.type,
                        bundle = bundle
                    )
                })
        )


    }

    /**
     * Fetches the empty-resource card with getEmptyResource. Failures are tagged EMPTY_RESOURCE
     * and replayed through this method.
     */
    override fun onVote(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * empty resource
         */
        compositeDisposable.add(
            dataManager.getEmptyResource(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        // This card goes to the generic onCardResponse callback rather than a
                        // callback named for its card type.
                        view.onCardResponse(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.EMPTY_RESOURCE.type,
                        bundle = bundle
                    )
                })
        )


    }

    /**
     * Loads the action carousel through getActionCarousel and onActionCarouselCard. Failures carry
     * ACTION_CAROUSEL, which retryFailedRequest maps back here.
     */
    override fun onDetails(query: String?, position: Int, cacheKey: String?) {


        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * action carousel
         */
        compositeDisposable.add(
            dataManager.getActionCarousel(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onActionCarouselCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.ACTION_CAROUSEL.type,
                        bundle = bundle
                    )
                })
        )






    }

    /**
     * Loads carousel events with getCarouselEvents and shows them with onCarouselEventsCard.
     * Failures are tagged CAROUSEL_EVENTS and replayed through this method.
     */
    override fun onAddToCart(query: String?, position: Int, cacheKey: String?) {


        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * carousel events
         */
        compositeDisposable.add(
            dataManager.getCarouselEvents(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onCarouselEventsCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.CAROUSEL_EVENTS.type,
                        bundle = bundle
                    )
                })
        )





    }

    /**
     * Fetches the content carousel with getContentCarousel and shows it with
     * onContentCarouselCard. The failure tag is BANNER_CAROUSEL, and the BANNER_CAROUSEL branch of
     * retryFailedRequest calls this method.
     */
    override fun onBuyNow(query: String?, position: Int, cacheKey: String?) {


        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * content carousel
         */
        compositeDisposable.add(
            dataManager.getContentCarousel(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onContentCarouselCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.BANNER_CAROUSEL.type,
                        bundle = bundle
                    )
                })
        )





    }

    /**
     * Loads the web-view card from getWebView into onWebViewCard. Failures are tagged WEB_VIEW,
     * which the retry chain sends back to this method.
     */
    override fun onPreview(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }
        /**
         * web view
         */
        compositeDisposable.add(
            dataManager.getWebView(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onWebViewCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.WEB_VIEW.type,
                        bundle = bundle
                    )
                })
        )





    }

    /**
     * getEzCredit supplies the card and onEzCredCard shows it. Failures carry EZ_CREDIT and are
     * replayed through this method.
     */
    override fun onPin(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * ez credit
         */
        compositeDisposable.add(
            dataManager.getEzCredit(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onEzCredCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.EZ_CREDIT.type,
                        bundle = bundle
                    )
                })
        )





    }

    /**
     * Loads the onboarding card with getOnboarding and onOnboardingCard. The tag is spelled
     * ONBOARDING_PROGESS here and in retryFailedRequest; both places must keep the same name for
     * the replay to match.
     */
    override fun onSubscribe(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * on boarding
         */
        compositeDisposable.add(
            dataManager.getOnboarding(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onOnboardingCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.ONBOARDING_PROGESS.type,
                        bundle = bundle
                    )
                })
        )
    }

    /**
     * Calls dataManager.shareCard and passes the result to onShareCardClicked. Failures are tagged
     * SHARE_APP_NEW and replayed through this method.
     */
    override fun onSkip(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * share app
         */
        compositeDisposable.add(
            dataManager.shareCard(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        // This is the only card method that feeds onShareCardClicked; onHide and
                        // onOpenCourse use other share callbacks.
                        view.onShareCardClicked(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.SHARE_APP_NEW.type,
                        bundle = bundle
                    )
                })
        )
    }

    /**
     * Loads the games listing from getGames into onGamesCard. Failures carry GAMES_LISTING, which
     * retryFailedRequest maps back here.
     */
    override fun onDismiss(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * Games listing
         */
        compositeDisposable.add(
            dataManager.getGames(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onGamesCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.GAMES_LISTING.type,
                        bundle = bundle
                    )
                })
        )
    }

    /**
     * Fetches the simple CTA heading with getSimpleCta. Failures are tagged SIMPLE_CTA_HEADING and
     * replayed through this method.
     */
    override fun onOpenCourse(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * Simple CTA heading
         */
        compositeDisposable.add(
            dataManager.getSimpleCta(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        // The CTA data goes to onShareCardShown, not to a callback named for CTA
                        // cards.
                        view.onShareCardShown(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.SIMPLE_CTA_HEADING.type,
                        bundle = bundle
                    )
                })
        )
    }

    /**
     * Loads the video listing with getKycVideo and shows it with onKycVideoCard. Failures are
     * tagged LISTING_VIDEOS, which the retry chain maps back to this method.
     */
    override fun onPlayVideo(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * Listing videos
         */
        compositeDisposable.add(
            dataManager.getKycVideo(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onKycVideoCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.LISTING_VIDEOS.type,
                        bundle = bundle
                    )
                })
        )
    }

    /**
     * Loads focus content through getFocusContent and onFocusContentCard. Failures carry
     * FOCUS_CONTENT, and retryFailedRequest calls this method for that tag.
     */
    override fun onViewAll(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * Focus content
         */
        compositeDisposable.add(
            dataManager.getFocusContent(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onFocusContentCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.FOCUS_CONTENT.type,
                        bundle = bundle
                    )
                })
        )
    }

    /**
     * Loads the purchase-course card from getPurchaseCourse into onPurchaseCourseCard. Failures
     * are tagged PURCHASE_COURSE_DESIGN_CARD.
     */
    override fun onJoinClass(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * Purchase course
         */
        compositeDisposable.add(
            dataManager.getPurchaseCourse(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onPurchaseCourseCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.PURCHASE_COURSE_DESIGN_CARD.type,
                        bundle = bundle
                    )
                })
        )
    }

    /**
     * Fetches data with getRenleRel and shows it with onRenleRelCard. Failures are tagged LIVE.
     */
    override fun onCollapse(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * live classes api
         */
        compositeDisposable.add(
            dataManager.getRenleRel(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onRenleRelCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.LIVE.type,
                        bundle = bundle
                    )
                })
        )
    }

    /**
     * Fetches data with getRenleRelNew and shows it with onRenleRelNewCard. Its tag,
     * UPCOMING_LIVE_CLASSES, is also used by fetchMyScheduleCard, so only the bundle's QUERY and
     * CACHE_KEY tell these two failures apart.
     */
    override fun fetchRenleRelNewCard(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * upcoming live classes
         */
        compositeDisposable.add(
            dataManager.getRenleRelNew(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onRenleRelNewCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.UPCOMING_LIVE_CLASSES.type,
                        bundle = bundle
                    )
                })
        )
    }


    /**
     * Loads the content-rating card with getFeedbackContentRating and shows it with
     * onCourseFeedbackCard. Failures carry FEEDBACK_CONTENT_RATING and are replayed through this
     * method.
     */
    override fun onExpand(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * feedback content rating
         */
        compositeDisposable.add(
            dataManager.getFeedbackContentRating(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onCourseFeedbackCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.FEEDBACK_CONTENT_RATING.type,
                        bundle = bundle
                    )
                })
        )
    }

    /**
     * Loads the feedback card with getFeedback and onFeedbackCard. Failures are tagged
     * FEEDBACK_STAR, which retryFailedRequest maps back here.
     */
    override fun onRate(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * feedback
         */
        compositeDisposable.add(
            dataManager.getFeedback(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onFeedbackCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.FEEDBACK_STAR.type,
                        bundle = bundle
                    )
                })
        )
    }

    /**
     * Loads stats tiles from getStatsTiles into onStatsTilesCard. Failures are tagged
     * STATS_TILES_CARD, the last branch of retryFailedRequest, which calls this method again.
     */
    override fun fetchStatsTilesCard(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * stats tiles
         */
        compositeDisposable.add(
            dataManager.getStatsTiles(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onStatsTilesCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.STATS_TILES_CARD.type,
                        bundle = bundle
                    )
                })
        )
    }

    /**
     * Fetches the inline video list with getInlineVideo and shows it with onInlineVideoCard.
     * Failures are tagged JW_INLINE_LIST.
     */
    override fun fetchInlineVideoCard(query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * inline video list
         */
        compositeDisposable.add(
            dataManager.getInlineVideo(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onInlineVideoCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = AppConstants.CardType.JW_INLINE_LIST.type,
                        bundle = bundle
                    )
                })
        )
    }

    /**
     * Loads any card through the one shared endpoint, getDynamicCardCommon, and shows it with
     * onCommonCard; only the failure tag varies, taken from the type argument. If that type equals
     * one of retryFailedRequest's tags, a retry calls that branch's method rather than this one.
     */
    override fun fetchCommonCard(type: String?, query: String?, position: Int, cacheKey: String?) {

        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            view.onCardError(position)
            return
        }

        /**
         * common card, errors are reported with the given card type
         */
        compositeDisposable.add(
            dataManager.getDynamicCardCommon(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        view.onCommonCard(it, position, response.newPosition)
                    } ?: view.onCardError(position)

                }, {throwable ->
                    view.onCardError(position)

                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    val bundle = Bundle()
                    bundle.putString("QUERY", query)
                    bundle.putString("CACHE_KEY", cacheKey)
                    bundle.putInt("POSITION", position)
                    // The caller's type is used as the tag unchanged. A null type is passed on as
                    // null, and retryFailedRequest returns at once for a null type.
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = type,
                        bundle = bundle
                    )
                })
        )
    }

    /**
     * Fetches integrity-check settings rather than a card, so it takes no position and shows no
     * error to the view, either on bad input or on failure.
     */
    override fun fetchSafetyNetConfig(query: String?, cacheKey: String?) {

        // Null or empty input just returns. With no position there is no card to mark as failed.
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            return
        }

        /**
         * safety net config, kept on the application and handed to the integrity check
         */
        compositeDisposable.add(
            dataManager.getSafetyNet(buildQueryParams(query), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    response.data?.let {
                        // The whole data object is stored on the application instance before the
                        // check is started, so it is already set when initIntegrityCheck runs.
                        ValmeraApplication.getInstance().safetyNetResponse = it
                        // Null fields are passed as empty strings, and isPlayIntegrityOn() comes
                        // from the same response. When data is null, neither this step nor the
                        // store above runs.
                        SafetyNetUtil.initIntegrityCheck(
                            dataManager,
                            it.apiKey ?: "",
                            it.nonce ?: "",
                            it.isPlayIntegrityOn(),
                            it.projectId ?: ""
                        )
                    }

                }, {
                    // Errors stop here: no view call and no handleError, so no retry tag is stored
                    // for this request.
                    if (!isViewAttached) return@subscribe
                })
        )
    }

    /**
     * Replays a failed request from the type tag and Bundle that the failing method saved. The
     * if-else chain compares type with each tag in turn and calls only the first match. A type
     * with no branch, such as LIVE, JW_INLINE_LIST or PURCHASE_COURSE_DESIGN_CARD, falls through
     * and nothing runs.
     */
    override fun retryFailedRequest(bundle: Bundle?, type: String?) {
        // A null type returns before the bundle is read, and a null bundle skips the let block
        // below, so neither case does anything.
        if (type == null) return

        bundle?.let {

            // A missing QUERY or CACHE_KEY reads as null, and the card method then calls
            // onCardError at the stored position instead of making a request.
            val query = it.getString("QUERY")
            // getInt gives 0 when POSITION is absent, as in the bundles of onCardSelected and
            // fetchItemDetails, which store only FETCH_HOME_QUERY; their branches do not read it.
            val position = it.getInt("POSITION")
            val cacheKey = it.getString("CACHE_KEY")

            // The two string tags are checked first and read FETCH_HOME_QUERY instead of the card
            // keys. For example, type FETCH_HOME_CARDS_API with FETCH_HOME_QUERY = q runs
            // onCardSelected(q), which reloads the whole card list.
            if(type == "FETCH_HOME_CARDS_API"){
                onCardSelected(it.getString("FETCH_HOME_QUERY", ""))
            }else if(type == "FETCH_ITEM_DETAILS_API"){
                val itemQuery = it.getString("FETCH_HOME_QUERY", "")
                // remove takes the stored callback out before the call, and fetchItemDetails
                // stores it again if the request fails once more. When no callback is stored for
                // the query, nothing is fetched.
                itemDetailsCallbacks.remove(itemQuery)?.let { callback -> fetchItemDetails(itemQuery, callback) }
            }else if(type == AppConstants.CardType.TEXT_LIST.type){
                onBookmark(query, position, cacheKey)
            }else if(type == AppConstants.CardType.STAGGERED_TEXT.type){
                onShare(query, position, cacheKey)
            }else if(type == AppConstants.CardType.INFO_1.type){
                onRestart(query, position, cacheKey)
            }else if(type == AppConstants.CardType.FEEDBACK_CONTENT_RATING.type){
                onExpand(query, position, cacheKey)
            }else if(type == AppConstants.CardType.FEEDBACK_STAR.type){
                onRate(query, position, cacheKey)
            }else if(type == AppConstants.CardType.COURSE_LISTING_FILTER_SORT_1.type){
                onEnroll(query, position, cacheKey)
            }else if(type == AppConstants.CardType.CONTINUE.type){
                onResume(query, position, cacheKey)
            }else if(type == AppConstants.CardType.FIXED.type){
                onCancel(query, position, cacheKey)
            }else if(type == AppConstants.CardType.SHARE.type){
                onHide(query, position, cacheKey)
            }else if(type == AppConstants.CardType.FOCUS_CONTENT.type){
                onViewAll(query, position, cacheKey)
            }else if(type == AppConstants.CardType.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.type){
                onCheckIn(query, position, cacheKey)
            }else if(type == AppConstants.CardType.LISTING_WITHOUT_FILTER_SORT.type){
                onFollow(query, position, cacheKey)
            }else if (type == AppConstants.CardType.CAROUSEL_CARDS_WITH_TEXT_1.type){
                onLaunch(query, position, cacheKey)
            }else if(type == AppConstants.CardType.PAYMENT_CAROUSEL_CARDS.type){
                onMute(query, position, cacheKey)
            }else if(type == AppConstants.CardType.EMPTY_RESOURCE.type){
                onVote(query, position, cacheKey)
            }else if(type == AppConstants.CardType.STATS.type){
                onArchive(query, position, cacheKey)
            }else if(type == AppConstants.CardType.ACTION_CAROUSEL.type){
                onDetails(query, position, cacheKey)
            }else if(type == AppConstants.CardType.CAROUSEL_EVENTS.type){
                onAddToCart(query, position, cacheKey)
            }else if(type == AppConstants.CardType.BANNER_CAROUSEL.type){
                onBuyNow(query, position, cacheKey)
            }else if(type == AppConstants.CardType.WEB_VIEW.type){
                onPreview(query, position, cacheKey)
            }else if(type == AppConstants.CardType.EZ_CREDIT.type){
                onPin(query, position, cacheKey)
            }else if(type == AppConstants.CardType.ONBOARDING_PROGESS.type){
                onSubscribe(query, position, cacheKey)
            }else if(type == AppConstants.CardType.SHARE_APP_NEW.type){
                onSkip(query, position, cacheKey)
            }else if(type == AppConstants.CardType.GAMES_LISTING.type){
                onDismiss(query, position, cacheKey)
            }else if(type == AppConstants.CardType.SIMPLE_CTA_HEADING.type){
                onOpenCourse(query, position, cacheKey)
            }else if(type == AppConstants.CardType.LISTING_VIDEOS.type){
                onPlayVideo(query, position, cacheKey)
            }else if(type == AppConstants.CardType.COURSE_IMAGE_CAROUSEL_NEW.type){
                onReport(query, position, cacheKey)
            }else if(type == AppConstants.CardType.STATS_TILES_CARD.type){
                fetchStatsTilesCard(query, position, cacheKey)
            }
        }
    }

    /**
     * Loads the list of cards for the screen rather than one card's content. The query takes no
     * cacheKey, and this method does not check it for emptiness.
     */
    override fun onCardSelected(query: String) {


        // This is called before the request is made, so it runs even when the request later fails.
        view.onRefreshComplete()

        compositeDisposable.add(
            dataManager.getFetchCards(buildQueryParams(query))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    // When the response has no data or no withAuth, both arguments become null,
                    // and onCardsLoaded receives the nulls rather than an error.
                    view.onCardsLoaded(response.data?.withAuth?.cards,
                                        response.data?.isFromRenderedData())

                }, {throwable ->
                    if (!isViewAttached) return@subscribe

                    view.onLoadingStarted()

                    // Unlike the card methods, a failure here does not call onCardError. The query
                    // is saved under FETCH_HOME_QUERY and tagged FETCH_HOME_CARDS_API, the first
                    // branch of retryFailedRequest.
                    val bundle = Bundle()
                    bundle.putString("FETCH_HOME_QUERY", query)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = "FETCH_HOME_CARDS_API",
                        bundle = bundle
                    )
                })
        )
    }

    /**
     * Sends the sub-category edit with the access token and the deeplink's paramOne; a null
     * deeplinkModel passes null for it. Both outcomes put the view in its empty state: success
     * then calls onRetry, and failure goes to handleError.
     */
    override fun onSubCategoryClicked(
        deeplinkModel: DeeplinkModel?,
        subCategoryModel: SubCategoryModel?,
        position: Int
    ) {
        compositeDisposable.add(
            dataManager.editSubCategory(
                dataManager.getAccessToken(),
                deeplinkModel?.paramOne,
                buildSubCategoryParams(subCategoryModel, position)
            ).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ root ->
                    handleEditUserSubCategoryApiResponse(root)
                }, {
                    // Any throwable, Retrofit or not, goes to the same handler, which narrows it
                    // with as?.
                    handleEditUserSubCategoryApiError(it)
                })
        )
    }

    /**
     * Builds the edit body. Gson adds a null model field as a JSON null, not by leaving it out.
     * For example, two sub-categories give subCategoryList [{id, parentId, isSelected}, {id,
     * parentId, isSelected}], each with its own isSelected.
     */
    fun buildSubCategoryParams(subCategoryModel: SubCategoryModel?, position: Int): JsonObject {
        val json = JsonObject()
        json.addProperty("addCategory", subCategoryModel?.addCategory)
        json.addProperty("addSubCategory", subCategoryModel?.addSubCategory)
        json.addProperty("editScreenName", subCategoryModel?.editScreenName)

        val array = JsonArray()
        // A null model or a null list skips the loop, leaving the array empty.
        subCategoryModel?.subCategoryList?.forEach {
            val subCategoryItemJson = JsonObject()
            subCategoryItemJson.addProperty("id", it.id)
            subCategoryItemJson.addProperty("parentId", it.parentId)
            // Every item is sent with its own isSelected value.
            subCategoryItemJson.addProperty("isSelected", it.isSelected)
            array.add(subCategoryItemJson)
        }
        // An empty array is left out, so the key is missing rather than []. For example, a model
        // with an empty subCategoryList yields only addCategory, addSubCategory and
        // editScreenName.
        if (array.size() > 0) {
            json.add("subCategoryList", array)
        }
        return json
    }

    /**
     * The response body is not read; any success, whatever it holds, shows the empty state and
     * then calls onRetry.
     */
    private fun handleEditUserSubCategoryApiResponse(response: BaseResponseModel?) {
        view.onEmptyState()
        view.onRetry()
    }

    /**
     * The view is put in its empty state first. The failure then goes to handleError with null as
     * the second argument and no bundle argument.
     */
    private fun handleEditUserSubCategoryApiError(throwable: Throwable) {
        view.onEmptyState()
        handleError(throwable as? RetrofitException, null)
    }

    /**
     * Delegates to DataManager with no caching here, so each call reads the value again.
     */
    override fun getSpanCount(): Int {
        return dataManager.getSpanCount()
    }

    /**
     * Wraps a query in the request body {query, variables}. For example, query = q with a
     * logged-in student 42 gives {"query":"q","variables":{"token":<access
     * token>,"studentId":"42"}}. No caller in this class passes null, because each card method
     * checks the query first.
     */
    fun buildQueryParams(query: String?): JsonObject{
        val dataObject = JsonObject()
        dataObject.addProperty("query", query)
        dataObject.add("variables", buildAuthParams())
        return dataObject
    }

    /**
     * Builds the variables object fresh on each call, so a changed token or login state shows up
     * in the next request. The token is always added. studentId is added only when isLoggedIn() is
     * true, converted with toString, so an id of 42 becomes the string "42".
     */
    fun buildAuthParams(): JsonObject{
        val params = JsonObject()
        params.addProperty("token", dataManager.getAccessToken())
        if(isLoggedIn())
            params.addProperty("studentId", dataManager.getStudentId().toString())
        return params
    }

    /** The callbacks of failed item details requests, by query, for their retry. */
    private val itemDetailsCallbacks = HashMap<String, (ItemYourScheduleCardResponseModel) -> Unit>()

    /**
     * Fetches one item's details for a caller-supplied callback instead of a view method, with no
     * check on the query. While a view is attached, the callback gets one call per request: the
     * response marked RESPONSE_SUCCESS, or a new model marked RESPONSE_FAIL. A second failure for
     * the same query overwrites the stored callback, so only the latest one is replayed.
     */
    override fun fetchItemDetails(
        query: String,
        callback : (ItemYourScheduleCardResponseModel) -> Unit) {

        compositeDisposable.add(
            dataManager.getItemDetails(buildQueryParams(query))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({response ->
                    if (!isViewAttached) return@subscribe
                    // The status is the only thing that sets a real response apart from the
                    // failure model built below.
                    response.responseStatus = RESPONSE_SUCCESS
                    callback.invoke(response)
                }, {throwable ->
                    if (!isViewAttached) return@subscribe

                    // The failure model carries only a status; its other fields keep whatever the
                    // model's constructor sets.
                    val modelResponse =  ItemYourScheduleCardResponseModel()
                    modelResponse.responseStatus = RESPONSE_FAIL
                    callback.invoke(modelResponse)

                    // This failure is saved as FETCH_ITEM_DETAILS_API with the query, and the
                    // callback is kept, so a replay through retryFailedRequest reruns this method.
                    itemDetailsCallbacks[query] = callback
                    val bundle = Bundle()
                    bundle.putString("FETCH_HOME_QUERY", query)
                    handleError(
                        ex = throwable as? RetrofitException,
                        type = "FETCH_ITEM_DETAILS_API",
                        bundle = bundle
                    )
                })
        )
    }

    /**
     * These are the values fetchItemDetails writes to responseStatus: 0 for a delivered response
     * and 1 for the failure model.
     */
    companion object {
        private const val RESPONSE_SUCCESS = 0
        private const val RESPONSE_FAIL = 1
    }
}
