/*
 * Robolectric tests that drive the editor's actions sheet the way a user would. Each test opens an
 * editor, and then the act helper opens the sheet, taps one row and idles the main looper. The
 * test then checks layers, pixels, dialogs, toasts or started intents. Actions that ask for input,
 * such as text and crop, open a dialog. For those, answer has to follow act: it fills the dialog
 * and confirms it.
 */
package com.drametec.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.drametec.app.databinding.PanelActionsBinding
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActionsTest {

    /**
     * The sheet is opened first because every action row lives inside actionsSheet. The idle lets
     * work posted by the click run before the caller asserts anything.
     */
    private fun MainActivity.act(pick: (PanelActionsBinding) -> View) {
        binding.btnActions.performClick()
        pick(binding.actionsSheet).performClick()
        idle()
    }

    /** Types [texts] into the latest dialog's fields and presses its positive button. */
    private fun answer(vararg texts: String) {
        // Texts go into the dialog's EditTexts in the order a depth-first walk finds them, which
        // is layout order. Passing more texts than there are fields throws
        // IndexOutOfBoundsException.
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        val fields = mutableListOf<EditText>()
        // Recurses through every ViewGroup and collects EditTexts only. Other views are skipped.
        fun walk(v: View) { if (v is EditText) fields += v else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(d.window!!.decorView)
        texts.forEachIndexed { i, t -> fields[i].setText(t) }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Samples canvas.render(), the composed picture, so paper colour and masks count here. The
     * tests use a.pixel when they mean the layer's own pixels.
     */
    private fun MainActivity.shown(x: Int, y: Int) = canvas.render().getPixel(x, y)

    /**
     * Picking a tab shows only that tab's section and gives only that tab a background. Tapping
     * any action, here actFit, closes the whole sheet.
     */
    @Test
    fun sheetTabsShowTheirSectionAndActionsCloseIt() {
        val a = openEditor()
        val s = a.binding.actionsSheet
        a.binding.btnActions.performClick()
        assertEquals(View.VISIBLE, s.root.visibility)
        s.tabShare.performClick()
        assertEquals(View.VISIBLE, s.actionsShare.visibility)
        assertEquals(View.GONE, s.actionsAdd.visibility)
        assertTrue(s.tabShare.background != null && s.tabAdd.background == null)
        s.actFit.performClick()
        assertEquals(View.GONE, s.root.visibility)
    }

    /**
     * The picked PNG is 100 × 50 on a 200 × 150 canvas. Fitting it to the width doubles it to 200
     * × 100, and the leftover height, 150 − 100 = 50, is split above and below.
     */
    @Test
    fun insertPutsPickedImageOnNewLayerScaledToFit() {
        val a = openEditor(200, 150)
        val file = File(a.cacheDir, "red.png")
        val red = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { red.compress(Bitmap.CompressFormat.PNG, 100, it) }
        a.act { it.actInsert }
        // Insert starts a content picker for a result. The test answers it with a file URI, as the
        // picker would.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        // The image arrives on a new layer above the starting one.
        assertEquals(2, a.canvas.stack.layers.size)
        // 100 x 50 scaled by 2 fills the width and sits in rows 25..124.
        assertEquals(Color.RED, a.pixel(3, 30))
        assertEquals(Color.RED, a.pixel(196, 120))
        // Row 10 lies above the image's first row (25), so it stays transparent.
        assertEquals(0, alpha(a.pixel(100, 10)))
    }

    /**
     * Three spaces count as empty text and add no layer. Only real text adds one.
     */
    @Test
    fun textAddsLayerInCurrentColourAndEmptyTextAddsNothing() {
        val a = openEditor(200, 160)
        a.setColor(Color.BLUE)
        a.act { it.actText }
        answer("   ")
        assertEquals(1, a.canvas.stack.layers.size)
        a.act { it.actText }
        answer("HELLO")
        assertEquals(2, a.canvas.stack.layers.size)
        // Reads the new active layer row by row with a stride of 200, so an index i sits at row i
        // / 200.
        val px = IntArray(200 * 160).also { a.canvas.stack.active().bitmap.getPixels(it, 0, 200, 0, 0, 200, 160) }
        // withIndex keeps each pixel's position while keeping only near-opaque ink.
        val ink = px.withIndex().filter { alpha(it.value) > 200 }
        assertTrue(ink.isNotEmpty() && ink.all { Color.blue(it.value) > 200 && Color.red(it.value) < 50 })
        // Centred: the ink lies around the middle row.
        assertTrue(ink.all { it.index / 200 in 50..110 })
    }

    /**
     * Paper takes the current colour. actClip copies the composed canvas, paper and stroke
     * together, into the clipboard.
     */
    @Test
    fun paperTakesColourAndCopyCanvasFillsClipboard() {
        val a = openEditor()
        a.setColor(Color.GREEN)
        a.act { it.actPaper }
        assertEquals(Color.GREEN, a.shown(10, 10))
        a.canvas.drag(50f, 75f, 150f, 75f)
        a.act { it.actClip }
        val clip = a.clipboard!!
        assertEquals(Color.GREEN, clip.getPixel(10, 10))
        // (100, 75) lies on the stroke just drawn, so the clip must match what the canvas shows
        // there.
        assertEquals(a.shown(100, 75), clip.getPixel(100, 75))
    }

    /**
     * A zero side is refused with a toast. An empty field changes nothing, and the width stays
     * 200. Only two valid numbers crop.
     */
    @Test
    fun cropResizesEveryLayerAndRefusesZeroOrEmpty() {
        val a = openEditor(200, 150)
        a.act { it.actCrop }
        answer("120", "0")
        assertEquals("Width and height must be above zero", ShadowToast.getTextOfLatestToast())
        a.act { it.actCrop }
        answer("", "90")
        assertEquals(200, a.canvas.stack.active().bitmap.width)
        a.act { it.actCrop }
        answer("120", "90")
        assertEquals(120 to 90, a.canvas.render().let { it.width to it.height })
    }

    /**
     * Flipping a 200-wide canvas sends x to 199 − x. The stroke at x 20..40 lands near 159..179,
     * so 170 is inked and 30 is cleared. The mask pixel at x = 10 moves to 189.
     */
    @Test
    fun flipMirrorsLayersAndMasksAndUndoTakesItBack() {
        val a = openEditor(200, 150)
        a.canvas.drag(20f, 20f, 40f, 20f)
        a.act { it.actMask }
        a.canvas.stack.active().mask!!.eraseColor(Color.TRANSPARENT)
        a.canvas.stack.active().mask!!.setPixel(10, 10, Color.WHITE)
        a.act { it.actFlipH }
        assertTrue(alpha(a.pixel(170, 20)) > 200)
        assertEquals(0, alpha(a.pixel(30, 20)))
        assertEquals(Color.WHITE, a.canvas.stack.active().mask!!.getPixel(189, 10))
        // A vertical flip on height 150 sends row 20 to 149 − 20 = 129.
        a.act { it.actFlipV }
        assertTrue(alpha(a.pixel(170, 129)) > 200)
        a.act { it.actUndo }
        a.act { it.actUndo }
        assertTrue(alpha(a.pixel(170, 20)) > 200)
    }

    /**
     * The dialog's message reads exactly this. It shows the 200 × 150 size, one layer, and zero
     * pages and frames, since neither mode was turned on here.
     */
    @Test
    fun infoShowsTitleSizeAndCounts() {
        val a = openEditor(200, 150)
        a.act { it.actInfo }
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        val text = d.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals("Title: Test\nSize: 200 × 150 px\nLayers: 1\nPages: 0\nFrames: 0", text)
    }

    /**
     * The first actGuide shows the grid and the second hides it. actIso changes the guide without
     * marking the layer as assisted. actSymmetry both shows the guide and marks the active layer.
     */
    @Test
    fun guidesShowAndMirroredStrokesLandOnBothSidesOnlyOnAssistedLayers() {
        val a = openEditor(200, 150)
        a.act { it.actGuide }
        assertEquals(CanvasView.Guide.GRID, a.canvas.guide)
        assertTrue(a.canvas.guideVisible)
        a.act { it.actGuide }
        assertFalse(a.canvas.guideVisible)
        a.act { it.actIso }
        assertEquals(CanvasView.Guide.ISO, a.canvas.guide)
        assertFalse(a.canvas.stack.active().assist)
        a.act { it.actSymmetry }
        assertTrue(a.canvas.guideVisible && a.canvas.stack.active().assist)
        a.canvas.drag(30f, 40f, 50f, 40f)
        // The stroke at x 30..50 mirrors across the centre of a 200-wide canvas to about 150..170,
        // so x = 160 is checked.
        assertTrue(alpha(a.pixel(40, 40)) > 200 && alpha(a.pixel(160, 40)) > 200)
        // A hidden guide mirrors nothing.
        a.act { it.actGuide }
        a.canvas.drag(30f, 20f, 50f, 20f)
        assertEquals(0, alpha(a.pixel(160, 20)))
        a.act { it.actGuide }
        // The added layer is not assisted, so even with the guide shown its strokes are not
        // mirrored.
        a.canvas.stack.addLayer(200, 150)
        a.canvas.drag(30f, 100f, 50f, 100f)
        assertTrue(alpha(a.pixel(40, 100)) > 200)
        assertEquals(0, alpha(a.pixel(160, 100)))
        a.act { it.actSymmetryR }
        // The dab at y = 30 is 45 above the centre row 75, so its opposite falls at 75 + 45 = 120.
        a.canvas.drag(100f, 30f, 101f, 30f)
        // The dab at the top spoke is repeated at the bottom one, through the centre (100, 75).
        assertTrue(alpha(a.pixel(100, 120)) > 200)
    }

    /**
     * The reference image keeps up with strokes: at a stroked point it matches the canvas, and it
     * differs from an unpainted row.
     */
    @Test
    fun referenceShowsCanvasAndFollowsStrokes() {
        val a = openEditor(200, 150)
        a.act { it.actReference }
        assertEquals(View.VISIBLE, a.binding.referenceHost.visibility)
        a.canvas.drag(20f, 20f, 60f, 20f)
        val ref = (a.binding.referenceImage.drawable as BitmapDrawable).bitmap
        assertEquals(a.shown(40, 20), ref.getPixel(40, 20))
        assertTrue(ref.getPixel(40, 20) != ref.getPixel(40, 100))
        a.binding.btnCloseReference.performClick()
        assertEquals(View.GONE, a.binding.referenceHost.visibility)
    }

    /**
     * PNG export shares through a chooser that wraps an intent carrying a content URI. The URI
     * comes from the app's file provider and has a read grant. The file itself goes to
     * cacheDir/exports, named after the title.
     */
    @Test
    fun exportSharesFileThroughProviderAndSaveStores() {
        val a = openEditor(200, 150)
        a.act { it.actPng }
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content" to "com.drametec.app.fileprovider", uri.scheme to uri.authority)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("Exported", ShadowToast.getTextOfLatestToast())
        val file = File(a.cacheDir, "exports/Test.png")
        assertEquals(200, BitmapFactory.decodeFile(file.path).width)
        // A separator in the title (rename takes one) stays out of the path.
        for ((title, name) in listOf("Dock 3/4" to "Dock 3_4", "../Dock" to ".._Dock")) {
            a.meta.title = title
            a.act { it.actPng }
            assertTrue(File(a.cacheDir, "exports/$name.png").isFile)
        }

        // actSave writes through DocumentStore. Reloading by the canvas id must show the new
        // stroke at (40, 20).
        a.canvas.drag(20f, 20f, 60f, 20f)
        a.act { it.actSave }
        val saved = DocumentStore(a).loadStack(a.meta.id)!!.first
        assertTrue(alpha(saved.active().bitmap.getPixel(40, 20)) > 200)
    }

    /**
     * A red stroke crosses row 75. Erasing on the mask at x = 100 hides that part of the layer, so
     * the canvas shows paper there while the layer pixel stays red.
     */
    @Test
    fun maskPaintingHidesAndTheHiddenAreaStaysHiddenAfterUndoAndRedo() {
        val a = openEditor(200, 150)
        a.setColor(Color.RED)
        a.canvas.drag(20f, 75f, 180f, 75f)
        a.act { it.actMask }
        a.act { it.actMaskPaint }
        assertEquals("Mask painting on", ShadowToast.getTextOfLatestToast())
        a.canvas.tool = Tool.ERASER
        a.canvas.drag(100f, 50f, 100f, 100f)
        val paper = a.canvas.paperColor
        assertEquals(paper, a.shown(100, 75))
        // A layer stroke after it, undone and redone, leaves the mask as it was.
        a.canvas.tool = Tool.BRUSH
        // The second actMaskPaint turns mask painting off, so the brush stroke goes to the layer.
        a.act { it.actMaskPaint }
        a.canvas.drag(20f, 20f, 40f, 20f)
        a.act { it.actUndo }
        a.act { it.actRedo }
        assertEquals(paper, a.shown(100, 75))
        assertEquals(Color.RED, a.pixel(100, 75))
        assertEquals(Color.RED, a.shown(30, 75))
        // Undoing the mask step shows the area again, redoing hides it.
        a.act { it.actUndo }
        a.act { it.actUndo }
        assertEquals(Color.RED, a.shown(100, 75))
        a.act { it.actRedo }
        assertEquals(paper, a.shown(100, 75))
    }

    /**
     * actLasso picks SELECT in FREEHAND mode, shows the selection bar and drops the brush button's
     * highlight. A drag through four corners outlines a square, which makes a selection.
     */
    @Test
    fun toolActionsPickToolsAndGalleryLeaves() {
        val a = openEditor(200, 150)
        a.act { it.actLasso }
        assertEquals(Tool.SELECT to CanvasView.SelectMode.FREEHAND, a.canvas.tool to a.canvas.selectMode)
        assertEquals(View.VISIBLE, a.binding.selectionBar.visibility)
        assertEquals(R.drawable.pc_press_circle, shadowOf(a.binding.btnBrush.background).createdFromResId)
        a.canvas.drag(20f, 20f, 80f, 20f, 80f, 80f, 20f, 80f)
        assertTrue(a.canvas.selection != null)
        a.act { it.actLiquify }
        assertEquals(Tool.LIQUIFY, a.canvas.tool)
        a.act { it.actFill }
        // Clearing the selection lets the fill spread beyond the square. A tap at the centre of
        // the empty layer then reaches the corner (5, 5).
        a.canvas.selection = null
        a.setColor(Color.BLUE)
        a.canvas.tap(100f, 75f)
        assertEquals(Color.BLUE, a.pixel(5, 5))
        a.act { it.actUndo }
        assertEquals(0, alpha(a.pixel(5, 5)))
        a.act { it.actRedo }
        assertEquals(Color.BLUE, a.pixel(5, 5))
        // actGallery leaves the editor, which finishes the activity.
        a.act { it.actGallery }
        assertTrue(a.isFinishing)
    }
}
