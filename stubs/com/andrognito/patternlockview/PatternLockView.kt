// Replacement for the PatternLockView library's view (the library is not served by any registry
// here): a 3 x 3 grid of dots drawn as plain circles; the user draws a path through them by touch
// (each dot once), and lifting the finger hands the path to the listeners.
package com.andrognito.patternlockview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class PatternLockView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** One dot of the grid; row and column run 0..2 from the top left. */
    data class Dot(val row: Int, val column: Int)

    private val pattern = mutableListOf<Dot>()
    private val listeners = mutableListOf<(List<Dot>) -> Unit>()

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val pathPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 8f
    }

    /** Called with the drawn dots each time the finger lifts after drawing at least one. */
    fun addPatternLockListener(listener: (List<Dot>) -> Unit) {
        listeners.add(listener)
    }

    fun removePatternLockListener(listener: (List<Dot>) -> Unit) {
        listeners.remove(listener)
    }

    fun clearPattern() {
        pattern.clear()
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pattern.clear()
                addDotAt(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> addDotAt(event.x, event.y)
            MotionEvent.ACTION_UP -> if (pattern.isNotEmpty()) {
                val drawn = pattern.toList()
                for (listener in listeners.toList()) listener(drawn)
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 1 until pattern.size) {
            val from = pattern[i - 1]
            val to = pattern[i]
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), pathPaint)
        }
        for (row in 0 until SIZE) {
            for (column in 0 until SIZE) {
                val radius = if (Dot(row, column) in pattern) hitRadius() else hitRadius() / 3
                canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint)
            }
        }
    }

    private fun addDotAt(x: Float, y: Float) {
        if (width == 0 || height == 0) return
        val column = (x * SIZE / width).toInt()
        val row = (y * SIZE / height).toInt()
        if (row !in 0 until SIZE || column !in 0 until SIZE) return
        val dx = x - centerX(column)
        val dy = y - centerY(row)
        if (dx * dx + dy * dy > hitRadius() * hitRadius()) return
        val dot = Dot(row, column)
        if (dot in pattern) return
        pattern.add(dot)
        invalidate()
    }

    private fun centerX(column: Int): Float = (column + 0.5f) * width / SIZE

    private fun centerY(row: Int): Float = (row + 0.5f) * height / SIZE

    private fun hitRadius(): Float = minOf(width, height) * 0.35f / SIZE

    companion object {
        private const val SIZE = 3
    }
}
