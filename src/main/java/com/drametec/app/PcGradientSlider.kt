/*
 * Draws a horizontal slider with an optional label on the left, a rounded gradient track, a round
 * knob placed at the fraction `progress`, and a numeric readout on the right. Setting `kind`,
 * `baseColor` or `progress` invalidates the view, so `onDraw` rebuilds the shader, knob color and
 * readout from the current state on each draw. Touch down and move map the finger's x back to
 * `progress` using the same left and right insets as `onDraw`, then notify `onChanged`. The two
 * inset calculations must stay identical, or the knob will drift away from the finger.
 */
package com.drametec.app

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * Slider with a thick, rounded gradient track, a round knob and a value
 * readout on the right. The gradient depends on [kind]; HUE is constant,
 * the others are built from [baseColor].
 */
class PcGradientSlider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : View(context, attrs) {

    enum class Kind { HUE, SATURATION, BRIGHTNESS, RED, GREEN, BLUE }

    var kind: Kind = Kind.HUE
        set(v) { field = v; invalidate() }

    /** Base color used by non-HUE gradients and knob fills. */
    var baseColor: Int = 0xFFFF0000.toInt()
        set(v) { field = v; invalidate() }

    /**
     * Clamped to 0..1 on every assignment, so touch code and outside callers cannot push the knob
     * off the track.
     */
    var progress = 0.5f
        set(v) { field = v.coerceIn(0f, 1f); invalidate() }

    private var label: String = ""
    /**
     * Called only from `onTouchEvent`; setting `progress` from code does not call it.
     */
    var onChanged: ((Float) -> Unit)? = null

    private var valueText = ""

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        textSize = sp(15f)
        typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
    }
    private val valuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        textSize = sp(15f)
        textAlign = Paint.Align.RIGHT
        typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
    }
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val knobFill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val knobRing = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = dp(1.6f); color = 0x99FFFFFF.toInt()
    }
    private val rect = RectF()

    init {
        context.obtainStyledAttributes(attrs, R.styleable.PcGradientSlider).apply {
            label = getString(R.styleable.PcGradientSlider_pcLabel).orEmpty()
            recycle()
        }
    }

    fun setLabel(value: String) {
        label = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val midY = height / 2f
        // Left inset is 6dp without a label and 32dp with one; `onTouchEvent` repeats these
        // numbers, and `right` must also match there.
        val left = dp(if (label.isEmpty()) 6f else 32f)
        val right = width - dp(52f)                  // leave room for value text
        val trackH = dp(5f)

        if (label.isNotEmpty()) {
            // Because ascent is negative, subtracting half of (descent + ascent) moves the
            // baseline down so the glyphs are centered on `midY`.
            canvas.drawText(label, 0f, midY - (labelPaint.descent() + labelPaint.ascent()) / 2f, labelPaint)
        }

        // thick rounded gradient track
        rect.set(left, midY - trackH / 2f, right, midY + trackH / 2f)
        // The shader is rebuilt on every draw because its endpoints depend on the current width
        // and its colors depend on `kind` and `baseColor`.
        trackPaint.shader = buildShader(left, right)
        canvas.drawRoundRect(rect, trackH / 2f, trackH / 2f, trackPaint)

        // round knob: white for BRIGHTNESS, otherwise the color at the current position
        val kx = left + (right - left) * progress
        val kr = dp(9.5f)
        knobFill.color = if (kind == Kind.BRIGHTNESS) 0xFFFFFFFF.toInt() else currentColor()
        canvas.drawCircle(kx, midY, kr, knobFill)
        canvas.drawCircle(kx, midY, kr, knobRing)

        // Scales progress per kind: 0.5 gives "180°" for HUE, "50%" for SATURATION and BRIGHTNESS,
        // and "128" for RGB (127.5 rounds up).
        valueText = when (kind) {
            Kind.HUE -> "${(progress * 360f).roundToInt()}°"
            Kind.SATURATION -> "${(progress * 100f).roundToInt()}%"
            Kind.BRIGHTNESS -> "${(progress * 100f).roundToInt()}%"
            Kind.RED, Kind.GREEN, Kind.BLUE -> "${(progress * 255f).roundToInt()}"
        }
        canvas.drawText(
            valueText, width.toFloat(),
            midY - (valuePaint.descent() + valuePaint.ascent()) / 2f, valuePaint,
        )
    }

    private fun currentColor(): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(baseColor, hsv)
        return when (kind) {
            Kind.HUE -> Color.HSVToColor(floatArrayOf(progress * 360f, 1f, 1f))
            // Raises the base color's brightness to at least 0.85. For example, a base value of
            // 0.4 gives the knob a value of 0.85.
            Kind.SATURATION -> Color.HSVToColor(floatArrayOf(hsv[0], progress, hsv[2].coerceAtLeast(0.85f)))
            Kind.BRIGHTNESS -> Color.HSVToColor(floatArrayOf(hsv[0], hsv[1], progress))
            // Drives one channel from progress and halves the other two channels of `baseColor`.
            // For example, base (200,100,50) at progress 1 gives (255,50,25).
            Kind.RED -> Color.rgb((progress * 255).roundToInt(), Color.green(baseColor) / 2, Color.blue(baseColor) / 2)
            Kind.GREEN -> Color.rgb(Color.red(baseColor) / 2, (progress * 255).roundToInt(), Color.blue(baseColor) / 2)
            Kind.BLUE -> Color.rgb(Color.red(baseColor) / 2, Color.green(baseColor) / 2, (progress * 255).roundToInt())
        }
    }

    private fun buildShader(left: Float, right: Float): Shader {
        val colors = when (kind) {
            // Uses 13 stops at 30° steps from 0 to 360, so the track begins and ends on red.
            Kind.HUE -> IntArray(13) { Color.HSVToColor(floatArrayOf(it * 30f, 1f, 1f)) }
            Kind.SATURATION -> intArrayOf(Color.HSVToColor(floatArrayOf(hueOf(baseColor), 0f, 1f)),
                Color.HSVToColor(floatArrayOf(hueOf(baseColor), 1f, 1f)))
            Kind.BRIGHTNESS -> intArrayOf(0xFF000000.toInt(),
                Color.HSVToColor(floatArrayOf(hueOf(baseColor), satOf(baseColor), 1f)))
            Kind.RED -> intArrayOf(0xFF000000.toInt(), 0xFFFF0000.toInt())
            Kind.GREEN -> intArrayOf(0xFF000000.toInt(), 0xFF00FF00.toInt())
            Kind.BLUE -> intArrayOf(0xFF000000.toInt(), 0xFF0000FF.toInt())
        }
        // Null positions spread the 13 hue stops evenly; the two-color gradients run from 0 at
        // `left` to 1 at `right`, and CLAMP holds the end colors beyond them.
        val pos = if (kind == Kind.HUE) null else floatArrayOf(0f, 1f)
        return LinearGradient(left, 0f, right, 0f, colors, pos, Shader.TileMode.CLAMP)
    }

    private fun hueOf(c: Int): Float = FloatArray(3).also { Color.colorToHSV(c, it) }[0]
    private fun satOf(c: Int): Float = FloatArray(3).also { Color.colorToHSV(c, it) }[1]

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Stops a scrolling parent from taking over the gesture while the knob is being
                // dragged.
                parent?.requestDisallowInterceptTouchEvent(true)
                val left = dp(if (label.isEmpty()) 6f else 32f)
                val right = width - dp(52f)
                // Example: left 32, right 248 and x = 140 give 108 / 216 = 0.5. Touches past
                // either end stick at 0 or 1.
                progress = ((event.x - left) / (right - left)).coerceIn(0f, 1f)
                onChanged?.invoke(progress); return true
            }
        }
        // Up, cancel and other actions fall through to the default View handling.
        return super.onTouchEvent(event)
    }

    /**
     * `dp` scales by screen density only, while `sp` goes through `applyDimension`, so label text
     * also follows the user's font scale.
     */
    private fun dp(v: Float) = v * resources.displayMetrics.density
    private fun sp(v: Float) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, v, resources.displayMetrics)
}
