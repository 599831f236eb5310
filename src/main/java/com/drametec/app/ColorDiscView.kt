package com.drametec.app

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class ColorDiscView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

  // Live HSV state
  var hue = 0f
  var sat = 0.55f
  var value = 0.9f

  /** When true, the selected hue plus the harmony scheme's other hues are ringed on the disc. */
  var harmonyMode = false
    set(v) { field = v; invalidate() }
  /** 0 Complementary, 1 Split Complementary, 2 Analogous (±30°), 3 Triadic, 4 Tetradic. */
  var harmonyScheme = 0
    set(v) { field = v; invalidate() }

  private val huePaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val satPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val valueTrack = Paint(Paint.ANTI_ALIAS_FLAG)
  private val valueKnob = Paint(Paint.ANTI_ALIAS_FLAG)
  private val cursorRing = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = dp(2.4f); color = Color.WHITE }
  private val cursorFill = Paint(Paint.ANTI_ALIAS_FLAG)
  private val discShade = Paint(Paint.ANTI_ALIAS_FLAG)

  // Geometry
  private var cx = 0f; private var cy = 0f; private var r = 0f
  private val sliderR = dp(64f)  // height reserved for the value slider
  private val rect = RectF()

  var onColorChanged: ((Int) -> Unit)? = null
  /** Fired when the user lifts their finger — i.e. a deliberate colour pick. */
  var onColorPicked: ((Int) -> Unit)? = null
  private var draggingValue = false

  /** Hue offsets (degrees, 0 first) for the active harmony scheme. */
  fun harmonyOffsets(): IntArray = when (harmonyScheme) {
    1 -> intArrayOf(0, 150, 210)   // Split Complementary
    2 -> intArrayOf(0, 30, -30)    // Analogous ±30°
    3 -> intArrayOf(0, 120, 240)   // Triadic
    4 -> intArrayOf(0, 90, 180, 270) // Tetradic (square)
    else -> intArrayOf(0, 180)     // Complementary
  }

  fun harmonyName(): String = when (harmonyScheme) {
    1 -> "Split Complementary"
    2 -> "Analogous"
    3 -> "Triadic"
    4 -> "Tetradic"
    else -> "Complementary"
  }

  fun setColor(color: Int) {
    val hsv = FloatArray(3)
    Color.colorToHSV(color, hsv)
    // Does not fire onColorChanged.
    hue = hsv[0]; sat = hsv[1]; value = hsv[2]
    invalidate()
  }

  fun currentColor(): Int = Color.HSVToColor(floatArrayOf(hue, sat, value))

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    cx = w / 2f
    cy = (h - sliderR) / 2f
    // 20dp margin around the disc. The floor of 1 keeps r non-zero for the dist / r division in
    // handle.
    r = (minOf(w / 2f, (h - sliderR) / 2f) - dp(20f)).coerceAtLeast(1f)
    buildShaders()
  }

  private fun buildShaders() {
    if (r <= 0f) return
    // Hue sweep around the disc.
    val colors = IntArray(13) { i -> Color.HSVToColor(floatArrayOf(((360f - i * 30f) % 360f), 1f, 1f)) }
    colors[12] = colors[0]
    huePaint.shader = SweepGradient(cx, cy, colors, null)
    // Saturation: white centre → transparent edge.
    satPaint.shader = RadialGradient(cx, cy, r, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP)
  }

  /** The value slider is the bottom strip, inset horizontally; the knob sits on it. */
  private fun valueBar(): FloatArray = floatArrayOf(dp(20f), width - dp(20f))

  override fun onDraw(canvas: Canvas) {
    // Hue ring + saturation (white) disc.
    canvas.drawCircle(cx, cy, r, huePaint)
    canvas.drawCircle(cx, cy, r, satPaint)
    // Value shading: darker as value drops.
    discShade.color = Color.argb(((1f - value) * 255).toInt(), 0, 0, 0)
    canvas.drawCircle(cx, cy, r, discShade)

    val b = valueBar(); val vx0 = b[0]; val vx1 = b[1]; val vcy = height - sliderR / 2f
    val trackW = dp(2f)
    // Value slider track (always black -> white, independent of hue).
    valueTrack.shader = LinearGradient(vx0, vcy, vx1, vcy, Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP)
    rect.set(vx0, vcy - trackW / 2f, vx1, vcy + trackW / 2f); canvas.drawRoundRect(rect, trackW / 2f, trackW / 2f, valueTrack)
    // The little slider circle tracks the selected brightness along the bar.
    val vkx = vx0 + (vx1 - vx0) * value.coerceIn(0f, 1f)
    val kr = dp(4f); valueKnob.style = Paint.Style.FILL; valueKnob.color = 0xFFD4D4D4.toInt()
    canvas.drawCircle(vkx, vcy, kr, valueKnob)

    // Harmony overlay: non-selected scheme colours as small rings; the selected base
    // is drawn by the cursor below.
    if (harmonyMode) {
      val pts = harmonyOffsets().map { off ->
        val h = (((hue + off) % 360f) + 360f) % 360f
        val rad = Math.toRadians((-h).toDouble())
        Triple(h, cx + kotlin.math.cos(rad).toFloat() * sat * r, cy + kotlin.math.sin(rad).toFloat() * sat * r)
      }.sortedBy { it.first }
      val dot = dp(11f)
      val dotFill = Paint(Paint.ANTI_ALIAS_FLAG)
      val dotRing = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = dp(1f); color = Color.WHITE }
      pts.forEach { (h, dx, dy) ->
        if (kotlin.math.abs((h - hue + 540f) % 360f - 180f) < 1f) return@forEach // the cursor handles the selected base
        dotFill.color = Color.HSVToColor(floatArrayOf(h, sat, value))
        canvas.drawCircle(dx, dy, dot, dotRing)
        canvas.drawCircle(dx, dy, dot - dp(1.6f), dotFill)
      }
    }

    // Selected base cursor on the disc. In harmony mode it gets a larger full-colour marker.
    val angle = Math.toRadians((-hue).toDouble())
    val px = cx + kotlin.math.cos(angle).toFloat() * sat * r
    val py = cy + kotlin.math.sin(angle).toFloat() * sat * r
    cursorFill.color = currentColor()
    val cr = dp(if (harmonyMode) 22f else 11f)
    cursorRing.strokeWidth = dp(1f)
    canvas.drawCircle(px, py, cr, cursorRing)
    canvas.drawCircle(px, py, cr - dp(1f), cursorFill)
  }

  override fun onTouchEvent(e: MotionEvent): Boolean {
    when (e.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        // Chosen once per gesture. A drag that starts on the slider keeps adjusting value even if
        // the finger leaves the strip.
        draggingValue = e.y >= height - sliderR
        // Keeps scrolling parents from taking over the drag.
        parent?.requestDisallowInterceptTouchEvent(true)
        handle(e.x, e.y); return true
      }
      MotionEvent.ACTION_MOVE -> { handle(e.x, e.y); return true }
      // A pick fires only on lift. CANCEL ends the drag without reporting a pick.
      MotionEvent.ACTION_UP -> { draggingValue = false; onColorPicked?.invoke(currentColor()); return true }
      MotionEvent.ACTION_CANCEL -> { draggingValue = false; return true }
    }
    return super.onTouchEvent(e)
  }

  private fun handle(x: Float, y: Float) {
    if (draggingValue) {
      val (vx0, vx1) = valueBar(); value = ((x - vx0) / (vx1 - vx0)).coerceIn(0f, 1f)
    } else {
      val dx = x - cx; val dy = y - cy
      val dist = kotlin.math.hypot(dx.toDouble(), dy.toDouble()).toFloat()
      // Negated because screen y grows downward, so hue rises counterclockwise, matching the -hue
      // angle used when drawing. Touching straight above centre gives atan2 -90°, so hue 90.
      // Adding 360 before % keeps the result in [0, 360).
      hue = ((-Math.toDegrees(kotlin.math.atan2(dy.toDouble(), dx.toDouble())) + 360.0) % 360.0).toFloat()
      // Touches outside the disc pin saturation at the edge (1).
      sat = (dist / r).coerceIn(0f, 1f)
    }
    invalidate(); onColorChanged?.invoke(currentColor())
  }

  private fun dp(v: Float) = resources.displayMetrics.density * v
}
