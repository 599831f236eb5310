/*
 * Shows brush presets as rows with a name and a stroke preview, highlights the row whose id
 * matches selectedId, and reports taps through onSelect. submit replaces the list and the
 * selection, then rebinds every row. Changes made directly to selectedId or previewInk only show
 * after a later rebind.
 */
package com.drametec.app

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class BrushAdapter(private val onSelect: (BrushPreset) -> Unit) : RecyclerView.Adapter<BrushAdapter.VH>() {
    private var items: List<BrushPreset> = emptyList()
    var selectedId: String = ""
    var previewInk: Int = Color.WHITE

    fun submit(brushes: List<BrushPreset>, selected: String) {
        items = brushes
        selectedId = selected
        // A full rebind is needed because a new selection can change the highlight on any row.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_brush, parent, false)
        return VH(v)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val b = items[position]
        // Selection is matched by id, so every preset sharing that id is highlighted.
        val on = b.id == selectedId
        holder.row.setBackgroundResource(if (on) R.drawable.pc_brush_card_on else R.drawable.pc_brush_card)
        holder.name.text = b.name
        holder.preview.bind(b)
        // Ink is set on every bind, so recycled rows pick up the current previewInk.
        holder.preview.ink = previewInk
        // The listener is set again on each bind, so a recycled row reports its new preset, not
        // the old one.
        holder.row.setOnClickListener { onSelect(b) }
    }

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val row: View = v.findViewById(R.id.brushRow)
        val name: TextView = v.findViewById(R.id.brushName)
        val preview: BrushStrokePreview = v.findViewById(R.id.brushPreview)
    }
}
