package com.drametec.app

internal fun MainActivity.setupAssists() {
}

/** J1: actPages turns page mode on or off. */
internal fun MainActivity.togglePageMode() {
}

/** J2: actAnim turns animation mode on or off. */
internal fun MainActivity.toggleAnimationMode() {
}

/** J3: act3d shows the 3D paint view on the active layer. */
internal fun MainActivity.open3d() {
}
