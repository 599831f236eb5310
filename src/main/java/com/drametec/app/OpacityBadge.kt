/*
 * Draws a rounded square of the swatch colour, made see-through by amount, over a repeating
 * two-tone checker, then an outline and a centred percentage label below it. Setting either
 * property redraws the view. The checker tile bitmap is built on the first draw and kept in
 * shaderBmp for later draws. All sizes are worked out in onDraw from the view's current size and
 * screen density.
 */
package com.drametec.app

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * A swatch in the active colour at the current opacity over a checker backdrop,
 * an outline ring, and a % read-out underneath.
 */
class OpacityBadge @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : View(context, attrs) {

    var swatch: Int = 0xFF000000.toInt(); set(value) { field = value; invalidate() }
    /**
     * Clamped so the alpha and the percentage stay in range; for example, 1.4 becomes 1.
     */
    var amount: Float = 1f                // 0..1
        set(value) { field = value.coerceIn(0f, 1f); invalidate() }

    private val checker = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; color = 0x33000000; strokeWidth = 1.5f
    }
    private val label = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt(); textAlign = Paint.Align.CENTER
        setShadowLayer(6f, 0f, 1f, 0xE6000000.toInt())
        typeface = android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL)
    }
    private val box = RectF()
    private var shaderBmp: android.graphics.Bitmap? = null

    override fun onDraw(canvas: Canvas) {
        val d = resources.displayMetrics.density
        // The square's side is 62% of the shorter dimension, centred horizontally; a 200x160 view
        // gives s=99.2 and l=50.4.
        val s = min(width, height) * 0.62f
        val l = (width - s) / 2f; val t = 6f * d
        box.set(l, t, l + s, t + s)
        val r = 14f * d
        // Checker backdrop so transparency reads as transparency.
        ring.strokeWidth = 1f * d
        if (shaderBmp == null) {
            // Hand-build a 2x2 checker tile.
            val cell = (8f * d).toInt().coerceAtLeast(4)
            val bmp = android.graphics.Bitmap.createBitmap(cell * 2, cell * 2, android.graphics.Bitmap.Config.ARGB_8888)
            val c = Canvas(bmp)
            val light = Paint().apply { color = 0xFFF2F2F4.toInt() }
            val darkp = Paint().apply { color = 0xFFC8C8CC.toInt() }
            // Light covers the whole tile, then dark fills the top-left and bottom-right
            // quadrants, so the repeated tile makes alternating squares.
            c.drawRect(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat(), light)
            c.drawRect(0f, 0f, cell.toFloat(), cell.toFloat(), darkp)
            c.drawRect(cell.toFloat(), cell.toFloat(), (cell * 2).toFloat(), (cell * 2).toFloat(), darkp)
            shaderBmp = bmp
        }
        checker.shader = android.graphics.BitmapShader(
            shaderBmp!!, android.graphics.Shader.TileMode.REPEAT,
            android.graphics.Shader.TileMode.REPEAT,
        )
        canvas.drawRoundRect(box, r, r, checker)
        // Alpha is applied after the colour because setting the colour also replaces alpha; amount
        // 0.5 gives alpha 127.
        fill.color = swatch; fill.alpha = (amount * 255).toInt()
        canvas.drawRoundRect(box, r, r, fill)
        // The ring is drawn last so it sits over both fills.
        canvas.drawRoundRect(box, r, r, ring)
        label.textSize = 16f * d
        // Truncates rather than rounds, so 0.999 shows 99%.
        val txt = "${(amount * 100).toInt()}%"
        canvas.drawText(txt, width / 2f, box.bottom + 22f * d, label)
    }
}
