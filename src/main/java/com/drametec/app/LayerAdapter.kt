package com.drametec.app

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Layer-panel rows: blend letter, opacity %, eye. Tap a row to select it; tap the blend
 * letter or opacity % to open that layer's modes/opacity.
 * Rows are shown top = front-most, with the canvas background as the last row.
 */
class LayerAdapter(
    private val onSelect: (Int) -> Unit,
    private val onToggleVisible: (Int, Boolean) -> Unit,
    private val onPickBlend: (Int) -> Unit = {},
    private val onPickPaper: () -> Unit = {},
    private val onTogglePaper: (Boolean) -> Unit = {},
    private val onLayerMenu: (Int) -> Unit = {},
    // Long-press the eye → solo this layer.
    private val onSolo: (Int) -> Unit = {},
    private val onRowAlphaLock: (Int) -> Unit = {},
    // The trailing row buttons (lock / duplicate / delete).
    private val onRowLock: (Int) -> Unit = {},
    private val onRowDup: (Int) -> Unit = {},
    private val onRowDelete: (Int) -> Unit = {}
) : RecyclerView.Adapter<LayerAdapter.VH>() {

    // Always the reverse of the engine's order, so position p maps to engine index size - 1 - p.
    private var items: List<Layer> = emptyList()   // index 0 = front/top, last = bottom
    // Kept in engine order so it can be compared with realIndex directly. For example, with 3
    // layers, active = 0 is the bottom layer and is shown at position 2.
    private var active = 0                          // index in the engine's bottom-up list
    // Canvas background shown as the virtual last row.
    private var paperColor = Color.WHITE
    private var paperVisible = true
    // Only one row's swipe strip is open at a time; tracked by position so the
    // state survives binding.
    private var openPosition = -1
    private val stripWidthPx = 162f

    // activeIndex, like realIndex, counts from the bottom of the engine list.
    fun submit(layers: List<Layer>, activeIndex: Int, paper: Int = Color.WHITE, paperOn: Boolean = true) {
        // asReversed returns a reversed view of the caller's list rather than a copy, so position
        // 0 is the engine's last (front-most) layer.
        items = layers.asReversed()
        active = activeIndex
        paperColor = paper
        paperVisible = paperOn
        // A full rebind is needed because the background row and the selection highlight depend on
        // state that is not tied to one item.
        notifyDataSetChanged()
    }

    /** Adapter position of the active row (0 = front-most). */
    fun activePosition(): Int = items.size - 1 - active

    // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
    // gives the row its layout params.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_layer, parent, false))

    // item_layer rows plus the virtual background row at the bottom.
    override fun getItemCount() = items.size + 1

    // Holders are recycled between layer rows and the background row, so every view touched here
    // must be reset in bindBackground, and the reverse.
    override fun onBindViewHolder(holder: VH, position: Int) {
        // The last row is the canvas background.
        if (position == items.size) {
            bindBackground(holder)
            return
        }
        // For example, with 3 layers, position 0 maps to engine index 2 and position 2 maps to
        // engine index 0.
        val realIndex = items.size - 1 - position     // map display position → engine index
        val layer = items[position]
        val isActive = realIndex == active

        holder.row.setBackgroundResource(
            if (isActive) R.drawable.pc_layer_row_selected else R.drawable.pc_layer_row
        )
        holder.thumbFrame.setBackgroundResource(
            if (isActive) R.drawable.pc_thumb_frame_active else R.drawable.pc_thumb_frame
        )

        // Clipping layers are indented so it's obvious they clip the layer below.
        val d = holder.itemView.resources.displayMetrics.density
        // At density 2.0 this gives 44 px for a clipping layer and 12 px for any other layer.
        val startPad = ((if (layer.clipping) 22 else 6) * d).toInt()
        holder.row.setPadding(startPad, holder.row.paddingTop, holder.row.paddingEnd, holder.row.paddingBottom)
        holder.clipMark.visibility = if (layer.clipping) View.VISIBLE else View.GONE
        holder.name.text = layer.name
        holder.name.setTextColor(MainActivity.PC_TEXT)
        holder.name.setTypeface(null, if (isActive) Typeface.BOLD else Typeface.NORMAL)
        // Blend code is always shown.
        holder.blend.visibility = View.VISIBLE
        // Optional line under the name: the features this layer has on ("Mask" only when
        // a mask exists). Hidden when there are none.
        val tags = mutableListOf<String>()
        if (layer.assist) tags.add("Assisted")
        if (layer.reference) tags.add("Reference")
        // Mark shown when alpha-locked.
        holder.alphaMark.visibility = if (layer.alphaLock) View.VISIBLE else View.GONE
        if (layer.mask != null) tags.add("Mask")
        holder.subLabel.visibility = if (tags.isNotEmpty()) View.VISIBLE else View.GONE
        holder.subLabel.text = tags.joinToString(" · ")
        holder.blend.text = layer.blend.letter()
        holder.blend.setTextColor(MainActivity.PC_LABEL)
        holder.opacity.visibility = View.VISIBLE
        // toInt truncates, so 0.999 shows as 99%, and only a full 1.0 shows 100%.
        holder.opacity.text = "${(layer.opacity * 100).toInt()}%"
        // Tap the blend code or opacity % to open that layer's modal.
        val openSheet = View.OnClickListener { onPickBlend(realIndex) }
        holder.opacity.setOnClickListener(openSheet)

        holder.visible.setImageResource(if (layer.visible) R.drawable.ic_pc_eye else R.drawable.ic_pc_eye_off)
        // Sends the opposite of the visibility captured at bind time, so a later submit is needed
        // for the next tap to flip it back.
        holder.visible.setOnClickListener { onToggleVisible(realIndex, !layer.visible) }
        // Long-press the eye → solo this layer.
        holder.visible.setOnLongClickListener { onSolo(realIndex); true }

        holder.blend.setOnClickListener(openSheet)
        holder.thumb.setImageBitmap(thumbnail(layer, holder.thumb))
        holder.thumb.setBackgroundResource(R.drawable.pc_thumb_bg)
        // The lock glyph turns blue when the layer is locked.
        holder.btnLock.imageTintList = ColorStateList.valueOf(
            if (layer.locked) MainActivity.PC_BLUE else MainActivity.PC_ICON
        )
        // Drive the layer row's slide-to-reveal strip.
        if (openPosition == holder.bindingAdapterPosition) holder.wrap.open(animate = false)
        else holder.wrap.close(animate = false)
        // Only one position is remembered, so opening this row makes the adapter forget any
        // earlier open row; closing a row forgets it only when it is the one remembered.
        holder.wrap.onOpenChanged = { opened ->
            if (opened) openPosition = holder.bindingAdapterPosition
            else if (openPosition == holder.bindingAdapterPosition) openPosition = -1
        }
        // Two-finger swipe right on the row → alpha lock.
        holder.wrap.onTwoFingerRight = {
            closeRow(holder)
            onRowAlphaLock(realIndex)
        }
        holder.btnLock.setOnClickListener { closeRow(holder); onRowLock(realIndex) }
        holder.btnDup.setOnClickListener { closeRow(holder); onRowDup(realIndex) }
        holder.btnDelete.setOnClickListener { closeRow(holder); onRowDelete(realIndex) }

        val onRow = {
            if (holder.wrap.isOpen() || openPosition == holder.bindingAdapterPosition) {
                closeRow(holder)             // tap a swiped-open row to close it
            } else if (realIndex == active) {
                // A tap on the row that is already active opens its menu instead of selecting it
                // again.
                onLayerMenu(realIndex)       // second tap on the active layer → layer actions
            } else {
                onSelect(realIndex)          // tap another layer → select it
            }
        }
        // Bind the click to the whole row so a tap anywhere (including gaps/padding)
        // selects the layer; the eye/blend/opacity children keep their own handlers.
        holder.itemView.setOnClickListener { onRow() }
        holder.row.setOnClickListener { onRow() }
        // Long-press a layer → layer menu.
        holder.itemView.setOnLongClickListener { onLayerMenu(realIndex); true }
        holder.row.setOnLongClickListener { onLayerMenu(realIndex); true }
    }

    // Close this row's reveal strip (and forget it as the open row).
    private fun closeRow(holder: VH) {
        holder.wrap.close()
        // Clears the record only when it belongs to this holder, so closing a different row leaves
        // the open row tracked.
        if (openPosition == holder.bindingAdapterPosition) openPosition = -1
    }

    /** The bottom virtual row: the canvas background (color swatch + visibility). */
    private fun bindBackground(holder: VH) {
        holder.row.setBackgroundResource(R.drawable.pc_layer_row)
        holder.name.text = holder.itemView.context.getString(R.string.background_color)
        holder.name.setTextColor(MainActivity.PC_TEXT)
        holder.name.setTypeface(null, Typeface.NORMAL)
        // A slot can be rebound both as a layer and as the background, so clear the
        // layer ornaments it may have been left with.
        holder.clipMark.visibility = View.GONE
        holder.alphaMark.visibility = View.GONE
        // Matches the 6dp padding of non-clipping layer rows.
        holder.row.setPadding((6 * holder.itemView.resources.displayMetrics.density).toInt(),
            holder.row.paddingTop, holder.row.paddingEnd, holder.row.paddingBottom)
        holder.blend.visibility = View.GONE
        holder.blend.setOnClickListener(null)
        holder.opacity.visibility = View.GONE
        holder.opacity.setOnClickListener(null)
        holder.thumb.setImageBitmap(null)
        holder.thumbFrame.setBackgroundResource(R.drawable.pc_thumb_frame)
        holder.subLabel.visibility = View.GONE
        // Solid swatch in the canvas color.
        if (paperVisible) {
            holder.thumb.background = android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                setColor(paperColor)
                // A 1dp translucent white outline drawn around the swatch.
                setStroke((1 * holder.itemView.resources.displayMetrics.density).toInt(), 0x33FFFFFF)
            }
        } else {
            holder.thumb.setBackgroundResource(R.drawable.pc_thumb_bg)
        }
        holder.visible.setImageResource(if (paperVisible) R.drawable.ic_pc_eye else R.drawable.ic_pc_eye_off)
        // Sends the inverse of paperVisible as captured at bind time.
        holder.visible.setOnClickListener { onTogglePaper(!paperVisible) }
        holder.visible.setOnLongClickListener(null)
        // No swipe panel on the background row.
        closeRow(holder)
        // No action buttons on the background row.
        holder.btnLock.setOnClickListener(null)
        holder.btnDup.setOnClickListener(null)
        holder.btnDelete.setOnClickListener(null)
        holder.itemView.setOnClickListener { onPickPaper() }
        holder.row.setOnClickListener { onPickPaper() }
        holder.itemView.setOnLongClickListener(null)
        holder.row.setOnLongClickListener(null)
        // Reset the swipe strip so this row never shows a reveal from the layer it
        // was recycled from.
        holder.wrap.close(animate = false)
        holder.wrap.onOpenChanged = null
        holder.wrap.onTwoFingerRight = null
    }

    // Cap the thumbnail so a panel redraw doesn't allocate/draw full-res layers.
    private fun thumbnail(layer: Layer, view: ImageView): Bitmap? {
        val src = layer.bitmap
        // Returns null for an empty or recycled bitmap, which leaves the thumbnail blank.
        if (src.width <= 0 || src.height <= 0 || src.isRecycled) return null
        // The target is 44dp, but never less than 48 px.
        val target = (view.resources.displayMetrics.density * 44).toInt().coerceAtLeast(48)
        // Integer division gives a whole-number downscale. For example, a 2048x1536 layer at
        // density 3 has a target of 132, so the factor is 15 and the result is 136x102. A layer
        // smaller than the target keeps its size.
        val factor = maxOf(1, maxOf(src.width / target, src.height / target))
        val w = (src.width / factor).coerceAtLeast(1)
        val h = (src.height / factor).coerceAtLeast(1)
        // Any failure while scaling falls back to no thumbnail instead of crashing the bind.
        return try { Bitmap.createScaledBitmap(src, w, h, true) } catch (_: Exception) { null }
    }

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        // v is the swipe wrap (SwipeLayerRow); R.id.layerRow is its content row.
        val wrap: SwipeLayerRow = v as SwipeLayerRow
        val row: View = v.findViewById(R.id.layerRow)
        val name: TextView = v.findViewById(R.id.layerName)
        val subLabel: TextView = v.findViewById(R.id.layerSubLabel)
        val clipMark: ImageView = v.findViewById(R.id.layerClip)
        val alphaMark: ImageView = v.findViewById(R.id.layerAlpha)
        val blend: TextView = v.findViewById(R.id.layerBlendLetter)
        val opacity: TextView = v.findViewById(R.id.layerOpacity)
        val visible: ImageView = v.findViewById(R.id.layerVisible)
        val thumb: ImageView = v.findViewById(R.id.layerThumb)
        val thumbFrame: View = v.findViewById(R.id.layerThumbFrame2)
        // The revealing action strip (lock / duplicate / delete).
        val btnLock: ImageButton = v.findViewById(R.id.btnRowLock)
        val btnDup: ImageButton = v.findViewById(R.id.btnRowDup)
        val btnDelete: ImageButton = v.findViewById(R.id.btnRowDelete)
    }
}
