package com.drametec.app

/** What a [StrokeHistory] step restores: a layer's pixels, its mask, a page or an animation frame. */
enum class HistoryTarget { LAYER, MASK, PAGE, FRAME }
