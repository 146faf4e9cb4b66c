/*
 * Converts the box's maximum width and height from dp to pixels at the current density and wraps
 * them, with the line count, in a remembered grid-properties value.
 */
package com.dorredex.development.ui.canvas.operators

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity

import com.dorredex.development.ui.canvas.model.DorredexCanvasGridProperties
import com.dorredex.development.ui.canvas.model.DorredexSize

@Composable
internal fun BoxWithConstraintsScope.rememberCanvasGridProperties(
    gridLineCount: Int
): DorredexCanvasGridProperties {
    val density = LocalDensity.current
    // maxWidth and maxHeight are the incoming constraint bounds, so at density 2 a box 180 dp wide
    // gives a width of 360 px.
    val canvasSize = DorredexSize(
        width = density.run { maxWidth.toPx() },
        height = density.run { maxHeight.toPx() }
    )
    // Keyed on the canvas size and gridLineCount, so a change to either rebuilds these properties.
    return remember(canvasSize, gridLineCount) {
        DorredexCanvasGridProperties(
            size = canvasSize,
            lineCount = gridLineCount
        )
    }
}
