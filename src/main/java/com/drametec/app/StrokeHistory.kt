package com.drametec.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import kotlin.collections.ArrayDeque

/**
 * Snapshot undo. Before each stroke the target's bitmap is copied (the
 * "snapshot"); undo swaps the snapshot back into the live bitmap and moves the
 * displaced bitmap onto the redo stack, and vice-versa. Steps reference their
 * target by id; a step whose target was deleted is skipped.
 */
class StrokeHistory(private val maxSteps: Int = 40) {

    /**
     * Each step owns its snapshot, which is recycled when the step is dropped or applied.
     */
    private data class Step(val kind: HistoryTarget, val id: Long, val snapshot: Bitmap)

    private val undo = ArrayDeque<Step>()
    private val redo = ArrayDeque<Step>()

    /** Convenience overload for layer strokes. */
    fun push(layerId: Long, layerBitmap: Bitmap) = push(HistoryTarget.LAYER, layerId, layerBitmap)

    /** Records a snapshot of [bitmap] for the given target and clears the redo stack. */
    fun push(kind: HistoryTarget, id: Long, bitmap: Bitmap) {
        /**
         * If the copy fails, nothing is recorded and the redo stack is kept.
         */
        val copy = bitmap.copy(Bitmap.Config.ARGB_8888, false) ?: return
        undo.addLast(Step(kind, id, copy))
        /**
         * Drops and recycles the oldest snapshots so that at most maxSteps remain. With maxSteps
         * of 0 or less, nothing is kept.
         */
        while (undo.size > maxSteps) undo.removeFirst().snapshot.recycle()
        clearRedo()
    }

    fun canUndo() = undo.isNotEmpty()
    fun canRedo() = redo.isNotEmpty()

    fun undo(stack: LayerStack, pages: PageAssist? = null, animation: AnimationAssist? = null) =
        applyStep(undo, redo, stack, pages, animation)
    fun redo(stack: LayerStack, pages: PageAssist? = null, animation: AnimationAssist? = null) =
        applyStep(redo, undo, stack, pages, animation)

    private fun applyStep(
        from: ArrayDeque<Step>, to: ArrayDeque<Step>,
        stack: LayerStack, pages: PageAssist?, animation: AnimationAssist?,
    ): Boolean {
        while (from.isNotEmpty()) {
            // Steps whose target no longer resolves are discarded. One call applies the newest
            // step that still has a live target.
            val step = from.removeLast()
            val target = resolve(step, stack, pages, animation)
            if (target == null) { step.snapshot.recycle(); continue }   // target gone — drop
            // Save the current bitmap so this step can be redone/undone later.
            val current = target.copy(Bitmap.Config.ARGB_8888, false)
            // If this copy fails, the step is still applied but cannot be reversed.
            if (current != null) to.addLast(Step(step.kind, step.id, current))
            // Replace the target's pixels with the snapshot, in place.
            val c = Canvas(target)
            // drawBitmap with a null paint blends over what is there, so the pixels are cleared
            // first. Otherwise transparent areas in the snapshot would keep the old strokes.
            target.eraseColor(Color.TRANSPARENT)
            c.drawBitmap(step.snapshot, 0f, 0f, null)
            step.snapshot.recycle()
            return true
        }
        return false
    }

    private fun resolve(
        step: Step, stack: LayerStack, pages: PageAssist?, animation: AnimationAssist?,
    ): Bitmap? = when (step.kind) {
        HistoryTarget.LAYER -> stack.layers.firstOrNull { it.id == step.id }?.bitmap
        // A layer with no mask counts as gone, and its step is dropped.
        HistoryTarget.MASK -> stack.layers.firstOrNull { it.id == step.id }?.mask
        HistoryTarget.PAGE -> pages?.pages?.firstOrNull { it.id == step.id }?.bitmap
        HistoryTarget.FRAME -> animation?.frames?.firstOrNull { it.id == step.id }?.bitmap
    }

    private fun clearRedo() { while (redo.isNotEmpty()) redo.removeFirst().snapshot.recycle() }

    fun clear() { while (undo.isNotEmpty()) undo.removeFirst().snapshot.recycle(); clearRedo() }
}
