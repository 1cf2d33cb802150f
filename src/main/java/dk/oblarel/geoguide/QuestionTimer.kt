/*
 * Counts elapsed seconds on the main thread and publishes each as a formatted string through a
 * BehaviorSubject. A late subscriber gets the latest value at once.
 */
package dk.oblarel.geoguide

import android.text.format.DateUtils

import io.reactivex.subjects.BehaviorSubject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class QuestionTimer {
    val timerString: BehaviorSubject<String> = BehaviorSubject.create()
    private var time = 0L
    private val strBuilder = StringBuilder("mm:ss")

    private val uiJob = Job()
    private val scopeUI = CoroutineScope(Dispatchers.Main + uiJob)
    private var mTimerTask: Job? = null

    fun startTimer() {
        mTimerTask = scopeUI.launch {
            while (true) {
                // Incrementing before emitting makes the first value 00:01, and after 65 ticks it
                // reads 01:05.
                time++
                timerString.onNext(DateUtils.formatElapsedTime(strBuilder, time))
                delay(1000)
            }
        }
    }

    fun stopTimer() {
        mTimerTask?.cancel()
    }

    /**
     * stopTimer alone keeps the count, while reset zeroes it and starts counting again.
     */
    fun resetTimer() {
        stopTimer()
        time = 0
        startTimer()
    }
}
