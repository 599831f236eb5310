package com.drametec.app

import android.graphics.Bitmap
import android.graphics.Color

/**
 * 레이어: 비트맵 + 이름 + 각종 상태 + 마스크.
 */
data class Layer(
    val id: Long,
    var name: String,
    var visible: Boolean = true,
    var opacity: Float = 1f,
    var blend: LayerBlend = LayerBlend.NORMAL,
    var locked: Boolean = false,
    var alphaLock: Boolean = false,
    var clipping: Boolean = false, // 아래 레이어 클리핑
    var assist: Boolean = false,   // 어시스트 레이어
    var reference: Boolean = false, // 레퍼런스 레이어
    var mask: Bitmap? = null,
    var bitmap: Bitmap
) {
    /**
     * Only pixels are wiped; mask, opacity and flags stay.
     */
    fun clear() { bitmap.eraseColor(Color.TRANSPARENT) }

    /** 레이어 마스크를 준비한다(비어있으면 전부 불투명=흰색 255). 이미 있으면 그대로. */
    fun ensureMask() {
        // The mask takes the layer bitmap's current size, so both line up pixel for pixel.
        if (mask == null) mask = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            .apply { eraseColor(Color.WHITE) }
    }
    /**
     * Releases the mask's pixel memory, then drops it so the next ensureMask builds a fresh
     * all-white mask.
     */
    fun clearMask() { mask?.recycle(); mask = null }

    companion object {
        /** 새 투명 레이어를 생성한다. */
        fun create(id: Long, name: String, width: Int, height: Int): Layer {
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.TRANSPARENT) }
            return Layer(id, name, bitmap = bmp)
        }
    }
}
