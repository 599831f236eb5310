package com.drametec.app

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * Brush-size swatch: a flat, semi-transparent fill of the current color,
 * wrapped in a black ring and a thin white outer ring. Its diameter follows
 * the brush size, capped to fit inside the view.
 */
class SizeBadge @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : View(context, attrs) {

    var diameter = 40f
        set(v) { field = v.coerceAtLeast(2f); invalidate() }
    var swatch = 0xFF000000.toInt()
        set(v) { field = v; invalidate() }

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = 0xFFFFFFFF.toInt() }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f; val cy = height / 2f
        val d = resources.displayMetrics.density
        // Leaves a margin of 4 raw pixels, not dp, for the ring strokes, which are centred on r.
        val maxR = min(width, height) / 2f - 4f
        val r = (diameter / 2f).coerceAtMost(maxR)
        // flat fill of the current color at ~25% opacity
        fill.color = swatch; fill.alpha = 64
        canvas.drawCircle(cx, cy, r, fill)
        // black ring
        ring.color = 0xFF000000.toInt(); ring.strokeWidth = 2.2f * d
        canvas.drawCircle(cx, cy, r, ring)
        // thin white outer ring
        ring.color = 0xFFFFFFFF.toInt(); ring.strokeWidth = 1f * d
        canvas.drawCircle(cx, cy, r, ring)
    }
}
