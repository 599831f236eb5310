package com.drametec.app

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A slim vertical slider: a rounded track with a small rounded knob.
 * Drag (or tap) to set its value; bottom = [valueFrom], top = [valueTo].
 */
class VerticalSlider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    var valueFrom = 0f
    var valueTo = 100f
    var value: Float = 50f
        set(v) { field = v.coerceIn(valueFrom, valueTo); invalidate() }

    /** Fires on every drag position change. */
    var onChanged: ((Float) -> Unit)? = null
    /** Fires true when a drag starts, false when it ends. */
    var onDrag: ((Boolean) -> Unit)? = null

    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x3DFFFFFF }     // frosted rail
    private val knob = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFC8C8C8.toInt() }

    private val trackRect = RectF()
    private val knobRect = RectF()
    private val trackW = dp(28f)      // wide frosted rail
    private val knobW = dp(26f)
    private val knobH = dp(13f)

    private fun bounds(): FloatArray {           // (top, bottom) of the draggable value range
        // Insets by half the knob plus 3dp so the knob stays fully inside at both ends.
        val top = paddingTop + knobH / 2f + dp(3f)
        val bot = height - paddingBottom - knobH / 2f - dp(3f)
        return floatArrayOf(top, bot)
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val (top, bot) = bounds()
        // Too short to hold any range, so nothing is drawn.
        if (bot <= top) return
        // rail
        trackRect.set(cx - trackW / 2f, top - knobH / 2f, cx + trackW / 2f, bot + knobH / 2f)
        canvas.drawRoundRect(trackRect, trackW / 2f, trackW / 2f, track)
        // knob at current value
        val frac = ((value - valueFrom) / (valueTo - valueFrom).coerceAtLeast(0.0001f)).coerceIn(0f, 1f)
        val y = bot - frac * (bot - top)
        knobRect.set(cx - knobW / 2f, y - knobH / 2f, cx + knobW / 2f, y + knobH / 2f)
        canvas.drawRoundRect(knobRect, knobH / 2f, knobH / 2f, knob)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)   // don't let the parent steal the drag
                onDrag?.invoke(true)
                applyTouch(event.y); return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Re-requested on every move so the parent can't intercept later in the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                applyTouch(event.y); return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                onDrag?.invoke(false); return true
            }
            else -> return super.onTouchEvent(event)
        }
    }

    private fun applyTouch(y: Float) {
        val (top, bot) = bounds()
        if (bot <= top) return
        // Inverted because screen y grows downward. Example: top 20, bot 120, y 45 gives 0.75, so
        // 75 on 0..100.
        val frac = 1f - ((y - top) / (bot - top)).coerceIn(0f, 1f)
        value = valueFrom + frac * (valueTo - valueFrom)
        // Also fires on ACTION_DOWN, reporting the already clamped value. Setting value in code
        // doesn't fire it.
        onChanged?.invoke(value)
    }

    private fun dp(v: Float) = v * resources.displayMetrics.density
}
