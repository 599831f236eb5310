/*
 * Gives each layer blend mode a display label, a short code that LayerAdapter prints on every
 * layer row, and a way to set a Paint so drawing with it composites in that mode. applyTo picks
 * the platform mechanism by API level: a BlendMode on API 29 and up, otherwise a
 * PorterDuffXfermode where one exists. Call it on the paint before drawing the layer.
 */
package com.drametec.app

import android.graphics.BlendMode
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build

/**
 * Layer blend modes. Mapped to Android [BlendMode]s on API 29+; below that only the modes
 * with a matching [PorterDuffXfermode] are applied, the rest draw normally.
 */
enum class LayerBlend(val label: String) {
    NORMAL("Normal"), MULTIPLY("Multiply"), SCREEN("Screen"), OVERLAY("Overlay"),
    DARKEN("Darken"), LIGHTEN("Lighten"), COLOR_DODGE("Color Dodge"), COLOR_BURN("Color Burn"),
    SOFT_LIGHT("Soft Light"), HARD_LIGHT("Hard Light"), DIFFERENCE("Difference"),
    EXCLUSION("Exclusion"), HUE("Hue"), SATURATION("Saturation"), COLOR("Color"),
    LUMINOSITY("Luminosity");

    /** Short code shown on the layer row. */
    fun letter() = when (this) {
        // Each code is unique; modes that share a first letter get two letters, e.g. COLOR is "C"
        // but COLOR_DODGE is "CD", and DARKEN is "D" but DIFFERENCE is "DF".
        NORMAL -> "N"; MULTIPLY -> "M"; SCREEN -> "S"; OVERLAY -> "O"
        DARKEN -> "D"; LIGHTEN -> "L"; COLOR_DODGE -> "CD"; COLOR_BURN -> "CB"
        SOFT_LIGHT -> "SL"; HARD_LIGHT -> "HL"; DIFFERENCE -> "DF"; EXCLUSION -> "E"
        HUE -> "H"; SATURATION -> "SA"; COLOR -> "C"; LUMINOSITY -> "LU"
    }

    /** Configure [paint] so drawing it composites with this blend mode. */
    fun applyTo(paint: Paint) {
        // Paint.blendMode and BlendMode exist only from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            // Clears any xfermode left on a reused paint before the blend mode is set.
            paint.xfermode = null
            paint.blendMode = when (this) {
                NORMAL -> BlendMode.SRC_OVER
                MULTIPLY -> BlendMode.MULTIPLY
                SCREEN -> BlendMode.SCREEN
                OVERLAY -> BlendMode.OVERLAY
                DARKEN -> BlendMode.DARKEN
                LIGHTEN -> BlendMode.LIGHTEN
                COLOR_DODGE -> BlendMode.COLOR_DODGE
                COLOR_BURN -> BlendMode.COLOR_BURN
                SOFT_LIGHT -> BlendMode.SOFT_LIGHT
                HARD_LIGHT -> BlendMode.HARD_LIGHT
                DIFFERENCE -> BlendMode.DIFFERENCE
                EXCLUSION -> BlendMode.EXCLUSION
                HUE -> BlendMode.HUE
                SATURATION -> BlendMode.SATURATION
                COLOR -> BlendMode.COLOR
                LUMINOSITY -> BlendMode.LUMINOSITY
            }
        } else {
            paint.xfermode = when (this) {
                // These modes have no PorterDuff match here, so a null xfermode leaves the default
                // source-over, e.g. SOFT_LIGHT draws like NORMAL below API 29.
                NORMAL, COLOR_DODGE, COLOR_BURN, SOFT_LIGHT, HARD_LIGHT,
                DIFFERENCE, EXCLUSION, HUE, SATURATION, COLOR, LUMINOSITY -> null
                MULTIPLY -> PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
                SCREEN -> PorterDuffXfermode(PorterDuff.Mode.SCREEN)
                OVERLAY -> PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
                DARKEN -> PorterDuffXfermode(PorterDuff.Mode.DARKEN)
                LIGHTEN -> PorterDuffXfermode(PorterDuff.Mode.LIGHTEN)
            }
        }
    }
}
