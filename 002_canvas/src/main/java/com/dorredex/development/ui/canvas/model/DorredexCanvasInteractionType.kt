/*
 * Lists the serializable canvas interaction modes, with None as an explicit choice.
 */
package com.dorredex.development.ui.canvas.model

import kotlinx.serialization.Serializable

@Serializable
enum class DorredexCanvasInteractionType {
    Brush, AssistedBrush, SegmentedBrush, CellMultiSelector, CellSingleSelector, Eraser, Zoom, None
}
