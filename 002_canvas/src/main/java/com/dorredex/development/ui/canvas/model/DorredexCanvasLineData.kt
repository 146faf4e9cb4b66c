/*
 * Bundles line and cell state into one kotlinx-serializable value; its lists are mutable, so
 * data-class copies share them.
 */
package com.dorredex.development.ui.canvas.model

import kotlinx.serialization.Serializable

@Serializable
data class DorredexCanvasLineData(
    val drawnLines: MutableList<DorredexLine>,
    val drawnLineCandidates: MutableList<DorredexLine>,
    val drawnHistoryLines: MutableList<DorredexLine>,
    val selectedCellList: MutableList<DorredexCell>,
    val gridLineCount: Int
)
