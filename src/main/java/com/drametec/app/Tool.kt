/*
 * Defines seven tool kinds as plain enum constants without fields or behavior.
 */
package com.drametec.app

/**
 * Reordering constants changes their ordinal values.
 */
enum class Tool { BRUSH, SMUDGE, ERASER, SELECT, TRANSFORM, FILL, LIQUIFY }
