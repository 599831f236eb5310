package com.drametec.app

internal fun MainActivity.setupBrushes() {
}

/** B1: opens brushPanel on the library of [tool]'s presets. */
internal fun MainActivity.openBrushLibrary(tool: Tool) {
}
