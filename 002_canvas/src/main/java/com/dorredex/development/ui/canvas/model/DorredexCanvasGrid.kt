package com.dorredex.development.ui.canvas.model

import androidx.compose.ui.geometry.Offset

/**
 * Built by DorredexCanvasSize.grid, where drawSpaceOffset places the grid's center on the canvas
 * center.
 */
data class DorredexCanvasGrid(
    val size: Float,
    val center: Float,
    val centerOffset: Offset,
    val spacing: Float,
    val lineCount: Int,
    val drawSpaceOffset: Offset
)
