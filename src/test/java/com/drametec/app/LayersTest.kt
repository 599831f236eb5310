/*
 * Robolectric tests of the layers panel and the layer options. The helper layers() builds a stack
 * of filled layers under an open panel. The tests then act through list rows, touch gestures, the
 * blend sheet and the options panel. They check the layer model (names, order, flags, active
 * index) and the pixels of canvas.render(). The list runs top first, with a fixed "Background
 * color" row last, while stack.layers runs bottom first; the row and index arguments rely on that
 * mapping. Undo, redo, merge and clipping are checked through worked colours.
 */
package com.drametec.app

import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LayersTest {

    private val red = Color.RED
    private val green = Color.GREEN

    /** Opens the layers panel on a canvas whose layers (bottom first) are filled with [fills]. */
    private fun layers(vararg fills: Int): MainActivity {
        val a = openEditor()
        a.binding.btnLayers.performClick()
        repeat(fills.size - 1) { a.binding.btnAddLayer.performClick() }
        fills.forEachIndexed { i, c -> a.canvas.stack.layers[i].bitmap.eraseColor(c) }
        a.documentChanged()
        idle()
        return a
    }

    /**
     * Rows are top first, so with n layers row 0 is layers[n - 1] and row n is the background row.
     */
    private fun MainActivity.row(p: Int): View = binding.layerList.findViewHolderForAdapterPosition(p)!!.itemView
    private fun MainActivity.click(p: Int, id: Int) = row(p).findViewById<View>(id).performClick().also { idle() }
    /**
     * Reads the composited result, unlike pixel(), which reads the layer.
     */
    private fun MainActivity.shown(x: Int = 10, y: Int = 10) = canvas.render().getPixel(x, y)
    private val MainActivity.names get() = canvas.stack.layers.map { it.name }
    /** A real long press on row [p]: the finger stays down past the long-press timeout. */
    private fun MainActivity.longPress(p: Int) {
        val r = row(p)
        r.touch(MotionEvent.ACTION_DOWN, r.width / 2f, r.height / 2f)
        // Moving the main looper clock past the long-press timeout makes the view's own long-press
        // callback fire, unlike performLongClick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        r.touch(MotionEvent.ACTION_UP, r.width / 2f, r.height / 2f)
        idle()
    }
    /**
     * The check image counts as on when its drawable shares its constant state with pc_check_on.
     */
    private fun ImageView.isOn() = drawable.constantState == context.getDrawable(R.drawable.pc_check_on)!!.constantState

    @Test
    fun listAddSelectEyeSolo() {
        val a = layers(red, green)
        assertEquals(View.VISIBLE, a.binding.layerPanel.visibility)
        val name = { p: Int -> a.row(p).findViewById<TextView>(R.id.layerName).text.toString() }
        assertEquals(listOf("Layer 2", "Layer 1", "Background color"), (0..2).map(name))
        // Select, then the new layer goes right above the active one.
        a.row(1).performClick(); idle()
        assertEquals(0, a.canvas.stack.activeIndex)
        a.binding.btnAddLayer.performClick(); idle()
        // The new layer goes in at index 1, just above the active Layer 1, and becomes active.
        assertEquals(listOf("Layer 1", "Layer 3", "Layer 2"), a.names)
        assertEquals(1, a.canvas.stack.activeIndex)
        // The eye hides the front layer from the canvas; solo, then restore.
        a.click(0, R.id.layerVisible)
        assertEquals(red, a.shown())
        a.row(2).findViewById<View>(R.id.layerVisible).performLongClick(); idle()
        // A long press on an eye solos that layer; a second one brings back the earlier
        // visibility, so Layer 2 stays hidden.
        assertEquals(listOf(true, false, false), a.canvas.stack.layers.map { it.visible })
        a.row(2).findViewById<View>(R.id.layerVisible).performLongClick(); idle()
        assertEquals(listOf(true, true, false), a.canvas.stack.layers.map { it.visible })
    }

    @Test
    fun dragReordersButNotPastBackground() {
        val a = layers(red, green, Color.BLUE)
        val list = a.binding.layerList
        val h = a.row(0).height.toFloat()
        fun drag(fromRow: Int, dy: Float) {
            val x = list.width / 2f
            // The drag starts at the centre of the row and moves in ten steps, with idle() after
            // each, so the drag handler sees a gradual move.
            val y = a.row(fromRow).top + h / 2
            list.touch(MotionEvent.ACTION_DOWN, x, y)
            for (k in 1..10) { list.touch(MotionEvent.ACTION_MOVE, x, y + dy * k / 10); idle() }
            list.touch(MotionEvent.ACTION_UP, x, y + dy)
            idle()
        }
        // 1.2 row heights moves Layer 3 down one place. It stays active at index 1, and green
        // Layer 2 is now on top.
        drag(0, h * 1.2f)
        assertEquals(listOf("Layer 1", "Layer 3", "Layer 2"), a.names)
        assertEquals(1, a.canvas.stack.activeIndex)
        assertEquals(green, a.shown())
        // Row 1 is Layer 3 now; two rows down takes it past Layer 1 to the bottom, but not past
        // the background row.
        drag(1, h * 2f)
        assertEquals(listOf("Layer 3", "Layer 1", "Layer 2"), a.names)
        // Dragging the background row up leaves it last and the order unchanged.
        drag(3, -h * 2f)
        assertEquals("Background color", a.row(3).findViewById<TextView>(R.id.layerName).text)
        assertEquals(listOf("Layer 3", "Layer 1", "Layer 2"), a.names)
    }

    @Test
    fun rowStripLockDupDeleteAndAlphaLockSwipe() {
        val a = layers(red)
        val stack = a.canvas.stack
        a.click(0, R.id.btnRowLock)
        assertTrue(stack.layers[0].locked)
        // The copy keeps the clipping flag and its own copy of the mask, so nothing shows through.
        stack.layers[0].apply { clipping = true; ensureMask(); mask!!.eraseColor(Color.TRANSPARENT) }
        a.click(0, R.id.btnRowDup)
        assertEquals(listOf("Layer 1", "Layer 1 copy"), a.names)
        assertTrue(stack.layers[1].clipping)
        a.click(1, R.id.btnRowDelete)
        assertEquals(a.canvas.paperColor, a.shown())
        a.click(0, R.id.btnRowDelete)
        assertEquals(listOf("Layer 1 copy"), a.names)
        // The last layer is not deleted: the stack keeps one.
        a.click(0, R.id.btnRowDelete)
        assertEquals(1, stack.layers.size)
        // Two fingers swiping right toggle alpha lock and start no drag.
        val row = a.row(0)
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        // Builds an n-finger event at row height with fingers 60 px apart, all sharing down time
        // t, and sends it to the list.
        fun send(action: Int, dx: Float, n: Int) {
            val props = Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(n) { MotionEvent.PointerCoords().apply { x = 40f + dx + it * 60; this.y = y; pressure = 1f } }
            val e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
            a.binding.layerList.dispatchTouchEvent(e)
            e.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 0f, 1)
        // Pointer index 1 is encoded into the action bits for the second finger going down and up.
        send(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0f, 2)
        for (k in 1..10) send(MotionEvent.ACTION_MOVE, k * 20f, 2)
        send(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200f, 2)
        send(MotionEvent.ACTION_UP, 200f, 1)
        idle()
        assertTrue(stack.layers[0].alphaLock)
        assertTrue(a.row(0).findViewById<View>(R.id.layerAlpha).isShown)
        // One finger swiping left opens the strip, and it stays open when the list is refreshed.
        send(MotionEvent.ACTION_DOWN, 0f, 1)
        for (k in 1..10) send(MotionEvent.ACTION_MOVE, k * -20f, 1)
        send(MotionEvent.ACTION_UP, -200f, 1)
        a.documentChanged()
        idle()
        // Refreshing the list keeps the strip open, so the open state outlives rebinding.
        assertTrue((a.row(0) as SwipeLayerRow).isOpen())
    }

    @Test
    fun blendSheetSetsModeAndOpacity() {
        val a = layers(red, green)
        a.click(0, R.id.layerBlendLetter)
        val sheet = a.binding.blendSheet
        assertEquals(View.VISIBLE, sheet.root.visibility)
        val rows = (0 until sheet.blendModeList.childCount).map { sheet.blendModeList.getChildAt(it) as TextView }
        assertEquals(LayerBlend.entries.map { it.label }, rows.map { it.text.toString() })
        val marked = { rows.indices.filter { sheet.blendModeList.getChildAt(it).background.constantState ==
            a.getDrawable(R.drawable.pc_row_selected)!!.constantState } }
        // The selected mode is marked by the pc_row_selected background; a new layer starts on the
        // first entry.
        assertEquals(listOf(0), marked())
        rows[LayerBlend.MULTIPLY.ordinal].performClick()
        assertEquals(LayerBlend.MULTIPLY, a.canvas.stack.layers[1].blend)
        assertEquals(listOf(LayerBlend.MULTIPLY.ordinal), marked())
        // Green multiplied onto red gives 0 in every channel, so black.
        assertEquals(Color.BLACK, a.shown())
        sheet.sliderBlendOpacity.value = 40f
        assertEquals("40%", sheet.blendOpacityValue.text)
        assertEquals(0.4f, a.canvas.stack.layers[1].opacity, 1e-4f)
        // At 40% opacity the result is 255 × 0.6 + 0 × 0.4 = 153 red.
        assertEquals(153f, Color.red(a.shown()).toFloat(), 2f)
        sheet.btnBlendBack.performClick(); idle()
        assertEquals(View.GONE, sheet.root.visibility)
        assertEquals("40%", a.row(0).findViewById<TextView>(R.id.layerOpacity).text)
        assertEquals("M", a.row(0).findViewById<TextView>(R.id.layerBlendLetter).text)
    }

    @Test
    fun backgroundRowEyeAndColour() {
        val a = layers(Color.TRANSPARENT, Color.TRANSPARENT)
        // After a merge the background row reuses a layer row's holder; a long press opens no layer menu.
        a.row(0).performLongClick(); idle()
        a.binding.layerOptions.optMergeDown.performClick()
        a.binding.layerOptions.btnOptBack.performClick(); idle()
        a.row(1).performLongClick(); idle()
        assertEquals(View.GONE, a.binding.layerOptions.root.visibility)
        a.click(1, R.id.layerVisible)
        assertFalse(a.canvas.paperVisible)
        // Both layers are transparent, so with the paper hidden the composite has zero alpha.
        assertEquals(0, alpha(a.shown()))
        a.click(1, R.id.layerVisible)
        assertEquals(a.canvas.paperColor, a.shown())
        a.setColor(0xFF3366CC.toInt())
        // Tapping the background row paints the paper with the current colour.
        a.click(1, R.id.layerRow)
        assertEquals(0xFF3366CC.toInt(), a.shown())
    }

    @Test
    fun optionsRenameAndPixelStepsWithUndo() {
        val a = layers(red)
        val o = a.binding.layerOptions
        // A plain tap opens the options panel too, not only a long press.
        a.row(0).performClick(); idle()
        assertEquals(View.VISIBLE, o.root.visibility)
        o.optRename.performClick()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(d.window!!.decorView)!!.setText("Sky")
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertEquals("Sky", o.optTitle.text)
        assertEquals(listOf("Sky"), a.names)

        a.setColor(0xFF204080.toInt())
        o.optFill.performClick()
        assertEquals(0xFF204080.toInt(), a.pixel(5, 5))
        o.optInvert.performClick()
        // Invert works per channel: 0xFF - 0x20 = 0xDF, 0xFF - 0x40 = 0xBF, 0xFF - 0x80 = 0x7F,
        // and alpha stays 0xFF.
        assertEquals(0xFFDFBF7F.toInt(), a.pixel(5, 5))
        o.optClear.performClick()
        assertEquals(0, a.pixel(5, 5))
        a.binding.btnUndo.performClick()
        // Each undo reverts one step: first the clear, then the invert.
        assertEquals(0xFFDFBF7F.toInt(), a.pixel(5, 5))
        a.binding.btnUndo.performClick()
        assertEquals(0xFF204080.toInt(), a.pixel(5, 5))
        assertEquals(0xFF204080.toInt(), a.shown(5, 5))

        // Copy and select read the layer; a locked layer refuses pixel changes.
        o.optCopy.performClick()
        assertEquals(0xFF204080.toInt(), a.clipboard!!.getPixel(5, 5))
        o.optSelect.performClick()
        assertNotNull(a.canvas.selection)
        a.canvas.stack.active().locked = true
        o.optClear.performClick()
        // A locked layer refuses the clear with the need_layer toast and leaves its pixels as they
        // were.
        assertEquals(a.getString(R.string.need_layer), ShadowToast.getTextOfLatestToast())
        assertEquals(0xFF204080.toInt(), a.pixel(5, 5))
        o.btnOptBack.performClick()
        assertEquals(View.GONE, o.root.visibility)
    }

    /**
     * Depth-first search for the first EditText under [v], since the dialog's field has no known
     * id.
     */
    private fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun optionFlagsShowTheirChecks() {
        val a = layers(red)
        val o = a.binding.layerOptions
        a.row(0).performLongClick(); idle()
        val layer = a.canvas.stack.active()
        val flags = listOf(
            Triple(o.optAlphaLock, o.checkAlphaLock) { layer.alphaLock },
            Triple(o.optMask, o.checkMask) { layer.mask != null },
            Triple(o.optClipping, o.checkClipping) { layer.clipping },
            Triple(o.optAssist, o.checkAssist) { layer.assist },
            Triple(o.optReference, o.checkReference) { layer.reference },
        )
        // Each option toggles its flag and its check image together: off, on, then off again.
        for ((opt, check, on) in flags) {
            assertFalse(check.isOn())
            opt.performClick()
            assertTrue(on() && check.isOn())
            opt.performClick()
            assertFalse(on() || check.isOn())
        }
    }

    @Test
    fun mergeAndCombineBakeOpacityAndBlend() {
        // Layers from the bottom: white, red, then green at half opacity in multiply, which is the
        // active top layer.
        val a = layers(Color.WHITE, red, green)
        a.canvas.stack.layers[2].apply { opacity = 0.5f; blend = LayerBlend.MULTIPLY }
        a.longPress(0)
        assertEquals(View.VISIBLE, a.binding.layerOptions.root.visibility)
        val dark = a.shown()
        // Green multiplied onto red is black; at half opacity over red that is 255 × 0.5 ≈ 128
        // red.
        assertEquals(128f, Color.red(dark).toFloat(), 1f)
        a.binding.layerOptions.optMergeDown.performClick()
        assertEquals(listOf("Layer 1", "Layer 2"), a.names)
        // Merge down bakes the top layer's opacity and blend into Layer 2, so its own pixel
        // already equals the composite.
        assertEquals(dark, a.pixel(10, 10))
        assertEquals(dark, a.shown())
        // Undo gives the lower layer its own pixels back; redo the merge.
        a.binding.btnUndo.performClick()
        assertEquals(red, a.pixel(10, 10))
        a.binding.btnRedo.performClick()
        // Half opacity on the merged dark red lets the white show through, giving pink; combine
        // down has to bake that into Layer 1.
        a.canvas.stack.active().opacity = 0.5f
        val pink = a.shown()
        a.binding.layerOptions.optCombineDown.performClick()
        assertEquals(listOf("Layer 1"), a.names)
        assertEquals(pink, a.pixel(10, 10))
        assertEquals(pink, a.shown())
    }

    @Test
    fun clippingLayerShowsOnlyOverTheLayerBelow() {
        val a = layers(Color.TRANSPARENT, green, green)
        // layers is bottom first, so base is the transparent layer, hidden the middle one and top
        // the green one.
        val (base, hidden, top) = a.canvas.stack.layers
        base.bitmap.apply { for (y in 0 until 20) for (x in 0 until 20) setPixel(x, y, red) }
        a.row(0).performLongClick(); idle()
        // Row 0 is the top layer, so its options make top clip to the layers below.
        a.binding.layerOptions.optClipping.performClick()
        // A hidden clipping layer between them keeps the run.
        hidden.apply { clipping = true; visible = false }
        val paper = a.canvas.paperColor
        // Top shows only where base has pixels: green inside the 20 × 20 red square, paper outside
        // it.
        assertEquals(green, a.shown(10, 10))
        assertEquals(paper, a.shown(50, 50))
        // The base's mask applies; the top screens onto the base, and the group multiplies the paper.
        base.apply { blend = LayerBlend.MULTIPLY; ensureMask(); for (y in 0 until 20) for (x in 0 until 5) mask!!.setPixel(x, y, 0) }
        top.blend = LayerBlend.SCREEN
        a.fillRect(Color.TRANSPARENT, l = 15)
        assertEquals(paper, a.shown(50, 50))
        assertEquals(paper, a.shown(2, 10))
        // Screening green onto red gives yellow; the base group multiplies that onto the paper, so
        // blue drops to 0.
        assertEquals(Color.rgb(Color.red(paper), Color.green(paper), 0), a.shown(10, 10))
        // The expected colour shows only the base at x 17: red multiplied onto the paper keeps the
        // paper's red.
        assertEquals(Color.rgb(Color.red(paper), 0, 0), a.shown(17, 10))
    }
}
