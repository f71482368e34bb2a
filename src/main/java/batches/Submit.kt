package batches

import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Sends [call]; once the server took it, [done] gets the answer, else the server's message shows. */
fun <T : Any> BaseActivity.submit(call: Observable<T>, done: (T) -> Unit) {
    showLoading()
    call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
        hideLoading()
        done(it)
    }, {
        hideLoading()
        showError((it as? RetrofitException)?.errorMessage)
    })
}
