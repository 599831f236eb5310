package com.drametec.app

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.math.roundToInt
import org.json.JSONException
import org.json.JSONObject

private val MainActivity.setAdapter get() = binding.brushSetList.adapter as BrushSetAdapter
private val MainActivity.brushAdapter get() = binding.brushList.adapter as BrushAdapter

/** Each studio slider (0..100), its value label and the 0..1 preset field it edits. */
private fun MainActivity.studioSliders() = with(binding) {
    listOf(
        Triple(sliderSpacing, spacingValue, BrushPreset::spacing),
        Triple(sliderStreamline, streamlineValue, BrushPreset::streamline),
        Triple(sliderHardness, hardnessValue, BrushPreset::hardness),
        Triple(sliderWetMix, wetMixValue, BrushPreset::wetMix),
        Triple(sliderSizeDyn, sizeDynValue, BrushPreset::sizeDynamics),
        Triple(sliderOpacityDyn, opacityDynValue, BrushPreset::opacityDynamics),
        Triple(sliderHueJitter, hueJitterValue, BrushPreset::hueJitter),
        Triple(sliderSatJitter, satJitterValue, BrushPreset::satJitter),
    )
}

/** The studio's menu rows and the block each shows. */
private fun MainActivity.studioTabs() = with(binding) {
    listOf(studioStroke to strokeBlock, studioRendering to renderBlock, studioDynamics to dynBlock, studioColor to colorDynBlock)
}

/** Number fields a brush file may leave out; they keep BrushPreset's defaults. */
private val optionalFields = listOf(
    BrushPreset::streamline, BrushPreset::sizeDynamics, BrushPreset::opacityDynamics, BrushPreset::wetMix,
    BrushPreset::hueJitter, BrushPreset::satJitter, BrushPreset::previewStroke,
)

internal fun MainActivity.setupBrushes() {
    binding.brushSetList.layoutManager = LinearLayoutManager(this)
    binding.brushSetList.adapter = BrushSetAdapter { brushSetIndex = it; showBrushes() }
    binding.brushList.layoutManager = LinearLayoutManager(this)
    binding.brushList.adapter = BrushAdapter { b ->
        // Tapping the tool's own brush again opens it in the studio.
        if (b === canvas.preset(brushTool)) openStudio() else {
            canvas.setPreset(brushTool, b)
            showBrushes()
        }
    }.apply { previewInk = color }
    colorListeners += { brushAdapter.previewInk = it; brushAdapter.notifyDataSetChanged() }

    binding.btnAddBrushSet.setOnClickListener {
        BrushCatalog.addSet(canvas.preset(brushTool))
        brushSetIndex = BrushCatalog.sets.lastIndex
        showBrushes()
    }
    binding.btnNewBrush.setOnClickListener {
        val p = canvas.preset(brushTool)
        val set = BrushCatalog.sets[brushSetIndex]
        // copy() keeps family and textureSeed, so the copy paints like its original.
        val copy = p.copy(id = "${set.id}-${set.brushes.size + 1}", name = "${p.name} copy")
        addBrush(copy)
        canvas.setPreset(brushTool, copy)
        openStudio()
    }
    binding.btnImportBrush.setOnClickListener {
        pickContent("application/json") { uri ->
            val brush = contentResolver.openInputStream(uri)?.use { readBrush(it.reader().readText()) }
            if (brush == null) say("Not a brush file") else addBrush(brush)
        }
    }

    studioTabs().forEach { (tab, _) -> tab.setOnClickListener { showStudioTab(tab) } }
    studioSliders().forEach { (slider, label, field) ->
        slider.addOnChangeListener { _, v, fromUser ->
            label.text = "${v.roundToInt()}%"
            // Presets are shared objects, so the canvas and the library see the edit at once.
            if (fromUser) {
                val p = canvas.preset(brushTool)
                field.set(p, v / 100f)
                binding.studioPreview.bind(p)
            }
        }
    }
    binding.btnBrushDone.setOnClickListener { showLibrary() }
    binding.btnBrushBack.setOnClickListener { showLibrary() }
}

/** Opens brushPanel on the library of [tool]'s presets. */
internal fun MainActivity.openBrushLibrary(tool: Tool) {
    brushTool = tool
    val (name, hint) = when (tool) {
        Tool.SMUDGE -> R.string.smudge to R.string.smudge_library_hint
        Tool.ERASER -> R.string.eraser to R.string.eraser_library_hint
        else -> R.string.brush to R.string.brush_library_hint
    }
    binding.brushToolLabel.text = "${getString(name)} · ${getString(hint)}"
    // The library opens on the set that holds the tool's preset, when one does.
    val p = canvas.preset(tool)
    val set = BrushCatalog.sets.indexOfFirst { s -> s.brushes.any { it === p } }
    if (set >= 0) brushSetIndex = set
    showLibrary()
    if (binding.brushPanel.visibility != View.VISIBLE) togglePanel(binding.brushPanel)
}

private fun MainActivity.showLibrary() {
    binding.brushPager.displayedChild = 0
    showBrushes()
}

/** Rebinds both lists; the previews redraw with the presets' current values. */
private fun MainActivity.showBrushes() {
    setAdapter.submit(BrushCatalog.sets, brushSetIndex)
    brushAdapter.submit(BrushCatalog.sets[brushSetIndex].brushes, canvas.preset(brushTool).id)
}

/** BrushSet.brushes is a read-only view of the catalog's mutable list. */
private fun MainActivity.addBrush(p: BrushPreset) {
    (BrushCatalog.sets[brushSetIndex].brushes as MutableList).add(p)
    showBrushes()
}

/** The studio on the tool's preset, Stroke tab first. */
private fun MainActivity.openStudio() {
    val p = canvas.preset(brushTool)
    // A slider throws on a value outside 0..100, which an imported brush may hold.
    studioSliders().forEach { (slider, _, field) -> slider.value = (field.get(p) * 100f).coerceIn(0f, 100f) }
    binding.studioPreview.inkColor = color
    binding.studioPreview.reset(p)
    showStudioTab(binding.studioStroke)
    binding.brushPager.displayedChild = 1
}

private fun MainActivity.showStudioTab(tab: View) = studioTabs().forEach { (t, block) ->
    block.visibility = if (t === tab) View.VISIBLE else View.GONE
    t.setBackgroundResource(if (t === tab) R.drawable.pc_row_selected else R.drawable.pc_press_plain)
}

/** A brush file's JSON, keyed by BrushPreset's constructor names; null when it is not one. */
private fun readBrush(text: String): BrushPreset? = try {
    val o = JSONObject(text)
    fun num(key: String) = o.getDouble(key).toFloat()
    val b = BrushPreset(o.getString("id"), o.getString("name"), num("hardness"), num("spacing"), num("sizeMul"), num("opacityMul"))
    optionalFields.forEach { f -> if (o.has(f.name)) f.set(b, num(f.name)) }
    b.copy(family = o.optString("family", b.family), textureSeed = o.optInt("textureSeed", b.textureSeed))
} catch (e: JSONException) {
    null
}
