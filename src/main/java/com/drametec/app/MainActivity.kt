package com.drametec.app

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.drametec.app.databinding.ActivityMainBinding

/**
 * The editor: the canvas of one saved document with its bars and panels. Each panel's wiring
 * lives in a MainActivity*.kt file beside this one, started from [onCreate].
 */
class MainActivity : AppCompatActivity() {

    companion object {
        /** Intent extra naming the canvas id to open. */
        const val EXTRA_CANVAS_ID = "canvas_id"
        private const val REQUEST_PICK = 1

        // Read by the adapters; the values of colors pc_blue, pc_icon, pc_text, pc_text_label.
        var PC_BLUE = 0; private set
        var PC_ICON = 0; private set
        var PC_TEXT = 0; private set
        var PC_LABEL = 0; private set
    }

    lateinit var binding: ActivityMainBinding
    lateinit var store: DocumentStore
    lateinit var meta: CanvasMeta
    val canvas: CanvasView get() = binding.canvasView

    /** The current colour; [setColor] changes it and tells every [colorListeners] entry. */
    var color = 0xFF1E1E1E.toInt()
        private set
    val colorListeners = mutableListOf<(Int) -> Unit>()
    // Colour panel: the colour before the latest deliberate change; secondarySwatch swaps back.
    var previousColor = color
    /** Called after the document changes (a stroke, a layer edit, undo…), to refresh what shows it. */
    val changeListeners = mutableListOf<() -> Unit>()

    /** Pixels copied by the selection bar, the layer options or the canvas copy; pasted as a layer. */
    var clipboard: Bitmap? = null

    // Brushes: the tool whose presets brushPanel shows, and the index of the chosen set.
    var brushTool = Tool.BRUSH
    var brushSetIndex = 0

    // Assists: frame playback steps on the main looper while [playStep] is set.
    val playHandler = Handler(Looper.getMainLooper())
    var playStep: Runnable? = null

    // Layers: the visibility of each layer before a solo, by layer id; null while none is soloed.
    var soloVisibility: Map<Long, Boolean>? = null

    private var onPicked: ((Uri) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        PC_BLUE = getColor(R.color.pc_blue)
        PC_ICON = getColor(R.color.pc_icon)
        PC_TEXT = getColor(R.color.pc_text)
        PC_LABEL = getColor(R.color.pc_text_label)
        store = DocumentStore(this)
        val id = intent.getStringExtra(EXTRA_CANVAS_ID)
        val found = store.list().firstOrNull { it.id == id }
        val loaded = found?.let { store.loadStack(it.id) }
        if (found == null || loaded == null) { finish(); return }
        meta = found
        // The layers, the paper and the saved page / animation state of this canvas.
        canvas.setDocument(loaded.first, loaded.second)
        store.loadAssist(meta.id, meta.width, meta.height)?.let { a ->
            canvas.animation = a.animation
            canvas.pages = a.pages
            canvas.animationMode = a.animationMode
            canvas.pageMode = a.pageMode
        }
        canvas.color = color
        canvas.onMessage = { say(it) }
        canvas.onStrokeEnd = { documentChanged() }
        binding.btnCanvasBack.setOnClickListener { closePanels() }
        setupPainting()
        setupBrushes()
        setupColors()
        setupLayers()
        setupActions()
        setupAdjust()
        setupSelection()
        setupAssists()
    }

    fun setColor(c: Int) {
        color = c
        canvas.color = c
        colorListeners.forEach { it(c) }
    }

    fun documentChanged() {
        canvas.refresh()
        changeListeners.forEach { it() }
    }

    fun say(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    /** The side panels and sheets; at most one shows at a time. */
    private fun panels(): List<View> = listOf(
        binding.layerPanel, binding.layerOptions.root, binding.blendSheet.root, binding.brushPanel,
        binding.colorPanel, binding.adjustPanel, binding.actionsSheet.root,
    )

    /** Shows [panel] alone, or closes it when it already shows. */
    fun togglePanel(panel: View) {
        canvas.commitTransform()
        val open = panel.visibility != View.VISIBLE
        panels().forEach { it.visibility = View.GONE }
        panel.visibility = if (open) View.VISIBLE else View.GONE
        binding.btnCanvasBack.visibility = if (open) View.VISIBLE else View.GONE
    }

    /** Closes whatever panel or sheet is open; false when none was. */
    fun closePanels(): Boolean {
        canvas.commitTransform()
        val open = panels().any { it.visibility == View.VISIBLE }
        panels().forEach { it.visibility = View.GONE }
        binding.btnCanvasBack.visibility = View.GONE
        return open
    }

    /** Asks for a file of [type] (ACTION_GET_CONTENT) and hands its uri to [then]. */
    fun pickContent(type: String, then: (Uri) -> Unit) {
        onPicked = then
        startActivityForResult(
            Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE),
            REQUEST_PICK,
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && uri != null) onPicked?.invoke(uri)
    }

    /** Saves the canvas with its page and animation state; a transform in progress is committed first. */
    fun save() {
        canvas.commitTransform()
        store.save(
            meta, canvas.stack, canvas.paperColor, canvas.animation, canvas.pages,
            canvas.animationMode, canvas.pageMode,
        )
    }

    /** Saves and goes back to the gallery. */
    fun leave() {
        save()
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!closePanels()) leave()
    }
}
