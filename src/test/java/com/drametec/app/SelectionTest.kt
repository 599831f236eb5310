/*
 * Exercises the selection and modify tools through the editor's buttons and synthetic drags, and
 * checks the results on the active layer's pixels. Each test opens a fresh 200 × 150 canvas.
 * fillRect seeds or clears pixels by drawing straight into the layer bitmap, outside any gesture.
 * A selection is made by dragging with the select tool. The tool is then switched by assigning
 * canvas.tool, and the later asserts show the selection still clips the brush, fill or transform
 * that follows.
 */
package com.drametec.app

import android.graphics.Color
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SelectionTest {

    private val red = Color.RED

    @Test
    fun selectionsClipBrushAndFill() {
        val a = openEditor()
        val b = a.binding
        b.btnSelect.performClick()
        assertEquals(Tool.SELECT, a.canvas.tool)
        assertEquals(View.VISIBLE, b.selectionBar.visibility)
        assertEquals(View.GONE, b.modifyBar.visibility)
        a.canvas.drag(50f, 50f, 100f, 100f)
        a.canvas.tool = Tool.BRUSH
        // Row 75 crosses the rectangle from x 50 to 100, so x 75 gets paint while x 30 and x 150,
        // outside it, stay exactly 0.
        a.canvas.drag(20f, 75f, 180f, 75f)
        assertTrue(alpha(a.pixel(75, 75)) > 0)
        assertEquals(0, a.pixel(30, 75))
        assertEquals(0, a.pixel(150, 75))
        a.canvas.tool = Tool.FILL
        // The fill starts inside the rectangle and must stop at its edge, so (30, 30) stays 0
        // although the layer there is just as empty.
        a.canvas.tap(60f, 60f)
        assertTrue(alpha(a.pixel(60, 60)) > 0)
        assertEquals(0, a.pixel(30, 30))

        // A lasso triangle: a stroke across it paints only inside.
        a.fillRect(Color.TRANSPARENT)
        b.btnSelFreehand.performClick()
        assertEquals(Tool.SELECT, a.canvas.tool)
        // The triangle's corners are (100, 20), (160, 130) and (40, 130). Row 110 is inside it
        // from about x 51 to 149, so x 30 and x 175 fall outside.
        a.canvas.drag(100f, 20f, 160f, 130f, 40f, 130f)
        a.canvas.tool = Tool.BRUSH
        a.canvas.drag(10f, 110f, 190f, 110f)
        assertTrue(alpha(a.pixel(100, 110)) > 0)
        assertEquals(0, a.pixel(30, 110))
        assertEquals(0, a.pixel(175, 110))
        b.btnSelClear.performClick()
        assertNull(a.canvas.selection)
    }

    @Test
    fun copyCutThenPasteRestoresPixelsOnANewLayer() {
        val a = openEditor()
        val b = a.binding
        // With nothing copied yet, paste only shows a toast and adds no layer.
        b.btnSelPaste.performClick()
        assertEquals("Nothing to paste", ShadowToast.getTextOfLatestToast())
        assertEquals(1, a.canvas.stack.layers.size)
        // clipRect excludes the right and bottom edges, so the red square covers x and y 40 to 79.
        a.fillRect(red, 40, 40, 80, 80)
        b.btnSelRect.performClick()
        a.canvas.drag(30f, 30f, 90f, 90f)
        b.btnSelCopy.performClick()
        // The clipboard is read at canvas coordinates. (85, 60) lies inside the 30 to 90 selection
        // but outside the square, so it reads 0.
        assertEquals(red, a.clipboard!!.getPixel(60, 60))
        assertEquals(0, a.clipboard!!.getPixel(85, 60))
        // Copy leaves the layer untouched, and cut then clears the square.
        assertEquals(red, a.pixel(60, 60))
        b.btnSelCut.performClick()
        assertEquals(0, a.pixel(60, 60))
        b.btnSelPaste.performClick()
        // After paste, pixel() reads red at the original place, so the new second layer is the
        // active one. (41, 79) checks that the square's last row kept its position.
        assertEquals(2, a.canvas.stack.layers.size)
        assertEquals(red, a.pixel(60, 60))
        assertEquals(red, a.pixel(41, 79))
        assertEquals(0, a.pixel(85, 60))
    }

    @Test
    fun transformMovesRotatesAndUndoesInOneStep() {
        val a = openEditor()
        val b = a.binding
        a.fillRect(red, 20, 20, 40, 40)
        b.btnTransform.performClick()
        assertEquals(Tool.TRANSFORM, a.canvas.tool)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(b.selectionBar, b.selDivider, b.modifyBar).map { it.visibility })
        // The drag moves the square 50 px right, from x 20 to 39 to x 70 to 89, so (75, 30) gains
        // red and (30, 30) empties.
        a.canvas.drag(30f, 30f, 80f, 30f)
        b.btnSelCommit.performClick()
        assertEquals(red, a.pixel(75, 30))
        assertEquals(0, a.pixel(30, 30))
        a.canvas.undo()
        assertEquals(red, a.pixel(30, 30))
        assertEquals(0, a.pixel(75, 30))
        // One undo restores the original position and leaves nothing more to undo, so the move and
        // its commit form a single step.
        assertFalse(a.canvas.history.canUndo())
        // Saving in the middle of a move keeps the moved pixels.
        a.canvas.drag(30f, 30f, 80f, 30f)
        a.save()
        // Reads back through the store rather than the view, so the check covers what save()
        // wrote.
        assertEquals(red, a.store.loadStack(a.meta.id)!!.first.active().bitmap.getPixel(75, 30))
        a.canvas.undo()

        // A 40 × 10 bar selected and turned a quarter about its centre (40, 25).
        a.fillRect(Color.TRANSPARENT)
        // A quarter turn about (40, 25) makes the bar 10 wide and 40 tall, covering x 35 to 45 and
        // y 5 to 45. (40, 40) falls inside it and (25, 25) outside.
        a.fillRect(red, 20, 20, 60, 30)
        b.btnSelect.performClick()
        a.canvas.drag(20f, 20f, 60f, 30f)
        b.btnSelTransform.performClick()
        b.btnSelRotate.performClick()
        b.btnSelCommit.performClick()
        assertEquals(red, a.pixel(40, 40))
        assertEquals(0, a.pixel(25, 25))

        // Warp: the bottom-right corner of a selected square dragged out alone.
        a.fillRect(Color.TRANSPARENT)
        a.fillRect(red, 20, 20, 40, 40)
        b.btnSelect.performClick()
        a.canvas.drag(20f, 20f, 40f, 40f)
        b.btnSelTransform.performClick()
        b.btnSelWarp.performClick()
        // The corners (20, 20), (40, 20) and (20, 40) stay fixed while (40, 40) goes to (80, 80).
        // At row 45 the right edge is near x 57, so (70, 45) stays empty while (50, 50) is
        // covered.
        a.canvas.drag(40f, 40f, 80f, 80f)
        b.btnSelCommit.performClick()
        assertEquals(red, a.pixel(50, 50))
        assertEquals(red, a.pixel(25, 25))
        assertEquals(0, a.pixel(70, 45))
    }

    @Test
    fun fillStopsAtTheReferenceLayersLines() {
        val a = openEditor()
        // A black column at x 99 to 101 spans the full height and splits the canvas into two
        // regions.
        a.fillRect(Color.BLACK, 99, 0, 102, 150)
        a.canvas.stack.active().reference = true
        a.canvas.stack.addLayer(200, 150)
        a.setColor(red)
        a.canvas.tool = Tool.FILL
        // The new layer is empty, so only the reference layer's black column can stop the fill.
        // Everything left of it turns red, including (0, 0), while the column itself and the right
        // side stay 0.
        a.canvas.tap(50f, 75f)
        assertEquals(red, a.pixel(50, 75))
        assertEquals(red, a.pixel(0, 0))
        assertEquals(0, a.pixel(100, 75))
        assertEquals(0, a.pixel(150, 75))

        // Without a reference the active layer bounds the fill.
        a.canvas.stack.layers.forEach { it.reference = false }
        a.setColor(Color.BLUE)
        // Only the red left half bounds this fill, so blue covers the line's column at x 100 as
        // well as the right side.
        a.canvas.tap(150f, 75f)
        assertEquals(Color.BLUE, a.pixel(150, 75))
        assertEquals(Color.BLUE, a.pixel(100, 75))
        assertEquals(red, a.pixel(50, 75))
    }

    @Test
    fun liquifyPushesPixelsAlongTheDrag() {
        val a = openEditor()
        a.fillRect(red, 90, 0, 100, 150)
        a.canvas.tool = Tool.LIQUIFY
        // The red column spans x 90 to 99. Dragging along row 75 from 95 to 125 must push paint
        // out to x 110. (95, 20), far from the drag, keeps its exact red, and undo clears the
        // pushed pixels.
        a.canvas.drag(95f, 75f, 125f, 75f)
        assertTrue(alpha(a.pixel(110, 75)) > 0)
        assertEquals(red, a.pixel(95, 20))
        a.canvas.undo()
        assertEquals(0, a.pixel(110, 75))
    }
}
