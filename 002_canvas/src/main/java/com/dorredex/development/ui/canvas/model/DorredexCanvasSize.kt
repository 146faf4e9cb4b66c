/*
 * Derives a square grid from a canvas size, sized from the smaller dimension, split into
 * hundredths and shifted so its center sits on the canvas center.
 */
package com.dorredex.development.ui.canvas.model

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import com.dorredex.development.ui.canvas.operators.roundToNear
import com.dorredex.development.ui.canvas.operators.roundToNearest

data class DorredexCanvasSize(val size: Size, val center: Size = size.div(2f).roundToNearest()) {
    /**
     * Computed on first access and cached, which holds because every property it reads is an
     * immutable val.
     */
    val grid: DorredexCanvasGrid by lazy {
        val gridSize = size.minDimension.roundToNear(1000)
        val gridCenter = gridSize / 2
        // A gridSize of 1000 gives a spacing of 10 and a lineCount of 100.
        val gridSpacing = gridSize / 100f
        val gridLineCount = (gridSize / gridSpacing).toInt()
        val gridCenterOffset = Offset(gridCenter, gridCenter)
        // Canvas center minus grid center is the grid's top-left draw position.
        val gridDrawOffset = Offset(center.width, center.height) - gridCenterOffset

        DorredexCanvasGrid(
            size = gridSize,
            center = gridCenter,
            centerOffset = gridCenterOffset,
            spacing = gridSpacing,
            lineCount = gridLineCount,
            drawSpaceOffset = gridDrawOffset,
        )
    }
}
