/*
 * Draws a brush preset's sample stroke into an offscreen bitmap and reuses that bitmap from one
 * cache shared by all instances. The cache key is built from the preset, the view size and the
 * ink. Setting ink or calling bind only invalidates the view, and the next onDraw renders through
 * BrushRenderer on a cache miss.
 */
package com.drametec.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.util.LruCache
import android.view.View

/** Renders a stroke preview of a preset in the current ink colour. */
class BrushStrokePreview @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
  private var preset: BrushPreset = BrushCatalog.default()
  var ink: Int = Color.WHITE
    set(value) {
      field = value
      invalidate()
    }

  fun bind(preset: BrushPreset) {
    this.preset = preset
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    // Views under 8 pixels on either side draw nothing and add nothing to the cache.
    if (width < 8 || height < 8) return
    // Sample bitmaps are cached per (preset, size, colour).
    val key = "$preset|$width|$height|$ink"
    val bitmap = cache[key] ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
      .also { render(Canvas(it), width.toFloat(), height.toFloat(), resources.displayMetrics.density); cache.put(key, it) }
    canvas.drawBitmap(bitmap, 0f, 0f, null)
  }

  fun render(canvas: Canvas, w: Float, h: Float, density: Float) {
    if (w < 8 || h < 8) return
    BrushRenderer.sample(canvas, preset, w, h, ink)
  }

  companion object {
    /**
     * The budget is counted in bytes (12 MiB) because sizeOf returns byteCount, so a 200×100
     * ARGB_8888 bitmap counts as 80,000 bytes.
     */
    private val cache = object : LruCache<String, Bitmap>(12 * 1024 * 1024) {
      override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }
  }
}
