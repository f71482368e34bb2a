package gu

import io.reactivex.disposables.Disposable

/** RxJava's disposables under the names the files use. */
typealias a_2 = io.reactivex.disposables.CompositeDisposable
typealias b_2 = Disposable

fun a_2.c(disposable: Disposable): Boolean = add(disposable)
