/*
 * Groups brush presets under an id, display name and glyph resource.
 */
package com.drametec.app

data class BrushSet(
    val id: String, val name: String, val glyph: Int,
    val brushes: List<BrushPreset>
)
