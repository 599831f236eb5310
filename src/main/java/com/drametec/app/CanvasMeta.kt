package com.drametec.app

/** Metadata for a saved canvas. */
data class CanvasMeta(
  val id: String,
  var title: String,
  var width: Int,
  var height: Int,
  var updatedAt: Long,
  var thumbPath: String?,
  /** Stack this canvas belongs to, or null if unstacked. */
  var stackId: String? = null
)
