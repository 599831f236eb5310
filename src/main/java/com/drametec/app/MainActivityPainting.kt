package com.drametec.app

import android.graphics.drawable.GradientDrawable
import android.view.View
import kotlin.math.roundToInt

/**
 * The tool buttons, undo / redo, the size and opacity rail with its hud, the eyedropper, and
 * leaving through btnGallery.
 */
internal fun MainActivity.setupPainting() {
    val b = binding
    for ((tool, button) in paintTools()) button.setOnClickListener {
        // A second tap on the tool in use opens its brush library.
        if (canvas.tool == tool && !canvas.eyedropper) { openBrushLibrary(tool); return@setOnClickListener }
        canvas.tool = tool
        canvas.eyedropper = false
        b.selectionBar.visibility = View.GONE
        showTool()
    }
    b.btnUndo.setOnClickListener { canvas.undo() }
    b.btnRedo.setOnClickListener { canvas.redo() }
    b.btnGallery.setOnClickListener { leave() }

    // The rail edits the canvas's dab size (px) and opacity (0..1); the hud shows while dragging.
    b.sliderSize.apply {
        valueFrom = 1f; valueTo = 200f; value = canvas.brushSize
        onChanged = { canvas.brushSize = it; b.model3dView.brushSize = it / 2f; showHud(size = true) }
        onDrag = { if (it) showHud(size = true) else b.hud.visibility = View.GONE }
    }
    b.sliderOpacity.apply {
        valueFrom = 0f; valueTo = 1f; value = canvas.brushOpacity
        onChanged = { canvas.brushOpacity = it; showHud(size = false) }
        onDrag = { if (it) showHud(size = false) else b.hud.visibility = View.GONE }
    }

    // The eyedropper's disc floats above the finger in the sampled colour; lifting takes that colour.
    b.btnEyedrop.setOnClickListener { canvas.eyedropper = !canvas.eyedropper; showTool() }
    canvas.onEyedrop = { c, x, y, lifted ->
        val disc = b.dropDisc
        if (lifted) {
            disc.visibility = View.GONE
            canvas.eyedropper = false
            setColor(c)
            showTool()
        } else {
            (disc.background.mutate() as GradientDrawable).setColor(c)
            disc.x = x - disc.layoutParams.width / 2f
            disc.y = y - disc.layoutParams.height * 1.2f
            disc.visibility = View.VISIBLE
        }
    }
    showTool()
}

private fun MainActivity.paintTools() =
    listOf(Tool.BRUSH to binding.btnBrush, Tool.SMUDGE to binding.btnSmudge, Tool.ERASER to binding.btnEraser)

/** Marks the tool (or the eyedropper) in use; call after setting canvas.tool elsewhere. */
internal fun MainActivity.showTool() {
    fun mark(v: View, on: Boolean) = v.setBackgroundResource(if (on) R.drawable.pc_brush_on else R.drawable.pc_press_circle)
    for ((tool, button) in paintTools()) mark(button, canvas.tool == tool && !canvas.eyedropper)
    mark(binding.btnEyedrop, canvas.eyedropper)
}

private fun MainActivity.showHud(size: Boolean) {
    val b = binding
    b.hud.visibility = View.VISIBLE
    b.sizeBadge.visibility = if (size) View.VISIBLE else View.GONE
    b.opacityBadge.visibility = if (size) View.GONE else View.VISIBLE
    if (size) {
        b.sizeBadge.diameter = canvas.brushSize
        b.sizeBadge.swatch = color
        b.hudLabel.text = "${canvas.brushSize.roundToInt()} px"
    } else {
        b.opacityBadge.amount = canvas.brushOpacity
        b.opacityBadge.swatch = color
        b.hudLabel.text = "${(canvas.brushOpacity * 100).roundToInt()}%"
    }
}
