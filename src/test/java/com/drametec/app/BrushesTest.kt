/*
 * Robolectric tests of the brush library and studio in the editor. They open the library for one
 * tool at a time, pick presets from its set and brush lists, and check that each tool keeps its
 * own preset. One test copies a brush into a new set and edits its spacing in the studio, then
 * checks the change on the preview pad and on the canvas. Another feeds brush files through the
 * import picker and checks which ones are refused. Each step that changes state calls idle()
 * before the next assertion reads the views.
 */
package com.drametec.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BrushesTest {

    /**
     * Casts the holder at adapter position [i] of the brush list, so the row must already be laid
     * out, or the cast fails on null.
     */
    private fun MainActivity.row(i: Int) =
        (binding.brushList.findViewHolderForAdapterPosition(i) as BrushAdapter.VH)

    /**
     * Clicks the row's own clickable child rather than the item view, then idles so the selection
     * reaches the canvas before it is read.
     */
    private fun MainActivity.tapBrush(i: Int) { row(i).row.performClick(); idle() }

    /** Transparent pixels along row [y] of a stroke across the canvas. */
    private fun MainActivity.gaps(y: Int) = (40..160).count { alpha(pixel(it, y)) < 30 }

    /**
     * Renders the view at its current size into a new ARGB bitmap, so two snapshots can be
     * compared pixel by pixel with sameAs.
     */
    private fun View.snapshot() = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    @Test
    fun libraryPicksOnePresetPerTool() {
        val a = openEditor()
        val smudge = a.canvas.preset(Tool.SMUDGE)
        a.openBrushLibrary(Tool.BRUSH); idle()
        assertEquals(View.VISIBLE, a.binding.brushPanel.visibility)
        assertEquals("Brush · Pick a brush preset to paint with", a.binding.brushToolLabel.text.toString())
        assertEquals(BrushCatalog.sets.size, a.binding.brushSetList.adapter!!.itemCount)
        // The library opens on Inking, the set of the default brush; a tap on Fineliner picks it.
        assertEquals("Fineliner", a.row(0).name.text)
        a.setColor(Color.RED); idle()
        // The row preview follows the current colour, so a colour change while the library is open
        // repaints the previews in red.
        assertEquals(Color.RED, a.row(0).preview.ink)
        a.tapBrush(0)
        assertEquals("fineliner", a.canvas.preset(Tool.BRUSH).id)

        a.openBrushLibrary(Tool.ERASER); idle()
        assertTrue(a.binding.brushToolLabel.text.startsWith("Eraser"))
        // Clicking set 0 switches the brush list to that set, whose first entry is Graphite with
        // id "pencil".
        a.binding.brushSetList.findViewHolderForAdapterPosition(0)!!.itemView.performClick(); idle()
        assertEquals("Graphite", a.row(0).name.text)
        a.tapBrush(0)
        assertEquals("pencil", a.canvas.preset(Tool.ERASER).id)
        assertEquals("fineliner", a.canvas.preset(Tool.BRUSH).id)
        assertSame(smudge, a.canvas.preset(Tool.SMUDGE))

        // A second tap on the selected brush opens the studio; Back returns to the library.
        a.tapBrush(0)
        // Child 1 of the pager is the studio and child 0 is the library.
        assertEquals(1, a.binding.brushPager.displayedChild)
        a.binding.btnBrushBack.performClick()
        assertEquals(0, a.binding.brushPager.displayedChild)
    }

    @Test
    fun studioEditChangesTheNextStroke() {
        val a = openEditor()
        val base = a.canvas.preset(Tool.BRUSH)
        a.openBrushLibrary(Tool.BRUSH); idle()
        val sets = BrushCatalog.sets.size
        a.binding.btnAddBrushSet.performClick(); idle()
        assertEquals(sets + 1, a.binding.brushSetList.adapter!!.itemCount)
        // The new set is appended after the catalog's sets, so its index equals the old count and
        // it is the one selected.
        assertEquals(sets, (a.binding.brushSetList.adapter as BrushSetAdapter).selected)
        assertEquals(base.name, a.row(0).name.text)

        // A copy with its own id, chosen and open in the studio; the catalog's brush is untouched.
        a.binding.btnNewBrush.performClick(); idle()
        val copy = a.canvas.preset(Tool.BRUSH)
        assertNotSame(base, copy)
        assertTrue(base.id != copy.id)
        assertEquals(2, a.binding.brushList.adapter!!.itemCount)
        assertEquals(1, a.binding.brushPager.displayedChild)
        assertEquals(View.VISIBLE, a.binding.strokeBlock.visibility)

        // With the default spacing, a stroke from x 40 to 160 leaves no pixel below alpha 30 along
        // its row.
        a.canvas.drag(40f, 40f, 160f, 40f)
        assertEquals(0, a.gaps(40))
        val pad = a.binding.studioPreview
        val sample = pad.snapshot()
        val slider = a.binding.sliderSpacing
        // A press and release at the slider's far right end sets spacing to its top value, 1,
        // shown as "100%".
        slider.touch(MotionEvent.ACTION_DOWN, slider.width - 1f, slider.height / 2f)
        slider.touch(MotionEvent.ACTION_UP, slider.width - 1f, slider.height / 2f)
        assertEquals(1f, copy.spacing, 0f)
        assertEquals("100%", a.binding.spacingValue.text.toString())
        val edited = pad.snapshot()
        assertFalse(sample.sameAs(edited))
        pad.touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        pad.touch(MotionEvent.ACTION_MOVE, pad.width - 10f, pad.height - 10f)
        assertFalse(edited.sameAs(pad.snapshot()))
        // Spacing carries across moves: many short moves stamp where one long move does.
        val y = pad.height / 2f
        // The same stroke drawn with 1 move and with 23 moves: if spacing restarted on each move,
        // the short moves would stamp at other places, and the first third of the row would
        // differ.
        val strokes = listOf(1, 23).map { n ->
            pad.reset(copy)
            pad.touch(MotionEvent.ACTION_DOWN, 10f, y)
            for (k in 1..n) pad.touch(MotionEvent.ACTION_MOVE, 10f + (pad.width - 20f) * k / n, y)
            pad.snapshot()
        }
        val span = 10 until pad.width / 3
        assertEquals(span.map { strokes[0].getPixel(it, y.toInt()) }, span.map { strokes[1].getPixel(it, y.toInt()) })

        // The colour tab hides the stroke block and shows the colour dynamics block in its place.
        a.binding.studioColor.performClick()
        assertEquals(View.GONE, a.binding.strokeBlock.visibility)
        assertEquals(View.VISIBLE, a.binding.colorDynBlock.visibility)
        a.binding.btnBrushDone.performClick(); idle()
        assertEquals(0, a.binding.brushPager.displayedChild)
        a.canvas.drag(40f, 110f, 160f, 110f)
        // With 100% spacing the stamps no longer touch, so more than 10 of the 121 sampled pixels
        // stay nearly transparent.
        assertTrue(a.gaps(110) > 10)
    }

    @Test
    fun importAddsAGoodBrushFileAndRefusesOthers() {
        val a = openEditor()
        a.openBrushLibrary(Tool.BRUSH); idle()
        val brushes = a.binding.brushList.adapter!!.itemCount
        fun import(json: String) {
            a.binding.btnImportBrush.performClick()
            // The click must start a picker for a result; Robolectric hands that request back so
            // the test can answer it with a temp file.
            val pick = shadowOf(a).nextStartedActivityForResult
            assertEquals("application/json", pick.intent.type)
            val f = File.createTempFile("brush", ".json").apply { writeText(json) }
            shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
            idle()
        }
        import("not json")
        import("""{"id": "half", "name": "Half", "spacing": 0.1, "sizeMul": 1, "opacityMul": 0.8}""")
        // Both bad files are refused, each with its own toast, and the brush list keeps its old
        // count.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("Not a brush file", ShadowToast.getTextOfLatestToast())
        assertEquals(brushes, a.binding.brushList.adapter!!.itemCount)

        import("""{"id": "wet", "name": "Wet", "hardness": 0.5, "spacing": 0.1, "sizeMul": 1, "opacityMul": 0.8, "wetMix": 0.3}""")
        assertEquals(brushes + 1, a.binding.brushList.adapter!!.itemCount)
        // Fields left out keep their defaults.
        assertEquals(BrushPreset("wet", "Wet", 0.5f, 0.1f, 1f, 0.8f, wetMix = 0.3f), BrushCatalog.find("wet"))
    }
}
