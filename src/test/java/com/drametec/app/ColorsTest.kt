/*
 * Robolectric tests of the colour panel, which is opened through the top bar's swatch. Each tab is
 * one view of the same colour: disc, classic field with hue slider, harmony, six value sliders,
 * and palettes. A tab writes to the activity's colour, which also reaches the canvas, the swatch
 * tints and the other tabs. The tests drag with stepped touch events and then compare a.color with
 * the expected value. One test also checks the previous colour and the swap swatch.
 */
package com.drametec.app

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.drametec.app.databinding.ActivityMainBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorsTest {

    /** Opens the editor, then the colour panel through the top bar's swatch, on [tab]. */
    private fun open(tab: (ActivityMainBinding) -> View = { it.tabDisc }) = openEditor().also {
        it.binding.colorSwatch.performClick()
        tab(it.binding).performClick()
        idle()
    }

    /** A finger drag in view coordinates from ([x0], [y0]) to ([x1], [y1]). */
    private fun View.slide(x0: Float, y0: Float, x1: Float = x0, y1: Float = y0) {
        touch(MotionEvent.ACTION_DOWN, x0, y0)
        // Five evenly spaced moves, so handlers that act per move see a real drag and not a jump.
        for (k in 1..5) touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 5, y0 + (y1 - y0) * k / 5)
        touch(MotionEvent.ACTION_UP, x1, y1)
        idle()
    }

    /**
     * Swatches show their colour as a background tint, and the tests read its default colour.
     */
    private fun tint(v: View) = v.backgroundTintList!!.defaultColor
    /**
     * The first six children of the value host, in the order hue, saturation, brightness, red,
     * green, blue; the progress list in everyTabShowsTheColourSetElsewhere relies on that order.
     */
    private fun sliders(a: MainActivity) = (0 until 6).map { a.binding.valueHostInner.getChildAt(it) as PcGradientSlider }
    private fun square(host: ViewGroup, row: Int, i: Int) = (host.getChildAt(row) as ViewGroup).getChildAt(i)
    /**
     * The palette is a comma-separated string resource, and each entry is parsed with
     * Color.parseColor.
     */
    private fun palette(a: MainActivity) = a.getString(R.string.ascend_palette).split(',').map { Color.parseColor(it) }

    @Test
    fun discDragSetsTheColour() {
        val a = open()
        val d = a.binding.colorDisc
        assertEquals(View.VISIBLE, a.binding.colorPanel.visibility)
        // Straight up from the disc's centre: hue 90.
        val cy = (d.height - 64 * a.resources.displayMetrics.density) / 2f
        d.slide(d.width / 2f + 5f, cy, d.width / 2f, cy - 60f)
        assertEquals(90f, d.hue, 0.5f)
        // The activity colour is rebuilt from the disc's HSV, so the disc and a.color can't drift
        // apart.
        assertEquals(Color.HSVToColor(floatArrayOf(d.hue, d.sat, d.value)), a.color)
        assertEquals(a.color, a.canvas.color)
        assertEquals(a.color, tint(a.binding.colorSwatch))
        a.binding.btnColorDone.performClick()
        assertEquals(View.GONE, a.binding.colorPanel.visibility)
    }

    @Test
    fun classicFieldAndHueSlider() {
        val a = open { it.tabClassic }
        val host = a.binding.classicHost
        assertEquals(View.VISIBLE, host.visibility)
        assertEquals(View.GONE, a.binding.colorDisc.visibility)
        val field = host.getChildAt(0) as PcClassicField
        val hue = host.getChildAt(1) as PcGradientSlider
        // The field's top-right corner gives full saturation and brightness; the hue drag then
        // ends at hue 180, so the colour is pure cyan, 0xFF00FFFF.
        field.slide(field.width - 1f, 1f)
        hue.slide(hue.width - 1f, hue.height / 2f, (hue.width - 46 * a.resources.displayMetrics.density) / 2f, hue.height / 2f)
        assertEquals(0xFF00FFFF.toInt(), a.color)
    }

    @Test
    fun harmonyLabelCyclesSchemes() {
        val a = open { it.tabHarmony }
        val b = a.binding
        assertTrue(b.colorDisc.harmonyMode)
        assertEquals(View.VISIBLE, b.colorDisc.visibility)
        // Each read records the label and then clicks it; the sixth read shows the cycle of five
        // schemes going back to Complementary.
        val names = (0 until 6).map { b.labelHarmony.text.toString().also { b.labelHarmony.performClick() } }
        assertEquals(listOf("Complementary", "Split Complementary", "Analogous", "Triadic", "Tetradic", "Complementary"), names)
        b.labelDisc.performClick()
        assertFalse(b.colorDisc.harmonyMode)
        assertEquals("Harmony", b.labelHarmony.text.toString())
    }

    @Test
    fun valueSlidersMoveTheColourAndKeepHueThroughBlack() {
        val a = open { it.tabValue }
        val s = sliders(a)
        assertEquals(PcGradientSlider.Kind.values().toList(), s.map { it.kind })
        // s[3] is the red slider, so dragging it to the end sets red to 255 and leaves green and
        // blue at 0x1E.
        s[3].slide(s[3].width - 1f, 20f)
        assertEquals(Color.rgb(255, 0x1E, 0x1E), a.color)
        // Brightness to 0 and back: the dragged colour went black, yet hue and saturation remain.
        s[2].slide(0f, 20f)
        assertEquals(Color.BLACK, a.color)
        // At zero brightness the RGB sliders all read 0, yet the HSV kept by the panel still holds
        // the hue, so raising brightness brings back the same red.
        assertEquals(0f, s[3].progress)
        s[2].slide(s[2].width - 1f, 20f)
        assertEquals(Color.rgb(255, 0x1E, 0x1E), a.color)
    }

    @Test
    fun paletteSwatchesPickTheColour() {
        val a = open { it.tabPalettes }
        val b = a.binding
        assertEquals(View.VISIBLE, b.palettesHost.visibility)
        assertEquals(View.GONE, b.colorPalettePreview.visibility)
        square(b.palettesHostInner, 2, 1).performClick()
        // The expected indices imply six squares per row: row 2, square 1 is 2 × 6 + 1 = 13.
        assertEquals(palette(a)[13], a.color)
        square(b.colorPaletteGrid, 0, 5).performClick()
        assertEquals(palette(a)[5], a.color)
        // The grid holds every palette entry once: the squares in all its rows add up to the
        // palette size.
        assertEquals(palette(a).size, (0 until b.colorPaletteGrid.childCount).sumOf { (b.colorPaletteGrid.getChildAt(it) as ViewGroup).childCount })
    }

    @Test
    fun previousColourSwapsBackAndADragIsOneChange() {
        val a = open { it.tabPalettes }
        val b = a.binding
        val start = a.color
        square(b.palettesHostInner, 0, 5).performClick()
        // Picking a colour moves the one before it onto the secondary swatch; tapping that swatch
        // swaps the two colours.
        assertEquals(start, tint(b.secondarySwatch))
        b.secondarySwatch.performClick()
        assertEquals(start, a.color)
        assertEquals(palette(a)[5], tint(b.secondarySwatch))
        assertEquals(start, tint(b.primarySwatch))
        // A disc drag of many moves leaves the colour before it as the previous one.
        b.tabDisc.performClick(); idle()
        val d = b.colorDisc
        // Many move events make up one change, so the previous colour is still the one from before
        // the drag and not an in-between hue.
        d.slide(d.width / 2f, 40f, d.width - 40f, 100f)
        assertEquals(start, a.previousColor)
        assertEquals(start, tint(b.secondarySwatch))
    }

    @Test
    fun everyTabShowsTheColourSetElsewhere() {
        val a = open()
        // 0xFF3366CC gives the RGB progresses 0x33, 0x66 and 0xCC over 255, and its HSV gives the
        // other three.
        val c = 0xFF3366CC.toInt()
        a.setColor(c)
        val hsv = FloatArray(3).also { Color.colorToHSV(c, it) }
        val d = a.binding.colorDisc
        assertEquals(c, Color.HSVToColor(floatArrayOf(d.hue, d.sat, d.value)))
        val field = a.binding.classicHost.getChildAt(0) as PcClassicField
        assertEquals(c, Color.HSVToColor(floatArrayOf(field.hue, field.sat, field.bright)))
        assertEquals(hsv[0] / 360f, (a.binding.classicHost.getChildAt(1) as PcGradientSlider).progress, 1e-4f)
        assertEquals(listOf(hsv[0] / 360f, hsv[1], hsv[2], 0x33 / 255f, 0x66 / 255f, 0xCC / 255f), sliders(a).map { it.progress })
        assertEquals(c, tint(a.binding.colorSwatch))
        assertEquals(c, tint(a.binding.primarySwatch))
    }
}
