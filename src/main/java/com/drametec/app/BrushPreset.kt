/*
 * Holds one brush's mutable tuning values; id, name, family and textureSeed stay fixed once built.
 */
package com.drametec.app

/**
 * family and textureSeed default from id, so equal ids give equal defaults.
 */
data class BrushPreset(
    val id: String,
    val name: String,
    var hardness: Float,
    var spacing: Float,
    var sizeMul: Float,
    var opacityMul: Float,
    var streamline: Float = 0f,
    var sizeDynamics: Float = 0f,
    var opacityDynamics: Float = 0f,
    var wetMix: Float = 0f,
    var hueJitter: Float = 0f,
    var satJitter: Float = 0f,
    var previewStroke: Float = 1f,
    val family: String = BrushRenderer.familyFor(id),
    val textureSeed: Int = id.hashCode(),
)
