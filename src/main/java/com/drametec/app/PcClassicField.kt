/*
 * Draws a saturation/brightness square for one hue from three stacked layers: the pure hue, a
 * white fade across and a black fade down. A ring at sat and bright is filled with the picked
 * colour. Setting hue rebuilds the gradients, and onSizeChanged resets the inset rectangle and
 * rebuilds them, so the gradients always span rect. A touch-down or drag maps the pointer into
 * rect, clamps it to 0..1, redraws and calls onChanged. sat and bright have plain setters, so
 * setting them from code moves the ring only on the next redraw.
 */
package com.drametec.app

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Saturation/brightness colour field: horizontal = saturation (white→hue),
 * vertical = brightness (dark at the bottom), hue fixed. Dragging places the
 * reticle and reports the new (sat, bright) through [onChanged].
 */
class PcClassicField @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : View(context, attrs) {

    var hue = 0f
        set(value) { field = value; buildShaders(); invalidate() }
    var sat = 1f        // 0..1 left→right
    var bright = 1f     // 0..1 bottom→top (1 = top/bright)
    var onChanged: ((Float, Float) -> Unit)? = null

    private val base = Paint(Paint.ANTI_ALIAS_FLAG)
    private val white = Paint(Paint.ANTI_ALIAS_FLAG)
    private val black = Paint(Paint.ANTI_ALIAS_FLAG)
    private val reticle = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = dp(2.4f); color = 0xFFFFFFFF.toInt()
    }
    private val rect = RectF()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The field is inset 2dp on every side within the view.
        rect.set(dp(2f), dp(2f), w - dp(2f), h - dp(2f))
        buildShaders()
    }

    private fun buildShaders() {
        // Before layout the width is 0 and rect is empty; a hue set earlier takes effect when
        // onSizeChanged calls this again.
        if (width <= 0) return
        base.shader = null
        base.color = Color.HSVToColor(floatArrayOf(hue, 1f, 1f))
        // Opaque white at the left fades to clear at the right, so the left edge is saturation 0.
        white.shader = LinearGradient(rect.left, 0f, rect.right, 0f,
            0xFFFFFFFF.toInt(), 0x00FFFFFF, Shader.TileMode.CLAMP)
        // Clear at the top to opaque black at the bottom, darkening toward brightness 0.
        black.shader = LinearGradient(0f, rect.top, 0f, rect.bottom,
            0x00000000, 0xFF000000.toInt(), Shader.TileMode.CLAMP)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val r = dp(8f)
        canvas.drawRoundRect(rect, r, r, base)
        canvas.drawRoundRect(rect, r, r, white)
        canvas.drawRoundRect(rect, r, r, black)
        val cx = rect.left + rect.width() * sat.coerceIn(0f, 1f)
        // Brightness is inverted on screen; with top 4, height 200 and bright 0.25, cy is 154.
        val cy = rect.top + rect.height() * (1f - bright.coerceIn(0f, 1f))
        val rr = dp(9f)
        canvas.drawCircle(cx, cy, rr, reticle)
        val inner = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.HSVToColor(floatArrayOf(hue, sat.coerceIn(0f, 1f), bright.coerceIn(0f, 1f)))
        }
        canvas.drawCircle(cx, cy, rr - dp(1.6f), inner)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Stops a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                // The 1px floor avoids dividing by zero before layout; touches left of rect clamp
                // to 0.
                sat = ((event.x - rect.left) / rect.width().coerceAtLeast(1f)).coerceIn(0f, 1f)
                bright = 1f - ((event.y - rect.top) / rect.height().coerceAtLeast(1f)).coerceIn(0f, 1f)
                invalidate()
                onChanged?.invoke(sat, bright)
                return true
            }
        }
        // Other actions fall through; returning true on ACTION_DOWN keeps the following moves
        // coming here.
        return super.onTouchEvent(event)
    }

    private fun dp(v: Float) = v * resources.displayMetrics.density
}
