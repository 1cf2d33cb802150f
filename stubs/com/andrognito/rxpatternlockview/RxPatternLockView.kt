// Replacement for the RxPatternLockView library (not served by any registry here): an RxJava 2
// Observable over a PatternLockView's finished drawings.
package com.andrognito.rxpatternlockview

import com.andrognito.patternlockview.PatternLockView
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent

import io.reactivex.Observable

object RxPatternLockView {

    /** Emits an event each time the user lifts the finger after drawing; disposing stops listening. */
    fun patternComplete(view: PatternLockView): Observable<PatternLockCompleteEvent> =
        Observable.create { emitter ->
            val listener: (List<PatternLockView.Dot>) -> Unit = { emitter.onNext(PatternLockCompleteEvent(it)) }
            view.addPatternLockListener(listener)
            emitter.setCancellable { view.removePatternLockListener(listener) }
        }
}
