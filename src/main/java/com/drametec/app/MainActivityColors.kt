package com.drametec.app

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import com.drametec.app.PcGradientSlider.Kind
import kotlin.math.roundToInt

/**
 * The colour panel. Every control changes the colour through [MainActivity.setColor]; one
 * colour listener brings the tabs and swatches in step. It leaves alone the control being dragged,
 * so the finger's position is not rewritten by the colour rounded to 8-bit channels.
 */
internal fun MainActivity.setupColors() {
    val b = binding
    val disc = b.colorDisc
    fun dp(v: Int) = (v * resources.displayMetrics.density).roundToInt()

    // The saturation/brightness field over its hue slider.
    val field = PcClassicField(this)
    val classicHue = PcGradientSlider(this)
    b.classicHost.addView(field, LayoutParams(MATCH_PARENT, dp(200)))
    b.classicHost.addView(classicHue, LayoutParams(MATCH_PARENT, dp(44)))
    // Hue, saturation, brightness, red, green, blue.
    val sliders = Kind.values().mapIndexed { i, k ->
        PcGradientSlider(this).apply {
            kind = k
            setLabel("HSBRGB"[i].toString())
            b.valueHostInner.addView(this, LayoutParams(MATCH_PARENT, dp(44)))
        }
    }

    // The hue, saturation and brightness the HSV controls show; kept exact while one of them
    // drags, so black or grey does not lose the hue.
    val hsv = FloatArray(3)
    var shown = color
    // The control being dragged (the classic tab counts as one), which the listener leaves alone.
    var source: View? = null
    // A touch began on a control: its first change is one deliberate change.
    var fresh = false
    fun pick(from: View, c: Int) {
        source = from
        setColor(c)
        source = null
    }
    fun pickHsv(from: View, h: Float, s: Float, v: Float) {
        hsv[0] = h; hsv[1] = s; hsv[2] = v
        pick(from, Color.HSVToColor(hsv))
    }

    val sync = { c: Int ->
        // A change from elsewhere, or the first of a drag, makes the shown colour the previous one.
        if (c != shown && (source == null || fresh)) {
            previousColor = shown
            fresh = false
        }
        shown = c
        if (Color.HSVToColor(hsv) != c) Color.colorToHSV(c, hsv)
        b.colorSwatch.backgroundTintList = ColorStateList.valueOf(c)
        b.primarySwatch.backgroundTintList = ColorStateList.valueOf(c)
        b.secondarySwatch.backgroundTintList = ColorStateList.valueOf(previousColor)
        if (source != disc) {
            disc.hue = hsv[0]; disc.sat = hsv[1]; disc.value = hsv[2]
            disc.invalidate()
        }
        if (source != field) {
            field.hue = hsv[0]; field.sat = hsv[1]; field.bright = hsv[2]
            field.invalidate()
            classicHue.progress = hsv[0] / 360f
        }
        val values = floatArrayOf(
            hsv[0] / 360f, hsv[1], hsv[2], Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f,
        )
        sliders.forEachIndexed { i, s ->
            s.baseColor = c
            if (s != source) s.progress = values[i]
        }
    }
    colorListeners += sync
    sync(color)

    // The disc sets the colour as it is dragged.
    disc.onColorChanged = { pickHsv(disc, disc.hue, disc.sat, disc.value) }
    field.onChanged = { s, v -> pickHsv(field, field.hue, s, v) }
    classicHue.onChanged = { p ->
        field.hue = p * 360f
        pickHsv(field, field.hue, field.sat, field.bright)
    }
    fun channel(i: Int) = (sliders[i].progress * 255).roundToInt()
    sliders.forEachIndexed { i, s ->
        s.onChanged = {
            if (i < 3) pickHsv(s, sliders[0].progress * 360f, sliders[1].progress, sliders[2].progress)
            else pick(s, Color.rgb(channel(3), channel(4), channel(5)))
        }
    }
    (listOf(disc, field, classicHue) + sliders).forEach { v ->
        v.setOnTouchListener { _, e ->
            if (e.actionMasked == MotionEvent.ACTION_DOWN) fresh = true
            false
        }
    }

    // The built-in palette as rows of squares, in the palettes tab and under the others.
    val palette = getString(R.string.ascend_palette).split(',').map { Color.parseColor(it.trim()) }
    fun swatches(host: LinearLayout, perRow: Int, size: Int) = palette.chunked(perRow).forEach { row ->
        host.addView(LinearLayout(this).apply {
            weightSum = perRow.toFloat()
            row.forEach { c ->
                addView(View(context).apply {
                    setBackgroundColor(c)
                    setOnClickListener { setColor(c) }
                }, LayoutParams(0, dp(size), 1f).apply { setMargins(dp(2), dp(2), dp(2), dp(2)) })
            }
        })
    }
    swatches(b.palettesHostInner, 6, 40)
    swatches(b.colorPaletteGrid, 12, 22)

    // Tabs: what colorBody shows; the harmony tab is the disc in harmony mode.
    val tabs = listOf(b.tabDisc, b.tabClassic, b.tabHarmony, b.tabValue, b.tabPalettes)
    val bodies = listOf(disc, b.classicHost, disc, b.valueHost, b.palettesHost)
    fun show(t: Int) {
        bodies.forEach { it.visibility = View.GONE }
        bodies[t].visibility = View.VISIBLE
        disc.harmonyMode = t == 2
        b.labelHarmony.text = if (t == 2) disc.harmonyName() else getString(R.string.color_tab_harmony)
        b.colorPalettePreview.visibility = if (t == 4) View.GONE else View.VISIBLE
        tabs.forEachIndexed { i, v -> v.setBackgroundResource(if (i == t) R.drawable.pc_tab_on else R.drawable.pc_press_plain) }
    }
    tabs.forEachIndexed { i, v -> v.setOnClickListener { show(i) } }
    listOf(b.labelDisc, b.labelClassic, b.labelValue, b.labelPalettes).zip(listOf(0, 1, 3, 4))
        .forEach { (v, t) -> v.setOnClickListener { show(t) } }
    // In the harmony tab its label names the scheme, and a tap moves to the next one.
    b.labelHarmony.setOnClickListener {
        if (disc.harmonyMode) disc.harmonyScheme = (disc.harmonyScheme + 1) % 5
        show(2)
    }
    show(0)

    // The previous colour swaps back; the top bar's swatch opens and closes the panel.
    b.secondarySwatch.setOnClickListener { setColor(previousColor) }
    b.colorSwatch.setOnClickListener { togglePanel(b.colorPanel) }
    b.btnColorDone.setOnClickListener { closePanels() }
}
