/*
 * Serializable grid cell stored as a top-left corner and size, exposed as Compose Offset and Size,
 * which turns its corner into grid coordinates by dividing by its own size.
 */
package com.dorredex.development.ui.canvas.model

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import kotlinx.serialization.Serializable
import kotlin.math.roundToInt

@Serializable
data class DorredexCell(
    private val topLeft: DorredexOffset,
    private val cellSize: DorredexSize,
) {
    val offset: Offset
        get() = topLeft.offset

    val size: Size
        get() = cellSize.toSize

    // Grid position of this cell, derived from its top-left corner and cell size
    fun position(subgridSize: Int): DorredexPosition {
        // The y quotient goes first, then the x quotient, each rounded to nearest, e.g. y=200,
        // height=100 gives 2, and x=150, width=100 gives 2 (ties round up); a zero size yields
        // non-finite quotients.
        return DorredexPosition(
            (topLeft.y / size.height).roundToInt(),
            (topLeft.x / size.width).roundToInt(),
            subgridSize
        )
    }
}
