/*
 * Robolectric tests for the adjust panel. Each test paints the active layer, then opens a menu
 * row, sets that row's slider and presses apply. It then checks the layer pixels, the value labels
 * beside the sliders and the undo history. Invert has no slider and applies as soon as its row is
 * tapped. A locked layer is refused with the need_layer message.
 */
package com.drametec.app

import android.graphics.Color
import android.view.View
import com.google.android.material.slider.Slider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdjustTest {

    private val red = Color.RED

    /** Picks [row] in the adjust menu, sets [slider] to [value] and applies. */
    private fun MainActivity.adjust(row: View, slider: Slider, value: Float) {
        row.performClick()
        slider.value = value
        binding.btnApplyAdjust.performClick()
        idle()
    }

    /**
     * A full copy of the active layer with a stride of width. Tests use it to compare before and
     * after with contentEquals.
     */
    private fun MainActivity.layerPixels(): IntArray {
        val bmp = canvas.stack.active().bitmap
        return IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
    }

    /**
     * Hue +180° turns pure red (0°) into cyan (180°). The unfilled right half, x ≥ 100, stays
     * fully transparent (0).
     */
    @Test
    fun hueSaturationBrightnessThroughThePanel() {
        val a = openEditor()
        val b = a.binding
        a.fillRect(red, r = 100)
        b.btnAdjust.performClick()
        assertEquals(View.VISIBLE, b.adjustPanel.visibility)
        assertEquals(View.VISIBLE, b.adjustMenu.visibility)
        a.adjust(b.adjHue, b.sliderHue, 180f)
        assertEquals(View.VISIBLE, b.adjustDetail.visibility)
        assertEquals(View.GONE, b.adjustMenu.visibility)
        assertEquals(b.adjHue.text, b.adjustTitle.text)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE),
            listOf(b.hueBlock, b.satBlock, b.brightBlock, b.blurBlock).map { it.visibility })
        assertEquals("180°", b.hueValue.text.toString())
        assertEquals(Color.CYAN, a.pixel(50, 50))
        assertEquals(0, a.pixel(150, 50))
        // One undo step takes the adjustment back.
        a.canvas.undo()
        assertEquals(red, a.pixel(50, 50))
        // Nothing is left to undo afterwards, so the adjustment was the only step in history.
        assertFalse(a.canvas.history.canUndo())

        // Slider values carry over between adjustments. Hue goes back to 0 here, so only
        // saturation −100% and brightness −50% act on the red, leaving a grey.
        b.sliderHue.value = 0f
        b.sliderBright.value = -50f
        a.adjust(b.adjHue, b.sliderSat, -100f)
        assertEquals("-100%", b.satValue.text.toString())
        assertEquals("-50%", b.brightValue.text.toString())
        val grey = a.pixel(50, 50)
        assertTrue(Color.red(grey) == Color.green(grey) && Color.red(grey) in 120..135)
        b.btnAdjustBack.performClick()
        assertEquals(View.VISIBLE, b.adjustMenu.visibility)
        assertEquals(View.GONE, b.adjustDetail.visibility)
    }

    /**
     * Red covers x < 100 and navy covers x 100..149. A 10 px blur mixes the two at x = 99, while x
     * = 50, 50 px from any edge, stays pure red.
     */
    @Test
    fun blurSpreadsAnEdgeWithoutDarkeningAtTransparency() {
        val a = openEditor()
        val navy = Color.rgb(0, 0, 128)
        a.fillRect(red, r = 100)
        a.fillRect(navy, l = 100, r = 150)
        val before = a.layerPixels()
        a.adjust(a.binding.adjBlur, a.binding.sliderBlur, 10f)
        assertEquals("10 px", a.binding.blurValue.text.toString())
        assertEquals(View.VISIBLE, a.binding.blurBlock.visibility)
        assertEquals(View.GONE, a.binding.hueBlock.visibility)
        val edge = a.pixel(99, 50)
        assertTrue(Color.red(edge) in 1..254 && Color.blue(edge) in 1..254)
        assertEquals(red, a.pixel(50, 50))
        // Past the navy's edge its alpha fades out in navy, without darkening; far off stays transparent.
        val fade = a.pixel(155, 50)
        assertTrue(alpha(fade) in 1..254)
        assertEquals(listOf(0, 0), listOf(Color.red(fade), Color.green(fade)))
        assertTrue(Color.blue(fade) in 126..130)
        // x = 190 is 40 px past the navy edge at 150, far beyond a 10 px blur, so it stays fully
        // transparent.
        assertEquals(0, a.pixel(190, 50))
        a.canvas.undo()
        assertTrue(before.contentEquals(a.layerPixels()))
    }

    /**
     * At 50% noise, most pixels of an even grey change, but the alpha of every pixel stays 255.
     */
    @Test
    fun noiseChangesAnEvenGrey() {
        val a = openEditor()
        val grey = Color.rgb(128, 128, 128)
        a.fillRect(grey)
        a.adjust(a.binding.adjNoise, a.binding.sliderNoise, 50f)
        assertEquals("50%", a.binding.noiseValue.text.toString())
        val px = a.layerPixels()
        assertTrue(px.count { it != grey } > px.size / 2)
        assertTrue(px.all { Color.alpha(it) == 255 })
    }

    /**
     * Sharpening pushes the two sides of the edge at x = 100 apart: the darker side goes below 100
     * and the lighter side above 150. At x = 50 every neighbour is equal, so that pixel is
     * unchanged.
     */
    @Test
    fun sharpenRaisesEdgeContrast() {
        val a = openEditor()
        a.fillRect(Color.rgb(100, 100, 100), r = 100)
        a.fillRect(Color.rgb(150, 150, 150), l = 100)
        a.adjust(a.binding.adjSharpen, a.binding.sliderSharpen, 100f)
        assertEquals("100%", a.binding.sharpenValue.text.toString())
        assertTrue(Color.red(a.pixel(99, 50)) < 100)
        assertTrue(Color.red(a.pixel(100, 50)) > 150)
        assertEquals(Color.rgb(100, 100, 100), a.pixel(50, 50))
    }

    /**
     * Invert needs no apply: the row click alone turns red into cyan as one undo step.
     */
    @Test
    fun invertAppliesAtOnceAsOneStep() {
        val a = openEditor()
        a.fillRect(red, r = 100)
        a.binding.adjInvert.performClick()
        idle()
        assertEquals(Color.CYAN, a.pixel(50, 50))
        assertEquals(0, a.pixel(150, 50))
        a.canvas.undo()
        assertEquals(red, a.pixel(50, 50))
        assertFalse(a.canvas.history.canUndo())
    }

    /**
     * Every adjustment at 0 must leave the pixels bit for bit. That includes the half-transparent
     * block, whose alpha is 128.
     */
    @Test
    fun neutralValuesLeavePixelsAndLockedLayerIsRefused() {
        val a = openEditor()
        val b = a.binding
        a.fillRect(Color.argb(128, 200, 40, 90), r = 60)
        a.fillRect(Color.rgb(10, 220, 130), l = 60, r = 140)
        val before = a.layerPixels()
        for ((row, slider) in listOf(b.adjHue to b.sliderHue, b.adjBlur to b.sliderBlur,
                b.adjNoise to b.sliderNoise, b.adjSharpen to b.sliderSharpen)) {
            a.adjust(row, slider, 0f)
            assertTrue(before.contentEquals(a.layerPixels()))
        }

        // The history is cleared so the final canUndo check only sees steps added against the
        // locked layer.
        a.canvas.history.clear()
        a.canvas.stack.active().locked = true
        b.adjInvert.performClick()
        a.adjust(b.adjNoise, b.sliderNoise, 80f)
        assertEquals(a.getString(R.string.need_layer), ShadowToast.getTextOfLatestToast())
        assertTrue(before.contentEquals(a.layerPixels()))
        assertFalse(a.canvas.history.canUndo())
    }
}
