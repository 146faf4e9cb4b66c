package com.dorredex.development.ui.canvas.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color

import com.dorredex.development.ui.canvas.model.DorredexCanvasInteractionType
import com.dorredex.development.ui.canvas.model.DorredexCanvasSize
import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.operators.DorredexCanvas
import com.dorredex.development.ui.canvas.operators.changeOrientation
import com.dorredex.development.ui.canvas.operators.canvasSizeChange
import com.dorredex.development.ui.canvas.operators.drawCenteredGrid
import com.dorredex.development.ui.canvas.operators.drawGridBehind

/**
 * Wrapper for DorredexCanvas that draws a background grid behind the canvas.
 *
 * @param gridSpacing Size of the spacing between grid lines.
 * @param strokeWidth Stroke width passed to the canvas.
 * @param currentLines Lines currently drawn on the canvas.
 * @param currentLineCandidates Candidates for the next drawn line.
 * @param eraserRadius Radius of the eraser object.
 * @param eraserCenter Center of the eraser object.
 * @param interactionType Current interaction of the user with the drawing canvas.
 * @param modifier Modifier for changing certain features of the canvas.
 * @param eraserColor Color of the eraser object.
 * @param lineColor Color used for currently drawn lines.
 * @param candidateLineColor Color used for candidates of the next drawn line.
 * @param gridLineColor Color used for the background grid lines.
 * @param showGridLine True when grid should be drawn, false otherwise.
 * @param onChangeTransformationScale Event function that defines what happens when the scale of the canvas changes.
 * @param onChangeTransformationRotation Event function that defines what happens when the rotation of the canvas changes.
 * @param onChangeTransformationOffset Event function that defines what happens when the translation offset of the canvas changes.
 */
@Composable
fun DorredexDrawCanvas(
    gridSpacing: Float,
    strokeWidth: Float,
    currentLines: List<DorredexLine>,
    currentLineCandidates: List<DorredexLine>,
    eraserRadius: Float,
    eraserCenter: MutableState<Offset>,
    interactionType: DorredexCanvasInteractionType?,
    modifier: Modifier = Modifier,
    eraserColor: Color = Color.Gray.copy(alpha = .4f),
    lineColor: Color = Color.Black,
    candidateLineColor: Color = Color.LightGray,
    gridLineColor: Color = Color.Gray,
    showGridLine: Boolean = true,
    transformationScale: State<Float>,
    transformationRotation: State<Float>,
    translationOffset: State<Offset>,
    onChangeTransformationScale: (Float) -> Unit,
    onChangeTransformationRotation: (Float) -> Unit,
    onChangeTransformationOffset: (Offset) -> Unit
) {
    // The grid is added after the caller's modifier, so the caller's modifiers wrap it. The same
    // gridSpacing feeds both drawGridBehind and DorredexCanvas, keeping the two in step. Unlike
    // DorredexDrawMapCanvas, no changeOrientation is applied here. The transformation states and
    // callbacks reach only DorredexCanvas.
    DorredexCanvas(
        strokeWidth = strokeWidth,
        currentLines = currentLines,
        gridSpacing = gridSpacing,
        eraserRadius = eraserRadius,
        eraserCenter = eraserCenter,
        interactionType = interactionType,
        modifier = modifier.drawGridBehind(gridLineColor, gridSpacing, showGridLine),
        eraserColor = eraserColor,
        lineColor = lineColor,
        candidateLineColor = candidateLineColor,
        currentLineCandidates = currentLineCandidates,
        transformationScale = transformationScale,
        transformationRotation = transformationRotation,
        translationOffset = translationOffset,
        onChangeTransformationScale = onChangeTransformationScale,
        onChangeTransformationRotation = onChangeTransformationRotation,
        onChangeTransformationOffset = onChangeTransformationOffset
    )
}

/**
 * Canvas variant whose grid is centered and sized from the measured canvas size,
 * with the transformation applied to the whole canvas.
 */
@Composable
fun DorredexDrawMapCanvas(
    strokeWidth: Float,
    currentLines: List<DorredexLine>,
    currentLineCandidates: List<DorredexLine>,
    eraserRadius: Float,
    eraserCenter: MutableState<Offset>,
    interactionType: DorredexCanvasInteractionType?,
    modifier: Modifier = Modifier,
    eraserColor: Color = Color.Gray.copy(alpha = .4f),
    lineColor: Color = Color.Black,
    candidateLineColor: Color = Color.LightGray,
    gridLineColor: Color = Color.Gray,
    showGridLine: Boolean = true,
    transformationScale: State<Float>,
    transformationRotation: State<Float>,
    translationOffset: State<Offset>,
    onChangeTransformationScale: (Float) -> Unit,
    onChangeTransformationRotation: (Float) -> Unit,
    onChangeTransformationOffset: (Offset) -> Unit
) {
    // The grid size, spacing, line count and offset all derive from this state. Until it is
    // replaced, they come from a Size.Zero placeholder. It is handed to canvasSizeChange as a
    // MutableState. Reading .value below ties recomposition to its changes, so the grid is rebuilt
    // when a new size is stored. remember keeps one instance across recompositions.
    val dorredexCanvasSize = remember { mutableStateOf(DorredexCanvasSize(Size.Zero)) }

    // changeOrientation comes first in the chain, so the size tracking and the centered grid are
    // wrapped by the scale, rotation and offset it receives. This keeps the grid transformed with
    // the whole canvas. The same dorredexCanvasSize.value.grid.spacing goes both to DorredexCanvas and
    // to drawCenteredGrid, so the two spacings always match.
    DorredexCanvas(
        strokeWidth = strokeWidth,
        gridSpacing = dorredexCanvasSize.value.grid.spacing,
        currentLines = currentLines,
        eraserRadius = eraserRadius,
        eraserCenter = eraserCenter,
        interactionType = interactionType,
        modifier = modifier
            .changeOrientation(transformationScale.value, transformationRotation.value, translationOffset.value)
            .canvasSizeChange(dorredexCanvasSize)
            .drawCenteredGrid(
                lineColor = gridLineColor,
                canvasSize = dorredexCanvasSize.value.grid.size,
                gridSpacing = dorredexCanvasSize.value.grid.spacing,
                gridLineCount = dorredexCanvasSize.value.grid.lineCount,
                drawSpaceOffset = dorredexCanvasSize.value.grid.drawSpaceOffset,
                drawGridLine = showGridLine
            ),
        eraserColor = eraserColor,
        lineColor = lineColor,
        candidateLineColor = candidateLineColor,
        currentLineCandidates = currentLineCandidates,
        transformationScale = transformationScale,
        transformationRotation = transformationRotation,
        translationOffset = translationOffset,
        onChangeTransformationScale = onChangeTransformationScale,
        onChangeTransformationRotation = onChangeTransformationRotation,
        onChangeTransformationOffset = onChangeTransformationOffset
    )
}
