package app.wellenia.presenter

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter

/** BasePresenter.handleError with the card type as the retry tag, in the order the card fetches name them. */
fun BasePresenter<*>.handleError(ex: RetrofitException?, type: String?, bundle: Bundle? = null) =
    handleError(ex, bundle, type)
