package du

/** The Rx type that ValmeraApiService returns, under the name the files use. */
typealias l_2<T> = io.reactivex.Observable<T>
