package com.drametec.app

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/** The frame rates offered by the frame menu. */
private val FPS_CHOICES = listOf(4, 6, 8, 12, 15, 24)

internal fun MainActivity.setupAssists() {
    val b = binding
    // Pages: every change shows the new current page.
    b.btnPageAdd.setOnClickListener { canvas.pages?.let { it.addPage(); showAssists() } }
    b.btnPageDup.setOnClickListener { canvas.pages?.let { it.addPage(copyPrevious = true); showAssists() } }
    b.btnPagePrev.setOnClickListener { canvas.pages?.let { it.select(it.currentIndex - 1); showAssists() } }
    b.btnPageNext.setOnClickListener { canvas.pages?.let { it.select(it.currentIndex + 1); showAssists() } }
    b.pageLabel.setOnClickListener { pageMenu() }
    // Frames.
    b.btnAnimAdd.setOnClickListener { canvas.animation?.let { it.addFrame(); showAssists() } }
    b.btnAnimPrev.setOnClickListener { canvas.animation?.let { it.select(it.currentIndex - 1); showAssists() } }
    b.btnAnimNext.setOnClickListener { canvas.animation?.let { it.select(it.currentIndex + 1); showAssists() } }
    b.btnAnimPlay.setOnClickListener { if (playStep != null) stopPlayback() else startPlayback() }
    b.animFrameLabel.setOnClickListener { frameMenu() }
    // Playback stops when the editor goes to the background.
    lifecycle.addObserver(LifecycleEventObserver { _, e -> if (e == Lifecycle.Event.ON_PAUSE) stopPlayback() })
    // 3D paint: the model paints the active layer itself, so closing only has to show the layer again.
    b.btn3dCube.setOnClickListener { b.model3dView.shape = Model3DView.Shape.CUBE; b.model3dView.invalidate() }
    b.btn3dSphere.setOnClickListener { b.model3dView.shape = Model3DView.Shape.SPHERE; b.model3dView.invalidate() }
    b.btn3dClose.setOnClickListener {
        b.model3dView.visibility = View.GONE
        b.model3dBar.visibility = View.GONE
        b.canvasView.visibility = View.VISIBLE
        documentChanged()
    }
    colorListeners += { b.model3dView.brushColor = it }
    changeListeners += { if (b.model3dView.visibility == View.VISIBLE) b.model3dView.setSharedTexture(canvas.stack.active().bitmap) }
    // A canvas saved in page or animation mode opens in it.
    showAssists()
}

/** actPages turns page mode on or off. */
internal fun MainActivity.togglePageMode() {
    if (canvas.pages == null) canvas.pages = PageAssist(canvas.docWidth, canvas.docHeight)
    setModes(pages = !canvas.pageMode, animation = false)
}

/** actAnim turns animation mode on or off. */
internal fun MainActivity.toggleAnimationMode() {
    if (canvas.animation == null) canvas.animation = AnimationAssist(canvas.docWidth, canvas.docHeight)
    setModes(pages = false, animation = !canvas.animationMode)
}

/** act3d shows the 3D paint view on the active layer. */
internal fun MainActivity.open3d() {
    val b = binding
    val layer = canvas.stack.active()
    if (layer.locked || !layer.visible) { say(getString(R.string.need_layer)); return }
    canvas.history.push(layer.id, layer.bitmap)
    b.canvasView.visibility = View.GONE
    b.model3dView.visibility = View.VISIBLE
    b.model3dBar.visibility = View.VISIBLE
    b.model3dView.setSharedTexture(canvas.stack.active().bitmap)
    b.model3dView.brushColor = color
    // The canvas size is a diameter, the model's a dab radius.
    b.model3dView.brushSize = canvas.brushSize / 2f
}

/** At most one mode is on; the other's panel hides and playback stops with animation mode. */
private fun MainActivity.setModes(pages: Boolean, animation: Boolean) {
    if (!animation) stopPlayback()
    canvas.pageMode = pages
    canvas.animationMode = animation
    showAssists()
}

/** Shows the panel of the mode that is on with its label, and the current page or frame. */
private fun MainActivity.showAssists() {
    val b = binding
    b.pagePanel.visibility = if (canvas.pageMode && canvas.pages != null) View.VISIBLE else View.GONE
    b.animPanel.visibility = if (canvas.animationMode && canvas.animation != null) View.VISIBLE else View.GONE
    canvas.pages?.let { b.pageLabel.text = "${it.current().name}  ${it.currentIndex + 1}/${it.pages.size}" }
    canvas.animation?.let { b.animFrameLabel.text = "Frame ${it.currentIndex + 1}/${it.frames.size}" }
    documentChanged()
}

private fun MainActivity.pageMenu() {
    val pages = canvas.pages ?: return
    canvas.commitTransform()
    AlertDialog.Builder(this)
        .setTitle(pages.current().name)
        .setItems(arrayOf("Delete page", "Move earlier", "Move later")) { _, which ->
            when (which) {
                0 -> if (!pages.deleteCurrent()) say("A canvas keeps at least one page")
                1 -> pages.move(-1)
                else -> pages.move(1)
            }
            showAssists()
        }
        .show()
}

private fun MainActivity.frameMenu() {
    val anim = canvas.animation ?: return
    canvas.commitTransform()
    AlertDialog.Builder(this)
        .setTitle(binding.animFrameLabel.text)
        .setItems(arrayOf("Delete frame", "Onion skins: ${anim.onionSkin}", "Speed: ${anim.fps} fps")) { _, which ->
            when (which) {
                0 -> if (!anim.deleteCurrent()) say("A canvas keeps at least one frame")
                1 -> choose("Onion skins", (0..5).toList(), anim.onionSkin) { anim.onionSkin = it }
                else -> choose("Frames per second", FPS_CHOICES, anim.fps) { anim.fps = it }
            }
            showAssists()
        }
        .show()
}

/** A single-choice list of [values]; a pick sets it, shows it and closes. */
private fun MainActivity.choose(title: String, values: List<Int>, current: Int, set: (Int) -> Unit) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setSingleChoiceItems(values.map { "$it" }.toTypedArray(), values.indexOf(current)) { d, i ->
            set(values[i])
            showAssists()
            d.dismiss()
        }
        .show()
}

/** Steps to the next frame (the first after the last) every 1/fps seconds until stopped. */
private fun MainActivity.startPlayback() {
    val anim = canvas.animation ?: return
    val step = object : Runnable {
        override fun run() {
            anim.select((anim.currentIndex + 1) % anim.frames.size)
            showAssists()
            playHandler.postDelayed(this, 1000L / anim.fps)
        }
    }
    playStep = step
    binding.btnAnimPlay.text = "Stop"
    playHandler.postDelayed(step, 1000L / anim.fps)
}

private fun MainActivity.stopPlayback() {
    playStep?.let { playHandler.removeCallbacks(it) }
    playStep = null
    binding.btnAnimPlay.text = "Play"
}
