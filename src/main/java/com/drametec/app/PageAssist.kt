/*
 * Keeps an ordered list of page bitmaps, all of the constructor's size, plus the index of the
 * selected page. The list is never left empty: init adds a page, deleteCurrent refuses to remove
 * the last one, and load adds a blank page when given none. Removed and replaced bitmaps are
 * recycled here, so callers must not draw with them afterwards.
 */
package com.drametec.app

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * Multi-page state: the list of pages and the current page, with
 * add / select / delete / reorder / load operations.
 */
class PageAssist(
    private val width: Int,
    private val height: Int,
) {
    data class Page(val id: Long, var name: String, var bitmap: Bitmap)

    val pages = mutableListOf<Page>()
    private var nextId = 1L
    var currentIndex = 0
        private set

    init { pages.add(Page(nextId++, "Page 1", blank())) }

    private fun blank(): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { it.eraseColor(0) }

    fun current(): Page = pages[currentIndex]

    fun addPage(copyPrevious: Boolean = false) {
        val bmp = blank()
        if (copyPrevious) {
            Canvas(bmp).drawBitmap(current().bitmap, 0f, 0f, null)
        }
        // The new page goes right after the current one and becomes current; its name uses the
        // page count, so names can repeat after deletes.
        pages.add(currentIndex + 1, Page(nextId++, "Page ${pages.size + 1}", bmp))
        currentIndex++
    }

    fun select(index: Int) { if (index in pages.indices) currentIndex = index }

    fun deleteCurrent(): Boolean {
        if (pages.size <= 1) return false
        pages.removeAt(currentIndex).bitmap.recycle()
        // Only when the last page was removed does the index step back; otherwise it now points at
        // the following page.
        if (currentIndex >= pages.size) currentIndex = pages.lastIndex
        return true
    }

    fun move(delta: Int): Boolean {
        val to = currentIndex + delta
        if (to !in pages.indices) return false
        val p = pages.removeAt(currentIndex)
        pages.add(to, p)
        currentIndex = to
        return true
    }

    /** Replace the page set wholesale. Recycles old bitmaps. */
    fun load(loaded: List<Page>, current: Int) {
        pages.forEach { it.bitmap.recycle() }
        pages.clear()
        pages.addAll(loaded)
        if (pages.isEmpty()) pages.add(Page(1, "Page 1", blank()))
        // New ids start above the highest loaded id; ids 3 and 7 give 8.
        nextId = (pages.maxOfOrNull { it.id } ?: 0) + 1
        currentIndex = current.coerceIn(0, pages.lastIndex)
    }
}
