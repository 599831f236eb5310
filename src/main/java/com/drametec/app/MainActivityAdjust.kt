package com.drametec.app

import android.graphics.Color
import android.view.View
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * adjustPanel's menu opens one adjustment's sliders; btnApplyAdjust (or adjInvert at
 * once) recomputes the active layer's pixels as one history step.
 */
internal fun MainActivity.setupAdjust() {
    val b = binding
    val blocks = listOf(b.hueBlock, b.satBlock, b.brightBlock, b.blurBlock, b.noiseBlock, b.sharpenBlock)
    fun showMenu(menu: Boolean) {
        b.adjustMenu.visibility = if (menu) View.VISIBLE else View.GONE
        b.adjustDetail.visibility = if (menu) View.GONE else View.VISIBLE
    }
    b.btnAdjust.setOnClickListener { showMenu(true); togglePanel(b.adjustPanel) }
    b.btnAdjustBack.setOnClickListener { showMenu(true) }
    for ((row, shown) in listOf(
        b.adjHue to listOf(b.hueBlock, b.satBlock, b.brightBlock), b.adjBlur to listOf(b.blurBlock),
        b.adjNoise to listOf(b.noiseBlock), b.adjSharpen to listOf(b.sharpenBlock),
    )) row.setOnClickListener {
        b.adjustTitle.text = row.text
        blocks.forEach { it.visibility = if (it in shown) View.VISIBLE else View.GONE }
        showMenu(false)
    }
    for ((slider, label, unit) in listOf(
        Triple(b.sliderHue, b.hueValue, "°"), Triple(b.sliderSat, b.satValue, "%"),
        Triple(b.sliderBright, b.brightValue, "%"), Triple(b.sliderBlur, b.blurValue, " px"),
        Triple(b.sliderNoise, b.noiseValue, "%"), Triple(b.sliderSharpen, b.sharpenValue, "%"),
    )) {
        val show = { v: Float -> label.text = "${v.roundToInt()}$unit" }
        show(slider.value)
        slider.addOnChangeListener { _, v, _ -> show(v) }
    }
    b.btnApplyAdjust.setOnClickListener {
        // The visible block tells which adjustment is open.
        adjustLayer { px, w, h ->
            when {
                b.hueBlock.visibility == View.VISIBLE ->
                    hsb(px, b.sliderHue.value, b.sliderSat.value / 100f, b.sliderBright.value / 100f)
                // Two box passes come near a Gaussian.
                b.blurBlock.visibility == View.VISIBLE -> blur(px, w, h, b.sliderBlur.value.roundToInt(), 2)
                b.noiseBlock.visibility == View.VISIBLE -> {
                    // Each channel moves by up to ± amount % of its full scale.
                    val n = (b.sliderNoise.value * 2.55f).roundToInt()
                    IntArray(px.size) { i -> rgb(px[i]) { v, _ -> v + Random.nextInt(-n, n + 1).toFloat() } }
                }
                else -> {
                    // Unsharp mask: push each pixel away from its 1-px blur.
                    val soft = blur(px, w, h, 1, 1)
                    val k = b.sliderSharpen.value / 100f
                    IntArray(px.size) { i -> rgb(px[i]) { v, s -> v + k * (v - (soft[i] shr s and 0xFF)) } }
                }
            }
        }
    }
    b.adjInvert.setOnClickListener { adjustLayer { px, _, _ -> IntArray(px.size) { i -> rgb(px[i]) { v, _ -> 255f - v } } } }
}

/** Replaces the active layer's pixels with [f] of them, as one history step; a locked or hidden layer is refused. */
private fun MainActivity.adjustLayer(f: (IntArray, Int, Int) -> IntArray) {
    val layer = canvas.stack.active()
    if (layer.locked || !layer.visible) return say(getString(R.string.need_layer))
    val bmp = layer.bitmap
    val w = bmp.width
    val h = bmp.height
    val px = IntArray(w * h)
    bmp.getPixels(px, 0, w, 0, 0, w, h)
    canvas.history.push(layer.id, bmp)
    bmp.setPixels(f(px, w, h), 0, w, 0, 0, w, h)
    documentChanged()
}

/**
 * [c] with [f] (value, bit shift) giving each of red, green and blue, clamped; alpha is kept and
 * a transparent pixel stays as it is.
 */
private inline fun rgb(c: Int, f: (Int, Int) -> Float): Int = if (c ushr 24 == 0) c
    else Color.argb(c ushr 24, ch(f(c shr 16 and 0xFF, 16)), ch(f(c shr 8 and 0xFF, 8)), ch(f(c and 0xFF, 0)))

private fun ch(v: Float) = v.roundToInt().coerceIn(0, 255)

/**
 * Hue turned by [hue]°, saturation scaled by 1 + [sat], brightness raised by [bright]. All at
 * zero return the pixels as they were: an HSV round trip could round a channel.
 */
private fun hsb(px: IntArray, hue: Float, sat: Float, bright: Float): IntArray {
    if (hue == 0f && sat == 0f && bright == 0f) return px
    val hsv = FloatArray(3)
    return IntArray(px.size) { i ->
        val c = px[i]
        if (c ushr 24 == 0) c else {
            Color.colorToHSV(c, hsv)
            hsv[0] = ((hsv[0] + hue) % 360f + 360f) % 360f
            hsv[1] = (hsv[1] * (1f + sat)).coerceIn(0f, 1f)
            hsv[2] = (hsv[2] + bright).coerceIn(0f, 1f)
            Color.HSVToColor(c ushr 24, hsv)
        }
    }
}

/**
 * A box blur of radius [r], [passes] times over. Colours are blurred premultiplied by alpha so
 * transparent pixels lend no colour; each pixel takes the blurred alpha, and where that is 0 it is
 * transparent.
 */
private fun blur(px: IntArray, w: Int, h: Int, r: Int, passes: Int): IntArray {
    val tmp = FloatArray(px.size)
    // Planes: alpha-weighted red, green, blue, then alpha.
    val planes = (0..3).map { k ->
        FloatArray(px.size) { i -> val a = px[i] ushr 24; if (k == 3) a.toFloat() else (px[i] shr (16 - 8 * k) and 0xFF) * a.toFloat() }
    }
    for (p in planes) repeat(passes) { box(p, tmp, w, h, r, 1, w); box(tmp, p, h, w, r, w, 1) }
    return IntArray(px.size) { i ->
        val a = planes[3][i]
        if (a <= 0f) 0 else Color.argb(ch(a), ch(planes[0][i] / a), ch(planes[1][i] / a), ch(planes[2][i] / a))
    }
}

/** One box pass over [n] lines of [len] samples, [step] apart in a line and [next] apart between lines; edges repeat. */
private fun box(src: FloatArray, dst: FloatArray, len: Int, n: Int, r: Int, step: Int, next: Int) {
    for (line in 0 until n) {
        val o = line * next
        var sum = 0.0
        for (k in -r..r) sum += src[o + k.coerceIn(0, len - 1) * step]
        for (i in 0 until len) {
            dst[o + i * step] = (sum / (2 * r + 1)).toFloat()
            sum += src[o + min(i + r + 1, len - 1) * step] - src[o + max(i - r, 0) * step]
        }
    }
}
