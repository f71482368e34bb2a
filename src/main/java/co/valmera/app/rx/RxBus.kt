package co.valmera.app.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The app-wide event bus: screens send events and others observe them. */
class RxBus {
    private val bus = PublishSubject.create<Any>()

    fun send(event: Any) = bus.onNext(event)

    fun toObservable(): Observable<Any> = bus
}
