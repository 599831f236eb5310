package com.drametec.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot

/**
 * Drawing surface for the brush studio: you scribble a stroke with your finger
 * and it renders instantly with the brush currently being edited, stamped
 * through a [BrushRenderer].
 *
 * It owns its own temporary bitmap rather than touching any document's layers.
 */
class StudioPad @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val renderer = BrushRenderer()
    private var paper: Bitmap? = null
    private var paperCanvas: Canvas? = null
    private var preset: BrushPreset? = null
    var inkColor: Int = Color.WHITE

    private var lastX = 0f
    private var lastY = 0f
    private var smoothX = 0f
    private var smoothY = 0f
    private var carry = 0f
    private var drawn = false

    /**
     * Only redraws the sample while the user hasn't drawn, so rebinding a preset keeps an existing
     * scribble.
     */
    fun bind(preset: BrushPreset) {
        this.preset = preset
        if (!drawn) redrawSample()
    }

    /** Clear what you drew and put the fresh example back. */
    fun reset(preset: BrushPreset) {
        this.preset = preset
        drawn = false
        redrawSample()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Degenerate sizes keep the previous paper. Any real resize replaces it, which discards
        // what was drawn and puts the sample back.
        if (w < 2 || h < 2) return
        paper = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        paperCanvas = Canvas(paper!!)
        redrawSample()
    }

    /**
     * Clears the pad and draws an example stroke with the CURRENT preset and ink,
     * sized to the whole pad.
     */
    private fun redrawSample() {
        val bmp = paper ?: return
        val c = paperCanvas ?: return
        // Clears before the preset check so a pad with no preset still shows blank paper.
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val p = preset ?: return
        BrushStrokePreview(context).also { sample ->
            sample.bind(p)
            sample.ink = inkColor
            sample.render(c, bmp.width.toFloat(), bmp.height.toFloat(), resources.displayMetrics.density)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paper?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val p = preset ?: return false
        val c = paperCanvas ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the gesture mid-stroke.
                parent?.requestDisallowInterceptTouchEvent(true)
                drawn = true
                lastX = event.x; lastY = event.y
                smoothX = event.x; smoothY = event.y
                // Spacing restarts at the down stamp, so leftover distance from the previous
                // stroke is not reused.
                carry = 0f
                stamp(c, p, event.x, event.y)
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                // Capping at 0.95 keeps the point moving at least 5% toward the finger. Example:
                // smoothX 100, finger 140, s 0.5 gives 120.
                val s = p.streamline.coerceIn(0f, 0.95f)
                val tx = smoothX + (event.x - smoothX) * (1f - s)
                val ty = smoothY + (event.y - smoothY) * (1f - s)
                walk(c, p, tx, ty)
                smoothX = tx; smoothY = ty
                lastX = tx; lastY = ty
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                parent?.requestDisallowInterceptTouchEvent(false)
        }
        // Returning true keeps the later MOVE events coming to this view.
        return true
    }

    private fun walk(canvas: Canvas, preset: BrushPreset, x: Float, y: Float) {
        val dx = x - lastX
        val dy = y - lastY
        val len = hypot(dx.toDouble(), dy.toDouble()).toFloat()
        // Near-zero moves stamp nothing, which also keeps the division by len below away from
        // zero.
        if (len < 0.5f) return
        val step = stepPx(preset)
        var traveled = step - carry
        while (traveled <= len) {
            val t = traveled / len
            stamp(canvas, preset, lastX + dx * t, lastY + dy * t)
            traveled += step
        }
        // Kept within [0, step] and read at the start of the next segment.
        carry = (len - (traveled - step)).coerceIn(0f, step)
    }

    private fun stepPx(preset: BrushPreset): Float {
        val size = radiusPx(preset) * 2f
        return BrushRenderer.spacing(preset, size)
    }

    /**
     * Brush size is fitted to the pad's height. [onSizeChanged] runs before the
     * first draw, so the paper bitmap already has the real pad dimensions here.
     */
    private fun radiusPx(preset: BrushPreset): Float {
        val bmp = paper
        val h = (bmp?.height ?: height).toFloat().coerceAtLeast(1f)
        // Example: a 500 px tall pad passes 210 px to BrushRenderer.size.
        val size = BrushRenderer.size(preset, h * 0.42f)
        return size / 2f
    }

    private fun stamp(canvas: Canvas, preset: BrushPreset, x: Float, y: Float) {
        val radius = radiusPx(preset)
        val opacity = BrushRenderer.opacity(preset, 1f)
        renderer.draw(canvas, preset, x, y, radius, opacity, inkColor)
    }

    override fun onDetachedFromWindow() {
        // The renderer belongs to this pad alone, so it is released with the view.
        renderer.release()
        super.onDetachedFromWindow()
    }
}
