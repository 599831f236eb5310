/*
 * Robolectric tests for the editor's assists: pages, animation frames and 3D painting. Many
 * actions open dialog lists, and pick taps an item in the latest one. Menus that open a second
 * list need two picks in a row. after advances the main looper's clock so that delayed playback
 * steps run. Labels read "Page <name>  <position>/<count>" and "Frame <position>/<count>".
 */
package com.drametec.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.test.platform.app.InstrumentationRegistry
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AssistsTest {

    /** Taps item [i] of the latest dialog's list. */
    private fun pick(i: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, i, 0)
        idle()
    }

    /**
     * Moves the fake clock forward by ms and runs every task that comes due in that time, such as
     * delayed frame steps.
     */
    private fun after(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Any non-zero alpha counts as painted.
     */
    private fun painted(bmp: Bitmap, x: Int, y: Int) = alpha(bmp.getPixel(x, y)) > 0

    /**
     * In page mode strokes land on the current page's bitmap, not on the layer. Duplicate copies
     * the stroke, while add starts a blank page.
     */
    @Test
    fun pagesAddDuplicateAndStep() {
        val a = openEditor()
        val b = a.binding
        a.togglePageMode()
        assertEquals(View.VISIBLE, b.pagePanel.visibility)
        assertEquals("Page 1  1/1", b.pageLabel.text.toString())
        a.canvas.drag(20f, 20f, 60f, 20f)
        val pages = a.canvas.pages!!
        assertTrue(painted(pages.current().bitmap, 40, 20))
        assertEquals(0, alpha(a.pixel(40, 20)))
        b.btnPageDup.performClick()
        assertEquals("Page 2  2/2", b.pageLabel.text.toString())
        assertTrue(painted(pages.current().bitmap, 40, 20))
        b.btnPageAdd.performClick()
        assertEquals("Page 3  3/3", b.pageLabel.text.toString())
        assertFalse(painted(pages.current().bitmap, 40, 20))
        // Three steps back from page 3 stop at page 1: stepping does not wrap.
        repeat(3) { b.btnPagePrev.performClick() }
        assertEquals("Page 1  1/3", b.pageLabel.text.toString())
        b.btnPageNext.performClick()
        assertEquals("Page 2  2/3", b.pageLabel.text.toString())
        a.togglePageMode()
        assertFalse(a.canvas.pageMode)
        assertEquals(View.GONE, b.pagePanel.visibility)
    }

    /**
     * Undo follows history order across pages. The second undo clears the stroke on page 1 without
     * switching away from page 2.
     */
    @Test
    fun pageStrokesUndoOnTheirPageAndTheMenuKeepsOnePage() {
        val a = openEditor()
        val b = a.binding
        a.togglePageMode()
        val pages = a.canvas.pages!!
        val first = pages.current()
        a.canvas.drag(20f, 20f, 60f, 20f)
        b.btnPageAdd.performClick()
        val second = pages.current()
        a.canvas.drag(20f, 80f, 60f, 80f)
        a.canvas.undo()
        assertFalse(painted(second.bitmap, 40, 80))
        assertTrue(painted(first.bitmap, 40, 20))
        // The older stroke undoes on the first page while the second still shows.
        a.canvas.undo()
        assertFalse(painted(first.bitmap, 40, 20))
        assertSame(second, pages.current())

        // Per the labels: item 1 moves page 2 to the front (1/2), item 2 moves it back (2/2), and
        // item 0 deletes it. Deleting the last page is refused.
        b.pageLabel.performClick(); pick(1)
        assertEquals("Page 2  1/2", b.pageLabel.text.toString())
        b.pageLabel.performClick(); pick(2)
        assertEquals("Page 2  2/2", b.pageLabel.text.toString())
        b.pageLabel.performClick(); pick(0)
        assertEquals("Page 1  1/1", b.pageLabel.text.toString())
        b.pageLabel.performClick(); pick(0)
        assertEquals("A canvas keeps at least one page", ShadowToast.getTextOfLatestToast())
        assertEquals(1, pages.pages.size)
    }

    /**
     * Turning animation mode on turns page mode off. Strokes then go to the current frame's
     * bitmap.
     */
    @Test
    fun framesAddStepAndPlayUntilStoppedOrPaused() {
        val a = openEditor()
        val b = a.binding
        a.togglePageMode()
        a.toggleAnimationMode()
        assertFalse(a.canvas.pageMode)
        assertEquals(View.GONE, b.pagePanel.visibility)
        assertEquals(View.VISIBLE, b.animPanel.visibility)
        assertEquals("Frame 1/1", b.animFrameLabel.text.toString())
        a.canvas.drag(20f, 20f, 60f, 20f)
        assertTrue(painted(a.canvas.animation!!.current().bitmap, 40, 20))
        assertEquals(0, alpha(a.pixel(40, 20)))
        b.btnAnimAdd.performClick()
        assertEquals("Frame 2/2", b.animFrameLabel.text.toString())
        b.btnAnimPrev.performClick()
        assertEquals("Frame 1/2", b.animFrameLabel.text.toString())

        // 12 fps: a step every 83 ms, wrapping to the first frame.
        b.btnAnimPlay.performClick()
        assertEquals("Stop", b.btnAnimPlay.text.toString())
        after(84)
        assertEquals("Frame 2/2", b.animFrameLabel.text.toString())
        after(84)
        assertEquals("Frame 1/2", b.animFrameLabel.text.toString())
        b.btnAnimPlay.performClick()
        assertEquals("Play", b.btnAnimPlay.text.toString())
        after(500)
        assertEquals("Frame 1/2", b.animFrameLabel.text.toString())

        b.btnAnimPlay.performClick()
        // Pausing the activity stops playback: the button reads Play again and 500 ms later the
        // frame has not moved.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a)
        assertEquals("Play", b.btnAnimPlay.text.toString())
        after(500)
        assertEquals("Frame 1/2", b.animFrameLabel.text.toString())
        a.toggleAnimationMode()
        assertEquals(View.GONE, b.animPanel.visibility)
    }

    /**
     * Item 1 opens the onion list, where item 4 sets 4. Item 2 opens the frame-rate list, where
     * item 5 sets 24 fps. Item 0 deletes, which is refused on the only frame.
     */
    @Test
    fun frameMenuSetsOnionAndFpsAndKeepsOneFrame() {
        val a = openEditor()
        val b = a.binding
        a.toggleAnimationMode()
        val anim = a.canvas.animation!!
        b.animFrameLabel.performClick(); pick(1); pick(4)
        assertEquals(4, anim.onionSkin)
        b.animFrameLabel.performClick(); pick(2); pick(5)
        assertEquals(24, anim.fps)
        b.animFrameLabel.performClick(); pick(0)
        assertEquals("A canvas keeps at least one frame", ShadowToast.getTextOfLatestToast())
        b.btnAnimAdd.performClick()
        // Playback follows the new rate: one step within 42 ms.
        b.btnAnimPlay.performClick()
        after(42)
        assertEquals("Frame 1/2", b.animFrameLabel.text.toString())
        b.btnAnimPlay.performClick()
        // Stopping first means the delete runs with no playback pending. It removes the current
        // frame, leaving 1/1.
        b.animFrameLabel.performClick(); pick(0)
        assertEquals("Frame 1/1", b.animFrameLabel.text.toString())
    }

    /**
     * The canvas is saved, then reopened by id in a new activity. It comes back in the mode last
     * used, animation, on frame 2 with its stroke. Page mode then shows page 2 with its own
     * stroke.
     */
    @Test
    fun pagesFramesAndModeSurviveSaveAndReopen() {
        val a = openEditor()
        val b = a.binding
        a.togglePageMode()
        b.btnPageAdd.performClick()
        a.canvas.drag(20f, 20f, 60f, 20f)
        a.toggleAnimationMode()
        b.btnAnimAdd.performClick()
        a.canvas.drag(20f, 80f, 60f, 80f)
        a.save()

        val intent = Intent(a, MainActivity::class.java).putExtra(MainActivity.EXTRA_CANVAS_ID, a.meta.id)
        val r = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        assertTrue(r.canvas.animationMode)
        assertFalse(r.canvas.pageMode)
        assertEquals(View.VISIBLE, r.binding.animPanel.visibility)
        assertEquals(View.GONE, r.binding.pagePanel.visibility)
        assertEquals("Frame 2/2", r.binding.animFrameLabel.text.toString())
        assertTrue(painted(r.canvas.animation!!.current().bitmap, 40, 80))
        r.togglePageMode()
        assertEquals("Page 2  2/2", r.binding.pageLabel.text.toString())
        assertTrue(painted(r.canvas.pages!!.current().bitmap, 40, 20))
    }

    /**
     * With the view unturned, yaw = pitch = 0 and its centre maps to the texture point (100, 75).
     * A turned view shifts that point by 0.08 × 200 per unit of yaw and 0.08 × 150 per unit of
     * pitch. Closing the view returns to the canvas showing the red paint, the whole 3D session
     * undoes as one step, and a locked layer is refused.
     */
    @Test
    fun paint3dPaintsTheActiveLayerAndCloseShowsIt() {
        val a = openEditor()
        val b = a.binding
        a.setColor(Color.RED)
        // The screenshot has the canvas view's own size, so it can be compared with screen
        // positions later.
        val shot = Bitmap.createBitmap(a.canvas.width, a.canvas.height, Bitmap.Config.ARGB_8888)
        a.canvas.draw(Canvas(shot))
        a.open3d()
        idle()
        assertEquals(View.GONE, b.canvasView.visibility)
        assertEquals(View.VISIBLE, b.model3dBar.visibility)
        val v = b.model3dView
        v.touch(MotionEvent.ACTION_DOWN, v.width / 2f, v.height / 2f)
        v.touch(MotionEvent.ACTION_UP, v.width / 2f, v.height / 2f)
        // The view's centre maps to these texture coordinates at its starting turn.
        val x = (200 * (0.5f + v.yaw * 0.08f)).toInt()
        val y = (150 * (0.5f + v.pitch * 0.08f)).toInt()
        assertEquals(255, Color.red(a.pixel(x, y)))
        assertTrue(alpha(a.pixel(x, y)) > 0)
        b.btn3dSphere.performClick()
        assertEquals(Model3DView.Shape.SPHERE, v.shape)
        // On the sphere, paint from a touch high on the view shows on its upper half.
        val look = { Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) } }
        val before = look()
        // The touch sits 0.3 × the view's shorter side above the centre. Every row that changes
        // must be in the upper half.
        v.touch(MotionEvent.ACTION_DOWN, v.width / 2f, v.height / 2f - minOf(v.width, v.height) * 0.3f)
        v.touch(MotionEvent.ACTION_UP, v.width / 2f, v.height / 2f - minOf(v.width, v.height) * 0.3f)
        val after = look()
        val rows = (0 until v.height).filter { y -> (0 until v.width).any { after.getPixel(it, y) != before.getPixel(it, y) } }
        assertTrue(rows.isNotEmpty() && rows.all { it < v.height / 2 })

        b.btn3dClose.performClick()
        assertEquals(View.VISIBLE, b.canvasView.visibility)
        assertEquals(View.GONE, v.visibility)
        a.canvas.draw(Canvas(shot))
        // screen maps a layer point to view coordinates. The 0.5 offsets aim at the centre of the
        // painted pixel.
        val p = a.canvas.screen(x + 0.5f, y + 0.5f)
        val seen = shot.getPixel(p[0].toInt(), p[1].toInt())
        assertTrue(Color.red(seen) > 200 && Color.green(seen) < 80)
        // The 3D painting is one undo step; a locked layer is not opened.
        b.btnUndo.performClick()
        assertEquals(0, alpha(a.pixel(x, y)))
        a.canvas.stack.active().locked = true
        a.open3d()
        assertEquals(View.GONE, v.visibility)
        assertEquals(a.getString(R.string.need_layer), ShadowToast.getTextOfLatestToast())
    }
}
