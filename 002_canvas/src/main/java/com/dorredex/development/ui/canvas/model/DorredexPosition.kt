/*
 * Serializable grid cell coordinate that works out which subgrid it belongs to and converts itself
 * to an x/y offset.
 */
package com.dorredex.development.ui.canvas.model

import kotlinx.serialization.Serializable

@Serializable
data class DorredexPosition(
    val row: Int,
    val column: Int,
    private val subgridSize: Int,
) {

    /**
     * Row-major subgrid index, e.g. size 3, row 4, column 7 gives (1*3)*1... i.e. (4/3)*3 + 7/3 =
     * 3 + 2 = 5.
     */
    val subgrid: Int get() = ((row / subgridSize) * subgridSize) + (column / subgridSize)

    val offset: DorredexOffset get() = DorredexOffset(column, row)
}
