/*
 * Turns a brush preset into dabs on a canvas: a 128-pixel shape stamp and a tiling texture stamp
 * are generated procedurally from value noise. The companion's size, opacity and spacing helpers
 * derive per-dab parameters from pressure and speed. sample() walks a curved path placing evenly
 * spaced dabs. Each draw() first calls prepare(), which rebuilds both stamps only when family,
 * seed or hardness change, then positions the shaders and tints the result. release() recycles the
 * bitmaps and clears the cache key, so a later draw() rebuilds them.
 */
package com.drametec.app

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ComposeShader
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.sin

/**
 * Procedural brush stamp renderer.
 *
 * Each instance caches its own shape and texture bitmaps, so separate renderers
 * don't share state.
 */
class BrushRenderer {

    companion object {
        /**
         * Side length in pixels of both generated stamps; draw() scales the shape to the dab
         * diameter.
         */
        private const val STAMP_SIZE = 128

        /** Pressure/speed aware dab size. */
        fun size(p: BrushPreset, base: Float, pressure: Float = 1f, velocity: Float = 0f): Float {
            // Dynamics set how much low pressure and high speed shrink the dab. For example,
            // dynamics 1, pressure .5 and velocity 20 give factors .675 and .825, so base 10 with
            // sizeMul 1 yields about 5.57.
            val dynamic = p.sizeDynamics.coerceIn(0f, 1f)
            val pressureMul = 1f - (1f - pressure) * dynamic * .65f
            val speed = velocity.coerceIn(0f, 40f)
            val speedMul = 1f - speed / 40f * dynamic * .35f
            // The result is at least 1 even at zero pressure, which keeps spacing and radius
            // positive.
            return (p.sizeMul * base * pressureMul * speedMul).coerceAtLeast(1f)
        }

        /** Pressure/speed aware dab opacity. */
        fun opacity(p: BrushPreset, strength: Float, pressure: Float = 1f, velocity: Float = 0f): Float {
            val dynamic = p.opacityDynamics.coerceIn(0f, 1f)
            // Pressure can cut opacity by at most 55%, against 65% for size. For example, pressure
            // .5 at full dynamics gives .725.
            val pressureMul = 1f - (1f - pressure) * dynamic * .55f
            val speed = velocity.coerceIn(0f, 40f)
            val speedMul = 1f - speed / 40f * dynamic * .35f
            // Clamped to [0, 1] because draw() turns it straight into an 8-bit paint alpha.
            return (p.opacityMul * strength * pressureMul * speedMul).coerceIn(0f, 1f)
        }

        /** Distance between interpolated dabs. */
        fun spacing(p: BrushPreset, diameter: Float): Float =
            max(1f, p.spacing.coerceAtLeast(0.01f) * diameter)

        /** Draws a sample stroke of [p] across a [w] x [h] area. */
        fun sample(canvas: Canvas, p: BrushPreset, w: Float, h: Float, color: Int) {
            // A throwaway renderer, released at the end, so the preview never disturbs another
            // renderer's cached stamps.
            val br = BrushRenderer()
            val baseDia = h * 0.42f
            val dia = size(p, baseDia)
            val radius = dia / 2f
            // The margin is at least the radius, so the first and last dabs stay inside the area.
            val margin = max(radius, w * 0.08f)
            val x0 = margin
            val length = (w - 2f * margin).coerceAtLeast(1f)
            val sp = spacing(p, dia)
            var lx = x0; var ly = h * 0.6f
            // Leftover distance carried between segments keeps dabs evenly spaced.
            var carryAlong = 0f
            // The first dab sits at the path's start; the loop below then only places dabs further
            // along.
            br.draw(canvas, p, lx, ly, radius, opacity(p, 1f), color, null)
            val n = 200
            for (i in 1..n) {
                val t = i / n.toFloat()
                val x = x0 + length * t
                // Sine arc: y rises by up to 18% of the height at mid-path and is back at 60% at
                // both ends.
                val y = h * (0.6f - sin(t * Math.PI).toFloat() * 0.18f)
                val segLen = hypot((x - lx).toDouble(), (y - ly).toDouble()).toFloat()
                // start is the distance into this segment where the next dab falls. For example,
                // with sp 4 and carry 3, a segment of length 2.5 gets a dab at 1, and the carry
                // becomes 5.5 % 4 = 1.5.
                var start = sp - carryAlong
                while (start <= segLen) {
                    val f = start / segLen
                    br.draw(canvas, p, lx + (x - lx) * f, ly + (y - ly) * f, radius,
                        opacity(p, 1f), color, null)
                    start += sp
                }
                // Distance travelled since the last dab, so spacing stays even across segment
                // joins.
                carryAlong = (carryAlong + segLen) % sp
                lx = x; ly = y
            }
            br.release()
        }

        /**
         * White ARGB pixel whose alpha is v; only alpha matters, since the stamps act as masks and
         * color comes from the tint filter. For example, .5 gives alpha 127.
         */
        private fun alphaPixel(v: Float): Int = (((v.coerceIn(0f, 1f) * 255).toInt()) shl 24) or 0x00FFFFFF

        /** Hermite smooth step. */
        private fun smooth(a: Float, b: Float, x: Float): Float {
            // Requires a != b. For example, smooth(.2, .6, .4) gives t = .5 and returns .5.
            val t = ((x - a) / (b - a)).coerceIn(0f, 1f)
            return t * t * (3f - 2f * t)
        }

        /**
         * Integer multiplications wrap on overflow. Only the low 24 bits are kept, giving a value
         * in [0, 1] that depends only on the lattice point and seed.
         */
        private fun hash(x: Int, y: Int, seed: Int): Float {
            var h = x * 374761393 + y * 668265263 + seed * 1442695041
            h = (h xor (h ushr 13)) * 1274126177
            return ((h xor (h ushr 16)) and 0xFFFFFF) / 16777215f
        }

        private fun noise(x: Float, y: Float, seed: Int): Float {
            // Value noise: hashes at the four surrounding lattice corners are blended bilinearly.
            // Weights use a smoothed fraction, so the field is continuous and equals the hash
            // exactly at integer points.
            val xi = floor(x).toInt(); val yi = floor(y).toInt()
            val xf = smooth(0f, 1f, x - xi); val yf = smooth(0f, 1f, y - yi)
            val v00 = hash(xi, yi, seed); val v10 = hash(xi + 1, yi, seed)
            val v01 = hash(xi, yi + 1, seed); val v11 = hash(xi + 1, yi + 1, seed)
            return (v00 + (v10 - v00) * xf) * (1f - yf) + (v01 + (v11 - v01) * xf) * yf
        }

        /** Maps a brush id to its stamp family. */
        fun familyFor(id: String): String = when (id) {
            "pencil", "hb", "sketchy" -> "pencil"

            "chrome", "ribbon", "streak", "tapemask", "gridtape", "brushpen", "india" -> "ink"

            "tech", "fineliner", "neonedge", "laserline", "blueprint" -> "pen"

            "marker", "pixel" -> "marker"

            "starflare", "airmed", "marble", "airsoft", "bloomlight", "glowcore",
            "hologram", "bristleblur", "blender", "bloom", "bokeh", "cloud", "smoke",
            "water", "roundsmudge", "hardair", "softener", "watercolor" -> "wash"

            "sassafras", "wildlight", "larapuna", "acrylic", "ridged", "tarraleah",
            "oil", "knife", "oldbeach", "gouache", "heavybody", "thickoil", "impasto" -> "oil"

            "slantnib", "chisel", "script", "roundhand", "nib", "flourish" -> "nib"

            "spatter", "mednozzle", "splatter", "dither", "flicks", "splatterspray",
            "screentone", "halftone", "drips", "frost", "spark", "fatnozzle",
            "finenozzle" -> "spray"

            "burlap", "coarse", "stucco", "wool", "weave", "noisefield", "plimsoll" -> "grain"

            "burnttree", "drybristle", "crayon", "dryink", "scrape", "willow", "concrete",
            "compressed", "riso", "rust", "vine", "charcoal", "charblock" -> "dry"

            "leatherwood", "aurora", "blob", "ember", "hartz" -> "chunky"

            else -> "brush"
        }
    }

    /**
     * Kept so the previous bitmaps can be recycled when prepare() replaces them or release() runs.
     */
    private var shape: Bitmap? = null
    private var texture: Bitmap? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shapeMatrix = Matrix()
    private val textureMatrix = Matrix()
    private var shapeShader: BitmapShader? = null
    private var textureShader: BitmapShader? = null

    /**
     * Family|seed|hardness of the stamps currently built; release() resets it so the next draw()
     * rebuilds.
     */
    private var key = ""

    // Cached PorterDuffColorFilter (tint replacement). Recreated only when the requested
    // tint color changes.
    private var filter: PorterDuffColorFilter? = null
    /**
     * The tint the cached filter was made for; a new filter is built only when the requested color
     * differs.
     */
    private var filterColor: Int = 0

    // Cached Xfermode singletons (stateless objects, reusable across dabs).
    private val erase = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    /**
     * SRC_ATOP paints only where the destination already has alpha, which preserves existing
     * transparency.
     */
    private val alphaLock = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    private val mask = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

    /** Stamp one dab of [preset] centred at [x],[y] with the given [radius], optionally blended with [mode]. */
    fun draw(
        canvas: Canvas,
        preset: BrushPreset,
        x: Float,
        y: Float,
        radius: Float,
        opacity: Float,
        color: Int,
        mode: PorterDuff.Mode? = null
    ) {
        // Must come first: the shaders dereferenced below exist only after prepare() has run.
        prepare(preset)

        val r = radius.coerceIn(.5f, 512f)
        val scale = STAMP_SIZE.toFloat()
        // Maps the 128-pixel stamp onto the 2r square around the centre. For example, r 16 gives
        // scale .25 and an offset of (x-16, y-16).
        shapeMatrix.setScale(2f * r / scale, 2f * r / scale)
        shapeMatrix.postTranslate(x - r, y - r)
        shapeShader!!.setLocalMatrix(shapeMatrix)

        // The texture is scaled but never translated, so its grain stays fixed to the canvas while
        // dabs move over it. For example, r 48 gives a repeat of 2, and small radii stop at .5.
        val repeat = max(.5f, r / 24f)
        textureMatrix.setScale(repeat, repeat)
        textureShader!!.setLocalMatrix(textureMatrix)

        if (filter == null || color != filterColor) {
            // SRC_IN replaces the white stamp color with the tint while keeping the composed
            // alpha.
            filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            filterColor = color
        }
        paint.colorFilter = filter
        paint.alpha = (opacity.coerceIn(0f, 1f) * 255).toInt()

        // Only these three modes are honoured; any other mode, or null, leaves the default
        // source-over blending.
        paint.xfermode = when (mode) {
            PorterDuff.Mode.DST_OUT -> erase
            PorterDuff.Mode.SRC_ATOP -> alphaLock
            PorterDuff.Mode.DST_IN -> mask
            else -> null
        }
        // The drawn square matches the scaled stamp, and the stamp's zero-alpha border keeps the
        // clamped shader transparent at the edges.
        canvas.drawRect(x - r, y - r, x + r, y + r, paint)
    }

    // Rebuilds the shape and texture stamps when family, seed or hardness change.
    private fun prepare(preset: BrushPreset) {
        // Only these three preset fields affect the pixels generated below.
        val next = "${preset.family}|${preset.textureSeed}|${preset.hardness}"
        if (next == key) return

        val shapePixels = IntArray(STAMP_SIZE * STAMP_SIZE)
        val texturePixels = IntArray(STAMP_SIZE * STAMP_SIZE)
        val family = preset.family
        val seed = preset.textureSeed
        var y = 0
        while (y < STAMP_SIZE) {
            var x = 0
            while (x < STAMP_SIZE) {
                // Pixel-centre coordinates normalised to about [-1, 1]; for example, x = 0 gives
                // -.992.
                val nx = (x + 0.5f - STAMP_SIZE / 2f) / (STAMP_SIZE / 2f)
                val ny = (y + 0.5f - STAMP_SIZE / 2f) / (STAMP_SIZE / 2f)
                val motion = noise(x / 7f, y / 7f, seed)
                // Normalised distance, where 1 is the stamp edge: marker is a box with a narrower
                // x axis, nib a 45° ellipse squeezed to .22 across, and oil a box with a noisy
                // edge; chunky is a circle with a noisy edge.
                val distance = when (family) {
                    "marker" -> max(abs(nx) / .70f, abs(ny) / .95f)
                    "nib" -> hypot(((nx + ny) * .707f).toDouble(),
                        ((ny - nx) * .707f / .22f).toDouble()).toFloat()
                    "oil" -> max(abs(nx) / .80f, abs(ny)) + (motion - .5f) * .20f
                    "chunky" -> hypot(nx.toDouble(), ny.toDouble()).toFloat() + (motion - .5f) * .45f
                    else -> hypot(nx.toDouble(), ny.toDouble()).toFloat()
                }
                // Wash stamps are capped at .35 hardness, so their falloff always spans most of
                // the radius.
                val hardness = if (family == "wash") preset.hardness.coerceAtMost(.35f)
                    else preset.hardness
                val feather = hardness.coerceIn(0f, 1f) * .9f
                // Alpha is 1 up to the feather distance and fades to 0 at distance 1. Hardness 1
                // gives a solid core to .9, while hardness 0 fades from the centre.
                var shapeAlpha = (1f - smooth(feather, 1f, distance)).coerceIn(0f, 1f)
                if (family == "chunky" || family == "dry") {
                    shapeAlpha *= smooth(.20f, .60f, motion)
                }
                // A transparent one-pixel border is required because the CLAMP shader repeats edge
                // pixels outside the stamp.
                if (x == 0 || y == 0 || x == STAMP_SIZE - 1 || y == STAMP_SIZE - 1) {
                    shapeAlpha = 0f
                }
                shapePixels[y * STAMP_SIZE + x] = alphaPixel(shapeAlpha)

                val coarse = noise(x / 2f, y / 2f, seed + 7)
                val fibers = noise(x / 9f, y / 9f, seed + 13)
                val texture = when (family) {
                    "pencil" -> smooth(.40f, .80f, coarse) * .80f
                    "chunky" -> smooth(.40f, .62f, fibers)
                    "oil" -> {
                        val streak = noise(x / 24f, y / 1.8f, seed + 19)
                        (.65f + fibers * .35f) * smooth(.30f, .65f, streak)
                    }
                    "dry" -> smooth(.40f, .65f, coarse) * smooth(.25f, .65f, fibers)
                    "spray" -> smooth(.76f, .88f, noise(x.toFloat(), y.toFloat(), seed))
                    "grain" -> smooth(.32f, .72f, coarse)
                    else -> 1f
                }
                texturePixels[y * STAMP_SIZE + x] = alphaPixel(texture)
                x++
            }
            y++
        }

        val newShape = Bitmap.createBitmap(shapePixels, STAMP_SIZE, STAMP_SIZE, Bitmap.Config.ARGB_8888)
        val newTexture = Bitmap.createBitmap(texturePixels, STAMP_SIZE, STAMP_SIZE, Bitmap.Config.ARGB_8888)
        shapeShader = BitmapShader(newShape, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        textureShader = BitmapShader(newTexture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        // DST_IN multiplies shape alpha by texture alpha, so the texture punches grain into the
        // shape.
        paint.shader = ComposeShader(shapeShader!!, textureShader!!, PorterDuff.Mode.DST_IN)
        // Old bitmaps are recycled only after the new shaders are on the paint, so the paint never
        // references a recycled bitmap.
        shape?.recycle()
        texture?.recycle()
        shape = newShape
        texture = newTexture
        key = next
    }

    /** Call when this renderer is no longer used, to free native bitmaps promptly. */
    fun release() {
        // Clearing the shaders drops every reference to the bitmaps before they are recycled.
        paint.shader = null
        shapeShader = null
        textureShader = null
        shape?.recycle(); shape = null
        texture?.recycle(); texture = null
        key = ""
    }
}
