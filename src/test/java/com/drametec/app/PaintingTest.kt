/*
 * Drives the editor activity under Robolectric and checks painting by reading the active layer's
 * bitmap after synthetic touch and key events. Each test opens a fresh 200 × 150 canvas with
 * openEditor. The shared helpers screen, drag and tap map canvas pixels to view coordinates for
 * the fitted view and idle the main looper after each gesture. Tests assert on pixel alpha or
 * exact colours wherever possible. View state such as visibility, badges and toasts is checked
 * only where a feature has no pixel effect.
 */
package com.drametec.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Opening, painting and leaving: strokes through real MotionEvents, read back from the layer's pixels. */
@RunWith(RobolectricTestRunner::class)
class PaintingTest {

    private val red = Color.RED
    private val blue = Color.BLUE

    @Test
    fun brushSmudgeAndEraserPaintTheActiveLayer() {
        val a = openEditor()
        a.setColor(red)
        // The stroke runs along row 75 from x 20 to 180, so x 100 is mid-stroke and row 20, 55
        // rows above, must stay transparent.
        a.canvas.drag(20f, 75f, 180f, 75f)
        assertEquals(red, a.pixel(100, 75))
        assertEquals(0, alpha(a.pixel(100, 20)))

        // Smudge drags the red down and adds none of the current blue.
        a.setColor(blue)
        a.binding.btnSmudge.performClick()
        assertEquals(Tool.SMUDGE, a.canvas.tool)
        // Robolectric's shadow reports which resource the button background was created from, so
        // this checks that the smudge button shows its on-state drawable.
        assertEquals(R.drawable.pc_brush_on, shadowOf(a.binding.btnSmudge.background).createdFromResId)
        // A second tap on the tool in use opens its brush library.
        a.binding.btnSmudge.performClick()
        assertEquals(View.VISIBLE, a.binding.brushPanel.visibility)
        assertEquals(Tool.SMUDGE, a.brushTool)
        // The smudge drags from the middle of the red line into empty rows. Pixel (100, 95) lies
        // 20 rows below the line, so any paint there was carried by the smudge.
        a.canvas.drag(100f, 75f, 100f, 110f)
        val smeared = a.pixel(100, 95)
        assertTrue(alpha(smeared) > 0)
        // Red above 200 and blue below 30 mean the carried colour came from the layer's red, not
        // from the current blue.
        assertTrue(Color.red(smeared) > 200 && Color.blue(smeared) < 30)

        a.binding.btnEraser.performClick()
        // Only x 20 to 60 are erased, so x 150 on the same line must keep its exact red.
        a.canvas.drag(20f, 75f, 60f, 75f)
        assertEquals(0, alpha(a.pixel(40, 75)))
        assertEquals(red, a.pixel(150, 75))
    }

    @Test
    fun lockedHiddenAndAlphaLockedLayers() {
        val a = openEditor()
        val layer = a.canvas.stack.active()
        a.setColor(red)
        // The first pass has the layer locked but visible, and the second has it unlocked but
        // hidden. Either way the stroke must leave nothing and show the need_layer toast. The
        // toast is reset between passes, so the second pass cannot pass on the first pass's
        // message.
        for (lock in listOf(true, false)) {
            layer.locked = lock
            layer.visible = lock
            a.canvas.drag(20f, 75f, 180f, 75f)
            assertEquals(0, alpha(a.pixel(100, 75)))
            assertEquals(a.getString(R.string.need_layer), ShadowToast.getTextOfLatestToast())
            ShadowToast.reset()
        }
        layer.locked = false
        layer.visible = true
        a.canvas.drag(20f, 75f, 180f, 75f)
        // With alpha lock on, a blue stroke crossing the red line recolours only pixels that
        // already held paint. (100, 75) turns blue, while (100, 30), transparent before, stays
        // transparent.
        layer.alphaLock = true
        a.setColor(blue)
        a.canvas.drag(100f, 10f, 100f, 140f)
        assertEquals(blue, a.pixel(100, 75))
        assertEquals(0, alpha(a.pixel(100, 30)))
    }

    @Test
    fun undoAndRedoStepOneStrokeAtATime() {
        val a = openEditor()
        a.canvas.drag(20f, 40f, 180f, 40f)
        // This stroke turns a corner at (180, 100) but must still count as a single undo step.
        a.canvas.drag(20f, 100f, 180f, 100f, 180f, 140f)
        // The first undo removes only the later stroke and the second removes the earlier one.
        // Redo then brings back just the earlier stroke, so row 100 stays empty.
        a.binding.btnUndo.performClick()
        assertEquals(0, alpha(a.pixel(100, 100)))
        assertEquals(255, alpha(a.pixel(100, 40)))
        a.binding.btnUndo.performClick()
        assertEquals(0, alpha(a.pixel(100, 40)))
        a.binding.btnRedo.performClick()
        assertEquals(255, alpha(a.pixel(100, 40)))
        assertEquals(0, alpha(a.pixel(100, 100)))
    }

    @Test
    fun pressureDynamicsAndJitterShapeEachDab() {
        val a = openEditor()
        val c = a.canvas
        a.setColor(red)
        // Light pressure with full size dynamics paints a thinner line than full pressure.
        c.setPreset(Tool.BRUSH, BrushCatalog.find("hard")!!.copy(id = "dyn", sizeDynamics = 1f))
        // Builds its own single-pointer events instead of using drag, so that it can set the
        // pressure. It sends DOWN at x 20, MOVE at 60, 100 and 140, and UP at 180.
        fun line(y: Float, pressure: Float) {
            val t = SystemClock.uptimeMillis()
            for ((i, x) in listOf(20f, 60f, 100f, 140f, 180f).withIndex()) {
                val p = c.screen(x, y)
                val action = if (i == 0) MotionEvent.ACTION_DOWN else if (x == 180f) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
                val e = MotionEvent.obtain(t, t, action, p[0], p[1], pressure, 1f, 0, 1f, 1f, 0, 0)
                c.dispatchTouchEvent(e)
                e.recycle()
            }
        }
        // Counts the rows within 20 of y where column 100 is more than half opaque, and uses that
        // as the line's thickness.
        fun width(y: Int) = (y - 20..y + 20).count { alpha(a.pixel(100, it)) > 128 }
        line(40f, 1f)
        // The light line sits 70 rows below the first, so the two measuring windows, rows 20 to 60
        // and 90 to 130, never overlap.
        line(110f, 0.1f)
        assertTrue(width(110) < width(40))
        // Hue jitter gives the dabs of one stroke different hues.
        a.canvas.stack.active().clear()
        c.setPreset(Tool.BRUSH, BrushCatalog.find("hard")!!.copy(id = "jit", hueJitter = 1f, spacing = 0.5f))
        c.drag(20f, 75f, 180f, 75f)
        // Keeps only the fully opaque pixels of row 75, which drops the partly transparent ones,
        // then buckets their hue into 30-degree bins. More than two distinct bins means the dabs
        // differ in hue.
        val hues = (20..180).map { a.pixel(it, 75) }.filter { alpha(it) == 255 }
            .map { FloatArray(3).also { h -> Color.colorToHSV(it, h) }[0].toInt() / 30 }.toSet()
        assertTrue(hues.size > 2)
    }

    @Test
    fun twoFingersZoomTheViewAndFitRestoresIt() {
        val a = openEditor()
        val c = a.canvas
        // Spread two fingers from 70 to 140 canvas pixels apart about the centre: twice the scale.
        val p = c.screen(100f, 40f) + c.screen(100f, 110f)
        // Each pair of screen points concatenates to x0, y0, x1, y1. p puts the fingers 70 canvas
        // rows apart and q puts them 140 apart, both about (100, 75).
        val q = c.screen(100f, 5f) + c.screen(100f, 145f)
        // On a locked layer the pinch still zooms, and says nothing.
        c.stack.active().locked = true
        // The first finger lands alone. The second joins at pointer index 1, both move to p and
        // then spread to q. Pointer 1 lifts, then the first finger ends the gesture.
        c.fingers(MotionEvent.ACTION_DOWN, p[0], p[1])
        c.fingers(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *p)
        c.fingers(MotionEvent.ACTION_MOVE, *p)
        c.fingers(MotionEvent.ACTION_MOVE, *q)
        c.fingers(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *q)
        c.fingers(MotionEvent.ACTION_UP, q[0], q[1])
        // ShadowToast keeps the latest toast of this test, so null means the locked layer raised
        // no message during the pinch.
        assertNull(ShadowToast.getTextOfLatestToast())
        c.stack.active().locked = false
        // The pinch leaves no dab where the first finger landed.
        assertEquals(0, alpha(a.pixel(100, 40)))
        // screen() still assumes the fitted view. After the twofold zoom about x 100, this tap
        // lands at canvas x 100 + (50 − 100) / 2 = 75.
        c.tap(50f, 75f)
        assertEquals(0, alpha(a.pixel(50, 75)))
        assertTrue(alpha(a.pixel(75, 75)) > 200)
        // fit() restores the mapping that screen() assumes, so the tap at 160 lands at 160 again.
        c.fit()
        c.tap(160f, 75f)
        assertTrue(alpha(a.pixel(160, 75)) > 200)
    }

    @Test
    fun railSetsSizeAndOpacityWithTheHud() {
        val a = openEditor()
        val b = a.binding
        a.setColor(red)
        // Touches the size rail 10 px from its left edge at mid-height. While the finger is down,
        // the HUD shows the size badge in the current colour, the rounded size label and no
        // opacity badge.
        b.sliderSize.touch(MotionEvent.ACTION_DOWN, 10f, b.sliderSize.height / 2f)
        assertEquals(View.VISIBLE, b.hud.visibility)
        assertEquals(View.GONE, b.opacityBadge.visibility)
        assertEquals(red, b.sizeBadge.swatch)
        assertEquals("${Math.round(a.canvas.brushSize)} px", b.hudLabel.text.toString())
        b.sliderSize.touch(MotionEvent.ACTION_UP, 10f, b.sliderSize.height / 2f)
        assertEquals(View.GONE, b.hud.visibility)
        // The same touch on the opacity rail shows the opacity badge with a 50% label.
        b.sliderOpacity.touch(MotionEvent.ACTION_DOWN, 10f, b.sliderOpacity.height / 2f)
        assertEquals(View.VISIBLE, b.opacityBadge.visibility)
        assertEquals("50%", b.hudLabel.text.toString())
        b.sliderOpacity.touch(MotionEvent.ACTION_UP, 10f, b.sliderOpacity.height / 2f)

        // A size of about 100 reaches 40 px out; half opacity gives a half-strong single dab.
        a.canvas.tap(100f, 75f)
        assertTrue(alpha(a.pixel(140, 75)) > 0)
        // Half opacity means an alpha near 128 of 255, and the range 100 to 140 allows some
        // tolerance around it.
        assertTrue(alpha(a.pixel(100, 75)) in 100..140)
    }

    @Test
    fun eyedropperSamplesUnderTheFingerAndSetsTheColour() {
        val a = openEditor()
        val b = a.binding
        a.setColor(red)
        a.canvas.drag(20f, 75f, 180f, 75f)
        a.setColor(blue)
        b.btnEyedrop.performClick()
        val paper = a.canvas.screen(100f, 20f)
        val ink = a.canvas.screen(100f, 75f)
        // The finger lands on an empty part of the layer, and the disc shows the paper colour
        // there.
        a.canvas.touch(MotionEvent.ACTION_DOWN, paper[0], paper[1])
        assertEquals(View.VISIBLE, b.dropDisc.visibility)
        assertEquals(a.canvas.paperColor, (b.dropDisc.background as GradientDrawable).color!!.defaultColor)
        // Moving onto the line updates the disc as the finger moves. Only the UP below sets the
        // colour and turns the eyedropper off.
        a.canvas.touch(MotionEvent.ACTION_MOVE, ink[0], ink[1])
        assertEquals(red, (b.dropDisc.background as GradientDrawable).color!!.defaultColor)
        a.canvas.touch(MotionEvent.ACTION_UP, ink[0], ink[1])
        assertEquals(red, a.color)
        assertEquals(View.GONE, b.dropDisc.visibility)
        assertFalse(a.canvas.eyedropper)
        // The sampling gesture must not paint, even though blue was the current colour throughout
        // it.
        assertEquals(0, alpha(a.pixel(100, 20)))
    }

    @Test
    fun leavingSavesAndTheCanvasReopensWithTheSamePixels() {
        var a = openEditor()
        // btnGallery, then Back, each after a new stroke.
        val ways = listOf<(MainActivity) -> Unit>({ it.binding.btnGallery.performClick() }, { it.back() })
        for ((i, leave) in ways.withIndex()) {
            // y is 40 in the first round and 100 in the second, so each round's stroke lies on its
            // own row.
            val y = 40f + 60f * i
            a.setColor(red)
            a.canvas.drag(20f, y, 180f, y)
            // Takes an immutable copy of the layer before leaving, to compare against what the
            // reopened activity loads.
            val painted = a.canvas.stack.active().bitmap.copy(Bitmap.Config.ARGB_8888, false)
            leave(a)
            assertTrue(a.isFinishing)
            // Reopens the same canvas id, the way openEditor opens a new one. The second round
            // then paints on this reloaded activity.
            val intent = Intent(a, MainActivity::class.java).putExtra(MainActivity.EXTRA_CANVAS_ID, a.meta.id)
            a = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
            assertEquals(red, a.pixel(100, y.toInt()))
            // sameAs compares the pixels of the saved snapshot with the loaded layer.
            assertTrue(painted.sameAs(a.canvas.stack.active().bitmap))
            // The view shows the loaded layer over the paper.
            val shown = Bitmap.createBitmap(a.canvas.width, a.canvas.height, Bitmap.Config.ARGB_8888)
            // Renders the whole view offscreen to check what is composited, not just the layer.
            // The ink row shows red, and row 140, unpainted in both rounds, shows the paper
            // colour.
            a.canvas.draw(Canvas(shown))
            val ink = a.canvas.screen(100f, y)
            val paper = a.canvas.screen(100f, 140f)
            assertEquals(red, shown.getPixel(ink[0].toInt(), ink[1].toInt()))
            assertEquals(a.canvas.paperColor, shown.getPixel(paper[0].toInt(), paper[1].toInt()))
        }
    }

    private fun MainActivity.back() {
        // A full Back press, down then up, sent through the activity's key dispatch.
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    /** A touch with one pointer per (x, y) pair. */
    private fun View.fingers(action: Int, vararg xy: Float) {
        // There is one pointer per (x, y) pair, and each pointer id equals its index. The pointer
        // index 1 in POINTER_DOWN and POINTER_UP therefore means the second pair.
        val n = xy.size / 2
        val ids = Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(n) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1]; pressure = 1f; size = 1f } }
        val t = SystemClock.uptimeMillis()
        // Uses the multi-pointer obtain overload so each finger carries its own coordinates,
        // pressure and size.
        val e = MotionEvent.obtain(t, t, action, n, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        dispatchTouchEvent(e)
        e.recycle()
    }
}
