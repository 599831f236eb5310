/*
 * Stores each drawing project on disk as a folder of PNG images plus a meta.json, and keeps one
 * shared index.json with a summary of every project. create and save both write in the same order:
 * first saveStack writes the pixels and the layer and assist JSON, then writeThumb composites a
 * JPEG and records its path on the CanvasMeta, then upsertIndex runs. Because of that order, the
 * index entry carries the new thumbnail path and timestamp. list() reads only the index, while
 * loadStack and loadAssist read meta.json and decode the images from a project folder. Every index
 * change reads the whole array, builds a new copy and replaces the file.
 */
package com.drametec.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Project notebook. Each canvas lives in its own folder with PNG layers + a thumbnail +
 * a meta.json describing paper/layers. Storage lives in the app's private files dir, so
 * no runtime storage permission is needed and projects are wiped on uninstall.
 */
class DocumentStore(private val context: Context) {

    /**
     * The folder is created when the store is constructed, so later writes can assume it exists.
     * mkdirs does nothing if the folder is already there.
     */
    private val root = File(context.filesDir, "canvases").apply { mkdirs() }
    private val indexFile = File(root, "index.json")

    /** All canvases sorted newest first. */
    fun list(): List<CanvasMeta> {
        // Keys that were stored as null are absent from the JSON, so optString returns an empty
        // string for them. takeIf turns that empty string back into null.
        val arr = loadIndex()
        val out = (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            CanvasMeta(
                id = o.getString("id"),
                title = o.getString("title"),
                width = o.getInt("width"),
                height = o.getInt("height"),
                updatedAt = o.getLong("updatedAt"),
                thumbPath = o.optString("thumb").takeIf { it.isNotEmpty() },
                stackId = o.optString("stackId").takeIf { it.isNotEmpty() },
            )
        }
        // updatedAt is bumped on every save, rename and setStack, so any of these moves a project
        // to the top of the list.
        return out.sortedByDescending { it.updatedAt }
    }

    fun create(title: String, width: Int, height: Int): CanvasMeta {
        // The folder name and the index key are the same id, so delete and loadStack find the
        // folder just from the id.
        val id = "c" + System.currentTimeMillis()
        val dir = File(root, id).apply { mkdirs() }
        val stack = LayerStack(width, height)
        val paper = 0xFFF2EDE4.toInt()
        // A fresh LayerStack holds one blank layer, so a new project is saved with a single empty
        // layer and the default paper value.
        saveStack(dir, stack, paper)
        // thumbPath starts as null. writeThumb fills it in before upsertIndex, so the first index
        // entry already points at the thumbnail.
        val meta = CanvasMeta(id, title, width, height, System.currentTimeMillis(), null)
        writeThumb(dir, stack, paper, meta)
        upsertIndex(meta)
        return meta
    }

    fun rename(id: String, title: String) {
        // Goes through list(), so it edits the CanvasMeta rebuilt from the index. An unknown id is
        // silently ignored.
        val m = list().firstOrNull { it.id == id } ?: return
        m.title = title
        m.updatedAt = System.currentTimeMillis()
        upsertIndex(m)
    }

    /** Create a new project whose active layer is an imported image, drawn at its native size from the top-left. */
    fun createFromBitmap(title: String, src: Bitmap): CanvasMeta {
        // The blank project is written and indexed first, then read back from disk to get a
        // LayerStack to draw into. If meta.json cannot be read, the blank project is returned
        // without the image.
        val meta = create(title, src.width, src.height)
        val loaded = loadStack(meta.id) ?: return meta
        val stack = loaded.first
        // Replace the blank base layer with the image pixels.
        val base = stack.active().bitmap
        // Erasing first means any transparent pixels in the source show as transparent, not as
        // leftover content. The bitmap matches the source size, so the draw covers it exactly.
        base.eraseColor(Color.TRANSPARENT)
        Canvas(base).drawBitmap(src, 0f, 0f, null)
        // Saving rewrites the layer PNG and also refreshes the thumbnail and the index entry.
        save(meta, stack, 0xFFF2EDE4.toInt())
        return meta
    }

    fun delete(id: String) {
        // Removes every layer, mask, frame, page and thumbnail file. Then the index is rewritten
        // without this id.
        File(root, id).deleteRecursively()
        val arr = loadIndex()
        val next = JSONArray()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            if (o.getString("id") != id) next.put(o)
        }
        // Uses the same write-to-temp-then-rename pattern as upsertIndex.
        File(root, "index.json.tmp").apply { writeText(next.toString()) }.renameTo(indexFile)
    }

    /** Load a canvas's layers + paper color, or null if missing. */
    fun loadStack(id: String): Pair<LayerStack, Int>? {
        val dir = File(root, id)
        val metaFile = File(dir, "meta.json")
        if (!metaFile.exists()) return null
        val meta = JSONObject(metaFile.readText())
        val w = meta.getInt("width")
        val h = meta.getInt("height")
        // Projects saved without a paper value fall back to the same default that create uses.
        val paper = meta.optInt("paper", 0xFFF2EDE4.toInt())
        val layersArr = meta.getJSONArray("layers")
        val stack = LayerStack(w, h)
        // A new LayerStack starts with one blank layer; replace it with the loaded ones.
        stack.layers.first().bitmap.recycle()
        stack.layers.clear()
        var active = 0
        for (i in 0 until layersArr.length()) {
            val o = layersArr.getJSONObject(i)
            val bmpFile = File(dir, o.getString("file"))
            // decodeFile returns null when a file is missing or cannot be decoded, and then the
            // layer becomes a blank bitmap of the stored size. Decoded images are copied as
            // mutable ARGB_8888 so they can be drawn on.
            val bmp = BitmapFactory.decodeFile(bmpFile.absolutePath)
                ?.copy(Bitmap.Config.ARGB_8888, true) ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            // Layers without a mask had their "maskFile" key dropped when the null was put, so
            // optString returns an empty string and the mask stays null.
            val maskFile = o.optString("maskFile").takeIf { it.isNotEmpty() }
            val mask = maskFile?.let { File(dir, it).takeIf { f -> f.exists() } }
                ?.let { BitmapFactory.decodeFile(it.absolutePath)?.copy(Bitmap.Config.ARGB_8888, true) }
            stack.layers.add(
                Layer(
                    id = o.getLong("id"),
                    name = o.getString("name"),
                    visible = o.optBoolean("visible", true),
                    opacity = o.optDouble("opacity", 1.0).toFloat(),
                    blend = runCatching { LayerBlend.valueOf(o.optString("blend", "NORMAL")) }.getOrDefault(LayerBlend.NORMAL),
                    locked = o.optBoolean("locked", false),
                    alphaLock = o.optBoolean("alphaLock", false),
                    clipping = o.optBoolean("clipping", false),
                    bitmap = bmp,
                    mask = mask,
                )
            )
            // If several layers are flagged active, the last one wins. If none is flagged, layer 0
            // is selected.
            if (o.optBoolean("active", false)) active = i
        }
        // A meta.json with an empty layers array still produces a usable stack with one layer.
        if (stack.layers.isEmpty()) stack.layers.add(Layer.create(1L, "Layer 1", w, h))
        // Runs after the layer list is rebuilt from disk and before a layer is selected.
        stack.syncNextId()
        // Clamping protects against an active index that is out of range for the loaded layers.
        stack.select(active.coerceIn(0, stack.layers.lastIndex))
        return stack to paper
    }

    /** Persist a stack + assist extras (and refresh the thumbnail). */
    fun save(
        meta: CanvasMeta, stack: LayerStack, paperColor: Int,
        animation: AnimationAssist? = null,
        pages: PageAssist? = null,
        animationMode: Boolean = false, pageMode: Boolean = false,
    ) {
        val dir = File(root, meta.id).apply { mkdirs() }
        saveStack(dir, stack, paperColor, animation, pages, animationMode, pageMode)
        meta.updatedAt = System.currentTimeMillis()
        // Width and height come from the first layer's bitmap, so the index reflects the actual
        // pixel size. This assumes every layer has the same size.
        meta.width = stack.layers.first().bitmap.width
        meta.height = stack.layers.first().bitmap.height
        writeThumb(dir, stack, paperColor, meta)
        upsertIndex(meta)
    }

    // ---- Assist state (animation frames + pages) ----

    data class AssistState(
        val animationMode: Boolean,
        val pageMode: Boolean,
        val animation: AnimationAssist?,
        val pages: PageAssist?,
    )

    /** Load saved assist state for a canvas. A missing block is a clean "no assist yet". */
    fun loadAssist(id: String, width: Int, height: Int): AssistState? {
        val dir = File(root, id)
        val metaFile = File(dir, "meta.json")
        if (!metaFile.exists()) return null
        /**
         * Returns null only when the project itself is missing. An older meta.json with no assist
         * block gives an empty state with both modes off.
         */
        val assistNode = JSONObject(metaFile.readText()).optJSONObject("assist")
            ?: return AssistState(false, false, null, null)
        val animMode = assistNode.optBoolean("animationMode", false)
        val pgMode = assistNode.optBoolean("pageMode", false)

        var anim: AnimationAssist? = null
        val animNode = assistNode.optJSONObject("animation")
        if (animNode != null) {
            val arr = animNode.optJSONArray("frames") ?: JSONArray()
            val frames = (0 until arr.length()).map { i ->
                val fo = arr.getJSONObject(i)
                // A missing frame image becomes a transparent bitmap of the size passed in, so the
                // frame count and ids are kept.
                val bmp = BitmapFactory.decodeFile(File(dir, fo.getString("file")).absolutePath)
                    ?.copy(Bitmap.Config.ARGB_8888, true)
                    ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { it.eraseColor(Color.TRANSPARENT) }
                AnimationAssist.Frame(fo.getLong("id"), bmp)
            }
            // With zero frames, anim stays null even if the animation block exists. Missing
            // current, fps and onionSkin default to 0, 12 and 2.
            if (frames.isNotEmpty()) {
                anim = AnimationAssist(width, height).apply {
                    load(frames, animNode.optInt("current", 0), animNode.optInt("fps", 12), animNode.optInt("onionSkin", 2))
                }
            }
        }

        var pgs: PageAssist? = null
        val pgNode = assistNode.optJSONObject("pages")
        if (pgNode != null) {
            val arr = pgNode.optJSONArray("pages") ?: JSONArray()
            val pages = (0 until arr.length()).map { i ->
                val po = arr.getJSONObject(i)
                val bmp = BitmapFactory.decodeFile(File(dir, po.getString("file")).absolutePath)
                    ?.copy(Bitmap.Config.ARGB_8888, true)
                    ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { it.eraseColor(Color.TRANSPARENT) }
                // A page saved without a name gets a 1-based label, for example index 0 becomes
                // "Page 1".
                PageAssist.Page(po.getLong("id"), po.optString("name", "Page ${i + 1}"), bmp)
            }
            if (pages.isNotEmpty()) {
                pgs = PageAssist(width, height).apply { load(pages, pgNode.optInt("current", 0)) }
            }
        }
        return AssistState(animMode, pgMode, anim, pgs)
    }

    // ---- Internals ----

    private fun saveStack(
        dir: File, stack: LayerStack, paperColor: Int,
        animation: AnimationAssist? = null,
        pages: PageAssist? = null,
        animationMode: Boolean = false,
        pageMode: Boolean = false,
    ) {
        // Clear stale bitmaps from prior saves (layers, masks, frames, pages).
        dir.listFiles()?.filter {
            (it.name.startsWith("layer_") || it.name.startsWith("mask_") ||
                it.name.startsWith("anim_") || it.name.startsWith("page_")) && it.extension == "png"
        }?.forEach { it.delete() }
        val layersArr = JSONArray()
        stack.layers.forEachIndexed { idx, layer ->
            val file = "layer_${layer.id}.png"
            File(dir, file).outputStream().use { layer.bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // If a layer has no mask, maskFile is null, and putting a null removes the key from
            // the layer JSON.
            val maskFile = layer.mask?.let { m ->
                val f = "mask_${layer.id}.png"
                File(dir, f).outputStream().use { m.compress(Bitmap.CompressFormat.PNG, 100, it) }
                f
            }
            layersArr.put(
                JSONObject()
                    .put("id", layer.id).put("name", layer.name).put("visible", layer.visible)
                    .put("opacity", layer.opacity.toDouble()).put("blend", layer.blend.name)
                    .put("locked", layer.locked).put("alphaLock", layer.alphaLock)
                    .put("clipping", layer.clipping)
                    .put("file", file).put("maskFile", maskFile)
                    .put("active", idx == stack.activeIndex)
            )
        }

        val assist = JSONObject()
            .put("animationMode", animationMode && animation != null)
            .put("pageMode", pageMode && pages != null)
        animation?.let { anim ->
            val framesArr = JSONArray()
            anim.frames.forEach { f ->
                val file = "anim_${f.id}.png"
                File(dir, file).outputStream().use { f.bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                framesArr.put(JSONObject().put("id", f.id).put("file", file))
            }
            assist.put("animation", JSONObject()
                .put("fps", anim.fps).put("onionSkin", anim.onionSkin)
                .put("current", anim.currentIndex).put("frames", framesArr))
        }
        pages?.let { pg ->
            val pgArr = JSONArray()
            pg.pages.forEach { p ->
                val file = "page_${p.id}.png"
                File(dir, file).outputStream().use { p.bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                pgArr.put(JSONObject().put("id", p.id).put("name", p.name).put("file", file))
            }
            assist.put("pages", JSONObject().put("current", pg.currentIndex).put("pages", pgArr))
        }

        // Width and height come from the first layer, which loadStack later uses to size blank
        // fallback layers.
        val meta = JSONObject()
            .put("width", stack.layers.first().bitmap.width)
            .put("height", stack.layers.first().bitmap.height)
            .put("paper", paperColor)
            .put("layers", layersArr)
            .put("assist", assist)
        File(dir, "meta.json").writeText(meta.toString())
    }

    private fun writeThumb(dir: File, stack: LayerStack, paper: Int, meta: CanvasMeta) {
        val w = stack.layers.first().bitmap.width
        val h = stack.layers.first().bitmap.height
        val full = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        stack.composite(full, paper)
        val tw = 256
        // Keeps the aspect ratio at a fixed width of 256. For 2000×1500, th = 1500·256/2000 = 192.
        // For 4000×10, the value rounds down to 0 and is raised to 1.
        val th = (h * tw.toFloat() / w).toInt().coerceAtLeast(1)
        val thumb = Bitmap.createScaledBitmap(full, tw, th, true)
        val file = File(dir, "thumb.jpg")
        file.outputStream().use { thumb.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        full.recycle()
        // createScaledBitmap can return the same bitmap when no scaling is needed. The identity
        // check stops that bitmap being recycled twice.
        if (thumb !== full) thumb.recycle()
        // Sets the path on the caller's CanvasMeta, which the later upsertIndex then writes.
        meta.thumbPath = file.absolutePath
    }

    private fun loadIndex(): JSONArray {
        if (!indexFile.exists()) return JSONArray()
        // An index that cannot be parsed is treated as empty, so list() then shows no projects.
        return runCatching { JSONArray(indexFile.readText()) }.getOrDefault(JSONArray())
    }

    private fun upsertIndex(meta: CanvasMeta) {
        val arr = loadIndex()
        val next = JSONArray()
        var replaced = false
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            // Each entry with this id is replaced in place, which keeps the order of the others.
            // If the id is not found, the entry is appended.
            if (o.getString("id") == meta.id) { next.put(metaToJson(meta)); replaced = true } else next.put(o)
        }
        if (!replaced) next.put(metaToJson(meta))
        // Written beside the index and renamed over it, so a write cut short never leaves a
        // half-written index that would read as empty and lose every other entry.
        File(root, "index.json.tmp").apply { writeText(next.toString()) }.renameTo(indexFile)
    }

    /** Move a project into a stack (null = ungroup to top level). */
    fun setStack(id: String, stackId: String?) {
        // Like rename, this edits the index entry only. The project folder is not touched.
        val m = list().firstOrNull { it.id == id } ?: return
        m.stackId = stackId
        m.updatedAt = System.currentTimeMillis()
        upsertIndex(m)
    }

    /** Projects grouped by stack id; null key = ungrouped. */
    fun stacks(): Map<String?, List<CanvasMeta>> = list().groupBy { it.stackId }

    /**
     * A null thumbPath or stackId drops that key, and list() reads the missing key back as null.
     */
    private fun metaToJson(meta: CanvasMeta) = JSONObject()
        .put("id", meta.id).put("title", meta.title).put("width", meta.width)
        .put("height", meta.height).put("updatedAt", meta.updatedAt).put("thumb", meta.thumbPath)
        .put("stackId", meta.stackId)
}
