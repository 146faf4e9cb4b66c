/*
 * Paints one frame of the canvas, shifted so that every model coordinate is measured from
 * gridCenter. Layers go down in a fixed order, and each later layer paints over the earlier ones:
 * the selected cell list, the single selected cell, the cell candidate in its alternate color,
 * candidate lines, committed lines, then the eraser disc. The caller's scope lambda runs last and
 * still inside the translation, so whatever it draws lands on top and uses the same shifted
 * origin.
 */
package com.dorredex.development.ui.canvas.operators

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.translate

import com.dorredex.development.ui.canvas.model.DorredexCanvasEraserProperties
import com.dorredex.development.ui.canvas.model.DorredexCell
import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset

internal fun DrawScope.canvasScope(
    strokeWidth: Float,
    eraserColor: Color,
    eraserProperties: () -> DorredexCanvasEraserProperties,
    drawColor: Color,
    gridCellColor: Color,
    gridCellAltColor: Color,
    drawnLines: List<DorredexLine>,
    drawCandidateColor: Color,
    drawnLineCandidates: List<DorredexLine>,
    selectedGridCellList: List<DorredexCell>,
    selectedGridCell: DorredexCell?,
    selectedCellCandidate: DorredexCell?,
    gridCenter: DorredexOffset,
    scope: DrawScope.() -> Unit = {}
) {
    // Every draw call below sits inside this block, so an offset of (0,0) lands on gridCenter;
    // with gridCenter (200, 300), a cell at (10, 20) is drawn at (210, 320).
    translate(
        left = gridCenter.x,
        top = gridCenter.y
    ) {
        selectedGridCellList
            .forEach {
                drawRect(
                    color = gridCellColor,
                    topLeft = it.offset,
                    size = it.size
                )
            }

        selectedGridCell
            ?.let {
                drawRect(
                    color = gridCellColor,
                    topLeft = it.offset,
                    size = it.size
                )
            }

        selectedCellCandidate
            ?.let {
                drawRect(
                    color = gridCellAltColor,
                    topLeft = it.offset,
                    size = it.size
                )
            }

        drawnLineCandidates
            .forEach {
                drawLine(
                    color = drawCandidateColor,
                    start = it.start.offset,
                    end = it.end.offset,
                    strokeWidth = strokeWidth,
                    cap = StrokeCap.Round
                )
            }

        // Committed lines come after the candidates, so where a candidate overlaps a drawn line,
        // drawColor shows.
        drawnLines
            .forEach {
                drawLine(
                    color = drawColor,
                    start = it.start.offset,
                    end = it.end.offset,
                    strokeWidth = strokeWidth,
                    cap = StrokeCap.Round
                )
            }

        // The lambda is called twice, once here for the center and once for the radius; nothing is
        // drawn while center or its offset is null.
        eraserProperties()
            .center
            ?.offset
            ?.let {
                drawCircle(
                    color = eraserColor,
                    radius = eraserProperties().radius,
                    center = it,
                    style = Fill
                )
            }

        scope()
    }
}
