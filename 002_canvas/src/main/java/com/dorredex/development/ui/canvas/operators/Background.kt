/*
 * Two Modifier helpers for the canvas. drawGrid paints grid lines behind the content when enabled
 * and otherwise returns the receiver unchanged. graphicLayerTransformation applies the scale,
 * rotation and offset that a lambda supplies inside the graphics layer block.
 */
package com.dorredex.development.ui.canvas.operators

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import com.dorredex.development.ui.canvas.model.DorredexCanvasGridConfigurations
import com.dorredex.development.ui.canvas.model.DorredexCanvasGridProperties
import com.dorredex.development.ui.canvas.model.DorredexCanvasTransformations

public fun Modifier.drawGrid(
    configurations: DorredexCanvasGridConfigurations,
    properties: DorredexCanvasGridProperties,
    shouldShowGridLine: Boolean
): Modifier = if (shouldShowGridLine) drawWithCache {
    // onDrawBehind paints before the content, so the grid stays under drawn strokes.
    onDrawBehind {
        // Moving the origin to properties.center lets gridLine return coordinates relative to the
        // centre.
        translate(
            left = properties.center.x,
            top = properties.center.y
        ) {
            // The range is inclusive, so lineCount 10 draws 11 pairs of lines.
            for (i in 0..properties.lineCount) {
                val isStep = try {
                    i % configurations.step == 0
                } catch (e: Exception) {
                    false
                }
                val gridLinePair = properties.gridLine(step = i)
                val xLine = gridLinePair.xLine
                val yLine = gridLinePair.yLine

                // The horizontal and vertical lines of one index share a colour and a width.
                drawLine(
                    color = configurations.gridColor(isStep = isStep),
                    start = xLine.start.offset,
                    end = xLine.end.offset,
                    strokeWidth = configurations.gridStrokeWidth(isStep = isStep)
                )

                drawLine(
                    color = configurations.gridColor(isStep = isStep),
                    start = yLine.start.offset,
                    end = yLine.end.offset,
                    strokeWidth = configurations.gridStrokeWidth(isStep = isStep)
                )
            }
        }
    }
} else this

public fun Modifier.graphicLayerTransformation(
    transformations: () -> DorredexCanvasTransformations
): Modifier = graphicsLayer {
    // The lambda is called once for each property, and every call reads the current transformation
    // inside the layer block.
    scaleX = transformations().scale
    scaleY = transformations().scale
    rotationZ = transformations().rotation
    translationX = transformations().offset.x
    translationY = transformations().offset.y
}
