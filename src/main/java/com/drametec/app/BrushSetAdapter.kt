/*
 * Lists brush sets as rows showing a glyph and name. The row at the selected index gets the
 * highlight tint, and tapping a row reports its position to onSelect. submit() replaces the whole
 * list and selection at once and rebinds every row, so the caller must resubmit to move the
 * highlight.
 */
package com.drametec.app

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class BrushSetAdapter(private val onSelect: (Int) -> Unit) :
    RecyclerView.Adapter<BrushSetAdapter.VH>() {
    private var items = listOf<BrushSet>(); var selected = 0
    /**
     * The full rebind is needed because both the list and the highlighted row may change together.
     */
    fun submit(sets: List<BrushSet>, selectedIndex: Int) { items = sets; selected = selectedIndex; notifyDataSetChanged() }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_brush_set, parent, false))
    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: VH, position: Int) {
        val on = position == selected; val it = items[position]
        holder.name.text = it.name
        holder.icon.setImageResource(it.glyph)
        // The tint is set on every bind, so recycled rows lose a highlight they showed earlier.
        holder.icon.imageTintList = ColorStateList.valueOf(if (on) MainActivity.PC_BLUE else MainActivity.PC_ICON)
        holder.itemView.setBackgroundResource(R.drawable.pc_press_row)
        // Reports the position at bind time, which stays valid because every change goes through
        // submit()'s full rebind.
        holder.itemView.setOnClickListener { onSelect(position) }
    }
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.setName); val icon: ImageView = v.findViewById(R.id.setIcon)
    }
}
