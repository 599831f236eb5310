/*
 * Keeps an ordered stack of same-sized ARGB bitmaps and a selected index, so a drawing view can
 * edit one frame while showing faded copies of the frames before it. New frames go right after the
 * selection and become selected. Deleting recycles the removed bitmap and never drops below one
 * frame. load replaces the whole stack, recycling the old bitmaps, and works out the next id from
 * the loaded frames.
 */
package com.drametec.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

/** Light frame stack with onion-skin preview of the previous frames. */
class AnimationAssist(private val width: Int, private val height: Int) {
    data class Frame(val id: Long, var bitmap: Bitmap)

    val frames = mutableListOf<Frame>()
    private var nextId = 1L
    var currentIndex = 0
        private set
    var fps = 12
    var onionSkin = 2

    /**
     * Starting with one transparent frame means current() always has a valid index to read.
     */
    init { frames.add(Frame(nextId++, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(0) })) }

    fun current() = frames[currentIndex]
    fun addFrame() { frames.add(currentIndex + 1, Frame(nextId++, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(0) })); currentIndex++ }
    fun select(index: Int) { if (index in frames.indices) currentIndex = index }
    fun deleteCurrent(): Boolean {
        if (frames.size <= 1) return false
        frames.removeAt(currentIndex).bitmap.recycle()
        // When the last frame was removed, the selection moves to the new last frame.
        if (currentIndex >= frames.size) currentIndex = frames.lastIndex
        return true
    }
    fun drawOnion(canvas: Canvas, paint: Paint) {
        paint.alpha = 70
        for (i in 1..onionSkin) {
            val idx = currentIndex - i
            if (idx < 0) break
            // With onionSkin 2, one frame back draws at alpha 50 and two back at 30; from three
            // back on, alpha stays at 20. The loop stops at frame 0.
            paint.alpha = (70 - i * 20).coerceAtLeast(20)
            canvas.drawBitmap(frames[idx].bitmap, 0f, 0f, paint)
        }
        // The paint is shared, so alpha goes back to opaque for whatever draws next.
        paint.alpha = 255
    }

    fun load(loaded: List<Frame>, current: Int, fps: Int, onion: Int) {
        frames.forEach { it.bitmap.recycle() }
        frames.clear()
        frames.addAll(loaded)
        if (frames.isEmpty()) frames.add(Frame(1L, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(0) }))
        // Ids continue after the largest loaded id (loaded 3 and 7 gives 8), so new frames never
        // reuse a loaded id.
        nextId = (frames.maxOfOrNull { it.id } ?: 0L) + 1L
        currentIndex = current.coerceIn(0, frames.lastIndex)
        this.fps = fps
        this.onionSkin = onion
    }
}
