package com.drametec.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/** The layers panel, its rows' strip and gestures, the blend sheet and the layer options. */
internal fun MainActivity.setupLayers() {
    val adapter = LayerAdapter(
        onSelect = { stack.select(it); documentChanged() },
        onToggleVisible = { i, on -> stack.layers[i].visible = on; documentChanged() },
        onPickBlend = { stack.select(it); documentChanged(); openBlendSheet() },
        onPickPaper = { canvas.paperColor = color; documentChanged() },
        onTogglePaper = { canvas.paperVisible = it; documentChanged() },
        onLayerMenu = {
            stack.select(it)
            documentChanged()
            togglePanel(binding.layerOptions.root)
        },
        onSolo = { solo(it) },
        onRowAlphaLock = { stack.layers[it].alphaLock = !stack.layers[it].alphaLock; documentChanged() },
        onRowLock = { stack.layers[it].locked = !stack.layers[it].locked; documentChanged() },
        // A transform in progress is committed before its layer is copied or deleted.
        onRowDup = { canvas.commitTransform(); stack.duplicateAt(it); documentChanged() },
        onRowDelete = { canvas.commitTransform(); stack.deleteAt(it); documentChanged() },
    )
    val list = binding.layerList
    list.layoutManager = LinearLayoutManager(this)
    list.adapter = adapter
    changeListeners += {
        adapter.submit(stack.layers, stack.activeIndex, canvas.paperColor, canvas.paperVisible)
        showLayerOptions()
    }
    binding.btnLayers.setOnClickListener { togglePanel(binding.layerPanel) }
    binding.btnAddLayer.setOnClickListener {
        stack.addLayer(canvas.docWidth, canvas.docHeight)
        documentChanged()
    }

    // A row dragged up or down moves its layer one step per row it passes; the background
    // row (the last position) neither moves nor takes a layer below it.
    val drag = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun getDragDirs(rv: RecyclerView, vh: RecyclerView.ViewHolder) =
            if (vh.bindingAdapterPosition < stack.layers.size) super.getDragDirs(rv, vh) else 0

        override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val n = stack.layers.size
            val from = vh.bindingAdapterPosition
            val to = target.bindingAdapterPosition
            if (to >= n) return false
            stack.select(n - 1 - from)
            repeat(abs(to - from)) { stack.moveActive(if (to > from) -1 else 1) }
            adapter.notifyItemMoved(from, to)
            canvas.refresh()
            return true
        }

        override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) = Unit

        // Long-press opens the layer options, so a drag starts from a vertical move instead.
        override fun isLongPressDragEnabled() = false

        override fun clearView(rv: RecyclerView, vh: RecyclerView.ViewHolder) {
            super.clearView(rv, vh)
            documentChanged()
        }
    })
    drag.attachToRecyclerView(list)
    val slop = ViewConfiguration.get(this).scaledTouchSlop
    list.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
        private var downX = 0f
        private var downY = 0f
        private var armed = false

        // Never claims the touch itself: once startDrag has run, the helper takes the rest of it.
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> { downX = e.x; downY = e.y; armed = true }
                // Two fingers are the row's alpha-lock swipe, not a drag.
                MotionEvent.ACTION_POINTER_DOWN -> armed = false
                MotionEvent.ACTION_MOVE -> {
                    val dy = abs(e.y - downY)
                    if (armed && dy > slop && dy > abs(e.x - downX)) {
                        armed = false
                        rv.findChildViewUnder(downX, downY)?.let { drag.startDrag(rv.getChildViewHolder(it)) }
                    }
                }
            }
            return false
        }
    })

    // The blend sheet edits the active layer (a tap on a row's letter selects it first).
    val sheet = binding.blendSheet
    sheet.sliderBlendOpacity.addOnChangeListener { _, v, _ ->
        sheet.blendOpacityValue.text = "${v.toInt()}%"
        stack.active().opacity = v / 100f
        documentChanged()
    }
    sheet.btnBlendBack.setOnClickListener { togglePanel(binding.layerPanel) }

    // The options act on the active layer; the changeListeners entry keeps title and checks current.
    val o = binding.layerOptions
    o.btnOptBack.setOnClickListener { togglePanel(binding.layerPanel) }
    o.optRename.setOnClickListener {
        val layer = stack.active()
        val input = EditText(this).apply { setText(layer.name); setSingleLine() }
        AlertDialog.Builder(this).setTitle(R.string.rename).setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                input.text.toString().trim().takeIf { it.isNotEmpty() }?.let { layer.name = it }
                documentChanged()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
    o.optSelect.setOnClickListener { canvas.selectFromLayer() }
    o.optCopy.setOnClickListener { clipboard = stack.active().bitmap.copy(Bitmap.Config.ARGB_8888, false) }
    o.optFill.setOnClickListener {
        editPixels { Canvas(it.bitmap).drawColor(color, if (it.alphaLock) PorterDuff.Mode.SRC_ATOP else PorterDuff.Mode.SRC_OVER) }
    }
    o.optClear.setOnClickListener { editPixels { it.clear() } }
    o.optInvert.setOnClickListener { editPixels { invert(it.bitmap) } }
    fun flag(v: View, toggle: (Layer) -> Unit) = v.setOnClickListener { toggle(stack.active()); documentChanged() }
    flag(o.optAlphaLock) { it.alphaLock = !it.alphaLock }
    flag(o.optMask) { if (it.mask == null) it.ensureMask() else it.clearMask() }
    flag(o.optClipping) { it.clipping = !it.clipping }
    flag(o.optAssist) { it.assist = !it.assist }
    flag(o.optReference) { it.reference = !it.reference }
    o.optMergeDown.setOnClickListener { mergeDown { stack.mergeDown() } }
    o.optCombineDown.setOnClickListener { mergeDown { stack.combineDown() } }

    documentChanged()
}

private val MainActivity.stack: LayerStack get() = canvas.stack

/** Shows only layer [index], remembering the others' visibility; a second solo restores it. */
private fun MainActivity.solo(index: Int) {
    val layers = stack.layers
    val saved = soloVisibility
    if (saved != null) {
        layers.forEach { l -> saved[l.id]?.let { l.visible = it } }
        soloVisibility = null
    } else {
        soloVisibility = layers.associate { it.id to it.visible }
        layers.forEachIndexed { i, l -> l.visible = i == index }
    }
    documentChanged()
}

/** One row per blend mode, the active layer's marked; a tap sets it. */
private fun MainActivity.openBlendSheet() {
    fillBlendModes()
    binding.blendSheet.sliderBlendOpacity.value = stack.active().opacity * 100f
    togglePanel(binding.blendSheet.root)
}

private fun MainActivity.fillBlendModes() {
    val box = binding.blendSheet.blendModeList
    val layer = stack.active()
    box.removeAllViews()
    for (mode in LayerBlend.entries) box.addView(TextView(this, null, 0, R.style.Pc_OptionRow).apply {
        text = mode.label
        setTextColor(MainActivity.PC_TEXT)
        if (mode == layer.blend) setBackgroundResource(R.drawable.pc_row_selected)
        setOnClickListener {
            layer.blend = mode
            documentChanged()
            fillBlendModes()
        }
    })
}

private fun MainActivity.showLayerOptions() {
    val o = binding.layerOptions
    val l = stack.active()
    o.optTitle.text = l.name
    listOf(
        o.checkAlphaLock to l.alphaLock, o.checkMask to (l.mask != null), o.checkClipping to l.clipping,
        o.checkAssist to l.assist, o.checkReference to l.reference,
    ).forEach { (v, on) -> v.setImageResource(if (on) R.drawable.pc_check_on else R.drawable.pc_check_off) }
}

/** A pixel change of the active layer as one history step; locked or hidden layers are refused. */
private fun MainActivity.editPixels(change: (Layer) -> Unit) {
    val layer = stack.active()
    if (layer.locked || !layer.visible) { say(getString(R.string.need_layer)); return }
    canvas.history.push(layer.id, layer.bitmap)
    change(layer)
    documentChanged()
}

/** Merge or combine the active layer down, unless it or the layer below is locked. */
private fun MainActivity.mergeDown(merge: () -> Boolean) {
    val s = stack
    if (s.activeIndex > 0 && (s.active().locked || s.layers[s.activeIndex - 1].locked)) {
        say(getString(R.string.need_layer))
        return
    }
    canvas.commitTransform()
    // Undo restores the lower layer's pixels; the merged layer itself does not come back.
    if (s.activeIndex > 0) s.layers[s.activeIndex - 1].let { canvas.history.push(it.id, it.bitmap) }
    if (merge()) documentChanged()
}

/** Inverts the colour of every pixel, keeping its alpha. */
private fun invert(bmp: Bitmap) {
    val w = bmp.width
    val h = bmp.height
    val px = IntArray(w * h)
    bmp.getPixels(px, 0, w, 0, 0, w, h)
    for (i in px.indices) px[i] = px[i] xor 0x00FFFFFF
    bmp.setPixels(px, 0, w, 0, 0, w, h)
}
