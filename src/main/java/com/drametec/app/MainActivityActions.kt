/*
 * Wires the actions sheet. Four tabs each reveal one section. Every button closes the open panels,
 * then runs its action. Most actions change canvas.stack, the guide or the tool, then call
 * documentChanged so the canvas and every changeListeners entry refresh. The flip steps go through
 * canvas.history first, so they can be undone. Export renders the composite to a cache file and
 * shares it through the FileProvider.
 */
package com.drametec.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import java.io.File
import kotlin.math.min

/** The actions sheet: add, canvas, share and prefs sections. */
internal fun MainActivity.setupActions() {
    val s = binding.actionsSheet
    binding.btnActions.setOnClickListener { togglePanel(s.root) }
    val tabs = listOf(s.tabAdd to s.actionsAdd, s.tabCanvas to s.actionsCanvas,
        s.tabShare to s.actionsShare, s.tabPrefs to s.actionsPrefs)
    // A tab click highlights only that tab and shows only its section, comparing tabs by identity.
    for ((tab, _) in tabs) tab.setOnClickListener {
        for ((t, section) in tabs) {
            t.setBackgroundResource(if (t === tab) R.drawable.pc_tab_on else 0)
            section.visibility = if (t === tab) View.VISIBLE else View.GONE
        }
    }
    // Every action closes the sheet first, then runs.
    fun act(v: View, run: () -> Unit) = v.setOnClickListener { closePanels(); run() }

    // Add
    act(s.actInsert) { pickContent("image/*") { uri -> insertImage(uri) } }
    act(s.actText) { askText() }
    // The clipboard holds the rendered composite of the whole canvas, not the active layer.
    act(s.actClip) { clipboard = canvas.render(); say("Canvas copied") }

    // Canvas
    act(s.actCrop) { askCrop() }
    act(s.actFlipH) { flipAll(true) }
    act(s.actFlipV) { flipAll(false) }
    act(s.actInfo) {
        // The page and frame counts read 0 when the canvas has no pages or no animation.
        val info = getString(R.string.canvas_info, meta.title, canvas.docWidth, canvas.docHeight, canvas.stack.layers.size,
            canvas.pages?.pages?.size ?: 0, canvas.animation?.frames?.size ?: 0)
        AlertDialog.Builder(this).setMessage(info).setPositiveButton(R.string.done, null).show()
    }
    // The paper takes the current colour.
    act(s.actPaper) { canvas.paperColor = color; documentChanged() }
    // With no guide chosen yet, the first toggle picks the grid and shows it. After that it only
    // hides or shows whichever guide is set.
    act(s.actGuide) {
        if (canvas.guide == null) canvas.guide = CanvasView.Guide.GRID
        canvas.guideVisible = !canvas.guideVisible
    }
    // Each button sets its guide and always shows it, even when the guide was hidden.
    for ((v, g) in listOf(s.actGrid to CanvasView.Guide.GRID, s.actIso to CanvasView.Guide.ISO,
        s.actSymmetry to CanvasView.Guide.SYMMETRY_V, s.actSymmetryH to CanvasView.Guide.SYMMETRY_H,
        s.actSymmetryR to CanvasView.Guide.SYMMETRY_R)) act(v) {
        canvas.guide = g
        canvas.guideVisible = true
        // Symmetry mirrors strokes only on assisted layers, so the layer drawn on becomes one.
        if (g.isSymmetry) { canvas.stack.active().assist = true; documentChanged() }
    }
    act(s.actReference) { binding.referenceHost.visibility = View.VISIBLE; showReference() }
    binding.btnCloseReference.setOnClickListener { binding.referenceHost.visibility = View.GONE }
    // Registered once here, this listener refreshes the reference after every document change, but
    // only while the reference shows.
    changeListeners += { if (binding.referenceHost.visibility == View.VISIBLE) showReference() }
    act(s.actMask) { canvas.stack.active().ensureMask(); documentChanged() }
    act(s.actMaskPaint) {
        canvas.maskPainting = !canvas.maskPainting
        say(if (canvas.maskPainting) "Mask painting on" else "Mask painting off")
    }
    // Turning the eyedropper off makes the next touch use the chosen tool.
    fun pick(tool: Tool) { canvas.tool = tool; canvas.eyedropper = false; showTool() }
    act(s.actLasso) { selectTool(CanvasView.SelectMode.FREEHAND) }
    act(s.actFill) { pick(Tool.FILL) }
    act(s.actLiquify) { pick(Tool.LIQUIFY) }
    act(s.actPages) { togglePageMode() }
    act(s.actAnim) { toggleAnimationMode() }
    act(s.act3d) { open3d() }
    act(s.actFit) { canvas.fit() }

    // Share
    act(s.actPng) { export(Bitmap.CompressFormat.PNG, "png", "image/png") }
    act(s.actJpeg) { export(Bitmap.CompressFormat.JPEG, "jpg", "image/jpeg") }
    act(s.actSave) { save(); say("Saved") }
    act(s.actGallery) { leave() }

    // Prefs
    act(s.actUndo) { canvas.undo() }
    act(s.actRedo) { canvas.redo() }
}

/** The picked image on a new layer, scaled to fit the canvas and centred. */
private fun MainActivity.insertImage(uri: Uri) {
    // Returns without a message when the stream can't be opened or the data isn't an image.
    val img = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
    val w = canvas.docWidth.toFloat()
    val h = canvas.docHeight.toFloat()
    // k is the smaller ratio, so the whole image fits and small images are scaled up too. On 2048
    // × 1536, a 4000 × 1000 image gives k = 0.512, so 2048 × 512 drawn at l = 0, t = 512.
    val k = min(w / img.width, h / img.height)
    val layer = canvas.stack.addLayer(w.toInt(), h.toInt())
    val l = (w - img.width * k) / 2f
    val t = (h - img.height * k) / 2f
    // The filter flag smooths the image as it is scaled.
    Canvas(layer.bitmap).drawBitmap(img, null, RectF(l, t, l + img.width * k, t + img.height * k), Paint(Paint.FILTER_BITMAP_FLAG))
    // The decoded image is recycled once it has been drawn into the layer.
    img.recycle()
    documentChanged()
}

/** A line of text on a new layer, in the current colour, centred; empty text adds nothing. */
private fun MainActivity.askText() {
    val edit = EditText(this).apply { isSingleLine = true }
    AlertDialog.Builder(this).setTitle("Add text").setView(edit)
        .setPositiveButton(R.string.done) { _, _ ->
            val text = edit.text.toString()
            // Text that is empty or only whitespace adds no layer.
            if (text.isBlank()) return@setPositiveButton
            val w = canvas.docWidth
            val h = canvas.docHeight
            val layer = canvas.stack.addLayer(w, h)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // The labelled this reads the activity's colour, not the Paint's own color. The
                // text is one eighth of the canvas height.
                color = this@askText.color; textSize = h / 8f; textAlign = Paint.Align.CENTER
            }
            // ascent is negative and descent positive, so this baseline puts the middle of the
            // glyph box at h / 2. With ascent -80 and descent 20, y = h / 2 + 30.
            val y = h / 2f - (paint.ascent() + paint.descent()) / 2f
            Canvas(layer.bitmap).drawText(text, w / 2f, y, paint)
            documentChanged()
        }
        .setNegativeButton(android.R.string.cancel, null).show()
}

/** New width and height for every layer; pages and frames keep their size. */
private fun MainActivity.askCrop() {
    fun field(v: Int, hint: String) = EditText(this).apply {
        inputType = InputType.TYPE_CLASS_NUMBER; setText(v.toString()); this.hint = hint
    }
    val width = field(canvas.docWidth, "Width")
    val height = field(canvas.docHeight, "Height")
    val form = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(width); addView(height) }
    AlertDialog.Builder(this).setTitle("Crop and resize").setView(form)
        .setPositiveButton(R.string.apply) { _, _ ->
            val w = width.text.toString().toIntOrNull() ?: 0
            val h = height.text.toString().toIntOrNull() ?: 0
            if (w <= 0 || h <= 0) { say("Width and height must be above zero"); return@setPositiveButton }
            canvas.stack.resizeAll(w, h)
            // The view is fitted again to the new document size.
            canvas.fit()
            documentChanged()
        }
        .setNegativeButton(android.R.string.cancel, null).show()
}

/**
 * Mirrors every layer and mask left-right ([horizontal]) or top-bottom. Each bitmap gets its
 * own history step, so undo takes the flip back one layer (or mask) at a time.
 */
private fun MainActivity.flipAll(horizontal: Boolean) {
    for (layer in canvas.stack.layers) {
        // The step is pushed before mirroring, so history keeps the unflipped pixels.
        canvas.history.push(HistoryTarget.LAYER, layer.id, layer.bitmap)
        mirror(layer.bitmap, horizontal)
        layer.mask?.let { canvas.history.push(HistoryTarget.MASK, layer.id, it); mirror(it, horizontal) }
    }
    documentChanged()
}

private fun mirror(bmp: Bitmap, horizontal: Boolean) {
    // The bitmap is drawn back onto itself, so an unmodified copy serves as the source.
    val copy = bmp.copy(Bitmap.Config.ARGB_8888, false)
    val m = Matrix().apply {
        // Scaling by -1 about the centre maps x to width - x, or y to height - y.
        if (horizontal) setScale(-1f, 1f, bmp.width / 2f, 0f) else setScale(1f, -1f, 0f, bmp.height / 2f)
    }
    // Clearing first matters because drawBitmap with a null paint blends over the existing pixels.
    bmp.eraseColor(Color.TRANSPARENT)
    Canvas(bmp).drawBitmap(copy, m, null)
    copy.recycle()
}

/** The floating reference shows the whole canvas as it is now. */
private fun MainActivity.showReference() = binding.referenceImage.setImageBitmap(canvas.render())

/** Writes the composite to cacheDir/exports (the title's `/` and `\` as `_`) and offers it through the FileProvider. */
private fun MainActivity.export(format: Bitmap.CompressFormat, ext: String, type: String) {
    // The file name comes from the title, so exporting again with the same title and type
    // overwrites the earlier file.
    val file = File(cacheDir, "exports/${meta.title.replace('/', '_').replace('\\', '_')}.$ext").apply { parentFile!!.mkdirs() }
    val img = canvas.render()
    // Quality 95 affects the JPEG only; PNG compression ignores the quality value.
    file.outputStream().use { img.compress(format, 95, it) }
    img.recycle()
    val uri = FileProvider.getUriForFile(this, "com.drametec.app.fileprovider", file)
    // The read grant lets the receiving app open the content uri.
    val send = Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivity(Intent.createChooser(send, getString(R.string.export)))
    // The message shows once the chooser starts, whether or not anything is sent.
    say(getString(R.string.exported))
}
