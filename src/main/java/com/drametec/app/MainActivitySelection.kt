package com.drametec.app

import android.view.View

/**
 * btnSelect shows selectionBar (select, copy, cut, paste, deselect); btnTransform or
 * btnSelTransform adds modifyBar. FILL and LIQUIFY are picked from the actions sheet.
 */
internal fun MainActivity.setupSelection() {
    val b = binding
    b.btnSelect.setOnClickListener { selectTool(canvas.selectMode) }
    b.btnSelRect.setOnClickListener { selectTool(CanvasView.SelectMode.RECT) }
    b.btnSelFreehand.setOnClickListener { selectTool(CanvasView.SelectMode.FREEHAND) }
    b.btnSelCopy.setOnClickListener { clipboard = canvas.copySelection() }
    // A refused cut (locked or hidden layer) keeps the clipboard.
    b.btnSelCut.setOnClickListener { canvas.cutSelection()?.let { clipboard = it } }
    b.btnSelPaste.setOnClickListener { clipboard?.let { canvas.pasteAsLayer(it) } ?: say("Nothing to paste") }
    b.btnSelClear.setOnClickListener { canvas.clearSelection() }
    for (btn in listOf(b.btnTransform, b.btnSelTransform)) btn.setOnClickListener {
        canvas.tool = Tool.TRANSFORM
        canvas.eyedropper = false
        bars(true)
        showTool()
    }
    b.btnSelFlipH.setOnClickListener { canvas.flipFloating(true) }
    b.btnSelFlipV.setOnClickListener { canvas.flipFloating(false) }
    b.btnSelRotate.setOnClickListener { canvas.rotateFloating90() }
    b.btnSelWarp.setOnClickListener { canvas.warp = !canvas.warp }
    b.btnSelCommit.setOnClickListener { canvas.commitTransform() }
}

/** The selection bar, with the transform buttons when [modify]. */
private fun MainActivity.bars(modify: Boolean) {
    binding.selectionBar.visibility = View.VISIBLE
    binding.selDivider.visibility = if (modify) View.VISIBLE else View.GONE
    binding.modifyBar.visibility = if (modify) View.VISIBLE else View.GONE
}

/** Picks SELECT in [mode] and shows the selection bar; btnSelect, btnSelRect, btnSelFreehand and actLasso. */
internal fun MainActivity.selectTool(mode: CanvasView.SelectMode) {
    canvas.tool = Tool.SELECT
    canvas.eyedropper = false
    canvas.selectMode = mode
    bars(false)
    showTool()
}
