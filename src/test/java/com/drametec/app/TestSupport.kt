package com.drametec.app

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import kotlin.math.min
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Opens the editor on a new [width] x [height] canvas, as the gallery does. */
fun openEditor(width: Int = 200, height: Int = 150): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val meta = DocumentStore(app).create("Test", width, height)
    val intent = Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_CANVAS_ID, meta.id)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Screen point of canvas pixel ([x], [y]) while the canvas is fitted to the view (5% margin). */
fun CanvasView.screen(x: Float, y: Float): FloatArray {
    val w = docWidth
    val h = docHeight
    val s = min(width / w.toFloat(), height / h.toFloat()) * 0.95f
    return floatArrayOf((width - w * s) / 2f + x * s, (height - h * s) / 2f + y * s)
}

fun View.touch(action: Int, x: Float, y: Float) {
    val t = SystemClock.uptimeMillis()
    val e = MotionEvent.obtain(t, t, action, x, y, 0)
    dispatchTouchEvent(e)
    e.recycle()
}

/** A one-finger drag through canvas pixels [points] (x0, y0, x1, y1, …), in small steps. */
fun CanvasView.drag(vararg points: Float) {
    var p = screen(points[0], points[1])
    touch(MotionEvent.ACTION_DOWN, p[0], p[1])
    for (i in 2 until points.size step 2) {
        val q = screen(points[i], points[i + 1])
        for (k in 1..10) touch(MotionEvent.ACTION_MOVE, p[0] + (q[0] - p[0]) * k / 10, p[1] + (q[1] - p[1]) * k / 10)
        p = q
    }
    touch(MotionEvent.ACTION_UP, p[0], p[1])
    idle()
}

/** A tap on canvas pixel ([x], [y]). */
fun CanvasView.tap(x: Float, y: Float) = drag(x, y)

/** The active layer's pixel at ([x], [y]). */
fun MainActivity.pixel(x: Int, y: Int): Int = canvas.stack.active().bitmap.getPixel(x, y)

fun alpha(c: Int) = Color.alpha(c)

/** Sets the active layer's pixels in ([l], [t], [r], [b]) to [color], transparent included. */
fun MainActivity.fillRect(color: Int, l: Int = 0, t: Int = 0, r: Int = 10000, b: Int = 10000) =
    Canvas(canvas.stack.active().bitmap).apply { clipRect(l, t, r, b) }.drawColor(color, PorterDuff.Mode.SRC)
