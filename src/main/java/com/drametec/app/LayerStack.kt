package com.drametec.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

/**
 * Owns the ordered stack of [Layer]s and the active index, and composites them onto a
 * destination bitmap on demand. Layers flagged [Layer.clipping] are clipped to the visible
 * layer beneath them. Two scratch bitmaps are reused across composites and reallocated only
 * when the requested size changes. [composite] accepts an optional region so a partial redraw
 * only recomposites that rect; null means a full composite.
 */
class LayerStack(width: Int, height: Int) {

    private val mutableLayers = mutableListOf<Layer>()
    private var nextId = 1L

    val layers: MutableList<Layer> get() = mutableLayers

    var activeIndex: Int = 0
        private set

    // Incremented on every change to the layer set, their order or the selection, so callers
    // can detect changes by comparing snapshots of it.
    var mutationVersion: Long = 0L
      private set
    fun bump() { mutationVersion++ }

    // Two reused scratch bitmaps; a new one is allocated only when the size changes or the
    // old one was recycled.
    private var tmpA: Bitmap? = null
    private var tmpB: Bitmap? = null
    private fun scratch(a: Boolean, w: Int, h: Int) = if (a) {
        if (tmpA == null || tmpA!!.isRecycled || tmpA!!.width != w || tmpA!!.height != h) {
            // The old bitmap is recycled before it is replaced, so only two scratch bitmaps are
            // ever held.
            tmpA?.recycle(); Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { tmpA = it }
        } else tmpA!!
    } else {
        if (tmpB == null || tmpB!!.isRecycled || tmpB!!.width != w || tmpB!!.height != h) {
            tmpB?.recycle(); Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { tmpB = it }
        } else tmpB!!
    }

    init { mutableLayers.add(Layer.create(nextId++, "Layer 1", width, height)) }

    fun active(): Layer = mutableLayers[activeIndex]

    fun addLayer(width: Int, height: Int, name: String? = null): Layer {
        val layer = Layer.create(nextId++, name ?: "Layer ${mutableLayers.size + 1}", width, height)
        // The new layer goes directly above the active one.
        val insertAt = (activeIndex + 1).coerceAtMost(mutableLayers.size)
        mutableLayers.add(insertAt, layer)
        activeIndex = insertAt
        bump()
        return layer
    }

    fun select(index: Int) {
        if (index in mutableLayers.indices) activeIndex = index
        // This bumps even when the index is out of range and nothing changed.
        bump()
    }

    /** Delete the active layer. Refuses to delete the last remaining layer. Returns true if a layer was deleted. */
    fun deleteActive(): Boolean {
        if (mutableLayers.size <= 1) return false
        mutableLayers.removeAt(activeIndex).bitmap.recycle()
        // After deleting the top layer the selection drops to the new top; otherwise it now points
        // at the layer that was above.
        if (activeIndex >= mutableLayers.size) activeIndex = mutableLayers.lastIndex
        bump()
        return true
    }

    /** Reorder: -1 = toward the bottom of the stack, +1 = toward the top. */
    fun moveActive(delta: Int): Boolean {
        val to = activeIndex + delta
        if (to !in mutableLayers.indices) return false
        val layer = mutableLayers.removeAt(activeIndex)
        mutableLayers.add(to, layer)
        activeIndex = to
        bump()
        return true
    }

    /** Flatten the active layer down into the one beneath it (active opacity + blend are baked in). */
    fun mergeDown(): Boolean {
        if (activeIndex <= 0) return false
        val top = mutableLayers[activeIndex]
        val below = mutableLayers[activeIndex - 1]
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            alpha = (top.opacity.coerceIn(0f, 1f) * 255).toInt()
            top.blend.applyTo(this)
        }
        // The top layer must be drawn into the lower one before it is removed and recycled.
        Canvas(below.bitmap).drawBitmap(top.bitmap, 0f, 0f, paint)
        mutableLayers.removeAt(activeIndex)
        top.bitmap.recycle()
        activeIndex--
        bump()
        return true
    }

    /** Duplicate the layer at [index] (selecting it if needed), returns the copy or null. */
    fun duplicateAt(index: Int): Layer? =
        if (index in mutableLayers.indices) { if (index != activeIndex) select(index); duplicateActive() }
        else null

    /** Delete the layer at [index] (selecting it if needed). Refuses the last remaining layer. */
    fun deleteAt(index: Int): Boolean =
        if (index in mutableLayers.indices) { if (index != activeIndex) select(index); deleteActive() }
        else false

    /** Duplicate the active layer; the copy goes directly above it and becomes active. Returns the copy. */
    fun duplicateActive(): Layer? {
        val src = active()
        // nextId is only consumed after the copy succeeds, so a failed copy leaves ids unchanged.
        val copyBmp = src.bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        val dup = Layer(nextId++, src.name + " copy", src.visible, src.opacity, src.blend, clipping = src.clipping,
            mask = src.mask?.copy(Bitmap.Config.ARGB_8888, true), bitmap = copyBmp)
        mutableLayers.add(activeIndex + 1, dup)
        activeIndex++
        bump()
        return dup
    }

    /** Combine the active layer into the one beneath, baking in its opacity and blend mode.
     *  False at the bottom layer. */
    fun combineDown(): Boolean {
        if (activeIndex <= 0 || mutableLayers.size < 2) return false
        val top = mutableLayers[activeIndex]
        val below = mutableLayers[activeIndex - 1]
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            alpha = (top.opacity.coerceIn(0f, 1f) * 255).toInt()
            top.blend.applyTo(this)
        }
        Canvas(below.bitmap).drawBitmap(top.bitmap, 0f, 0f, paint)
        // Recycling is safe here because the draw above has already finished reading the bitmap.
        top.bitmap.recycle()
        mutableLayers.removeAt(activeIndex)
        activeIndex--
        bump()
        return true
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val clipPaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }

    /**
     * Composite every visible layer (bottom→top) onto [dest].
     * @param paperColor the canvas slab color, drawn under layer 0.
     * @param region     if non-null, restrict redraw to this local-pixel rect;
     *                   null = full canvas.
     *
     * Clipping masks: a run of layers flagged [Layer.clipping] directly above a visible layer
     * is clipped to that layer's alpha; the run is composed in a scratch bitmap and drawn as a unit.
     */
    fun composite(dest: Bitmap, paperColor: Int, region: Rect? = null) {
        val c = Canvas(dest)
        // The save and restore pair keeps the region clip confined to this composite.
        c.save()
        if (region != null) c.clipRect(region)
        // Clear to the paper color on every composite, before any layer is drawn.
        c.drawColor(paperColor, PorterDuff.Mode.SRC)
        var i = 0
        while (i < mutableLayers.size) {
            val layer = mutableLayers[i]
            if (!layer.visible) { i++; continue }
            // A clipping run starts only when a clipping layer in the run directly above is
            // visible; otherwise this layer is drawn alone and the loop moves on one step.
            val clip = (i + 1 until mutableLayers.size).takeWhile { mutableLayers[it].clipping }
                .any { mutableLayers[it].visible }
            if (clip) {
                // The base draws into scratch with its own opacity and mask; each visible clipping
                // layer is drawn into a second scratch, masked by the masked base's alpha (DST_IN),
                // and blended on top. The group then goes onto the canvas with the base's blend.
                val group = scratch(true, dest.width, dest.height).apply { eraseColor(Color.TRANSPARENT) }
                val gc = Canvas(group)
                // The paint is shared, so reset clears any xfermode or alpha left by the previous
                // layer's blend before this one is applied.
                paint.reset(); paint.isAntiAlias = true; paint.isFilterBitmap = true
                // Opacity is clamped, then truncated, for example 0.5 gives 127 and 1.0 gives 255.
                paint.alpha = (layer.opacity.coerceIn(0f, 1f) * 255).toInt()
                layer.blend.applyTo(paint)
                gc.drawBitmap(layer.bitmap, 0f, 0f, paint)
                layer.mask?.let { gc.drawBitmap(it, 0f, 0f, maskPaint) }
                var j = i + 1
                while (j < mutableLayers.size && mutableLayers[j].clipping) {
                    val cl = mutableLayers[j]
                    if (cl.visible) {
                        clipPaint.reset(); clipPaint.isAntiAlias = true; clipPaint.isFilterBitmap = true
                        clipPaint.alpha = (cl.opacity.coerceIn(0f, 1f) * 255).toInt()
                        cl.blend.applyTo(clipPaint)
                        val m = scratch(false, dest.width, dest.height).apply { eraseColor(Color.TRANSPARENT) }
                        val mc = Canvas(m)
                        mc.drawBitmap(cl.bitmap, 0f, 0f, clipPaint)
                        cl.mask?.let { mc.drawBitmap(it, 0f, 0f, maskPaint) }
                        // DST_IN keeps the clipping pixels only where the base bitmap has alpha.
                        // The mask is the base's raw alpha and layer mask, so the base's opacity
                        // does not thin the clipping layers.
                        mc.drawBitmap(layer.bitmap, 0f, 0f, maskPaint)
                        layer.mask?.let { mc.drawBitmap(it, 0f, 0f, maskPaint) }
                        // Its opacity was already applied in the second scratch; its blend mode
                        // acts here, against the base and the clipping layers below it.
                        clipPaint.alpha = 255
                        gc.drawBitmap(m, 0f, 0f, clipPaint)
                    }
                    j++
                }
                paint.alpha = 255
                c.drawBitmap(group, 0f, 0f, paint)
                // This skips the whole run, invisible clipping layers included, so none of them is
                // drawn again as an ordinary layer.
                i = j
                continue
            }
            paint.reset(); paint.isAntiAlias = true; paint.isFilterBitmap = true
            paint.alpha = (layer.opacity.coerceIn(0f, 1f) * 255).toInt()
            layer.blend.applyTo(paint)
            val mask = layer.mask
            if (mask != null) {
                // Layer mask: composite this layer's pixels masked by the mask's alpha
                // (DST_IN via the reused scratch).
                val tmp = scratch(false, dest.width, dest.height).apply { eraseColor(Color.TRANSPARENT) }
                val tc = Canvas(tmp)
                tc.drawBitmap(layer.bitmap, 0f, 0f, null)
                tc.drawBitmap(mask, 0f, 0f, maskPaint)
                c.drawBitmap(tmp, 0f, 0f, paint)
            } else {
                c.drawBitmap(layer.bitmap, 0f, 0f, paint)
            }
            i++
        }
        c.restore()
    }

    /** Resize all layers to one canvas size, keeping their pixels anchored at the top-left. */
    fun resizeAll(width: Int, height: Int) {
        for (i in mutableLayers.indices) {
            val old = mutableLayers[i].bitmap
            // Pixels keep their top-left position. Shrinking crops the right and bottom edges, and
            // growing leaves the new area transparent.
            val resized = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            resized.eraseColor(0)
            Canvas(resized).drawBitmap(old, 0f, 0f, null)
            old.recycle()
            // Only the bitmap is replaced; every other layer field is carried over by copy.
            mutableLayers[i] = mutableLayers[i].copy(bitmap = resized)
        }
        bump()
    }

    /** Replace this stack's layers with copies of [other]'s; bitmaps are copied so [other] stays unchanged. */
    fun adopt(other: LayerStack) {
        // The current bitmaps are released first. A failed copy below throws through the !!
        // operator.
        mutableLayers.forEach { it.bitmap.recycle() }
        mutableLayers.clear()
        other.layers.forEach { mutableLayers.add(it.copy(bitmap = it.bitmap.copy(Bitmap.Config.ARGB_8888, true)!!)) }
        nextId = (mutableLayers.maxOfOrNull { it.id } ?: 0L) + 1L
        // The active index is clamped so that it stays valid for the copied list.
        activeIndex = other.activeIndex.coerceIn(0, mutableLayers.lastIndex.coerceAtLeast(0))
        bump()
    }

    /** Re-derive the nextId counter from the highest layer id. */
    fun syncNextId() {
        nextId = (mutableLayers.maxOfOrNull { it.id } ?: 0L) + 1L
    }
}
