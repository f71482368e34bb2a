package bv

/** RxJava's PublishSubject under the name the files use. */
typealias a_2<T> = io.reactivex.subjects.PublishSubject<T>
