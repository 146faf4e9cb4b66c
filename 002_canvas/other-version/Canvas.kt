/*
 * Builds a Compose Canvas whose modifier gets input handling from canvasInput and whose draw block
 * delegates to canvasScope. Both receive the same line and candidate lists and the same eraser
 * radius and center. Only the input side gets the grid spacing, the transformation states and
 * their change callbacks. Only the drawing side gets the stroke width and colors.
 */
package com.dorredex.development.ui.canvas.operators

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import com.dorredex.development.ui.canvas.model.DorredexCanvasInteractionType
import com.dorredex.development.ui.canvas.model.DorredexLine

/**
 * The transformation values arrive as State and the eraser center as MutableState, so one state
 * object reaches both input handling and drawing, and a read sees its current value.
 */
@Composable
fun DorredexCanvas(
    strokeWidth: Float,
    gridSpacing: Float,
    currentLines: List<DorredexLine>,
    currentLineCandidates: List<DorredexLine>,
    eraserRadius: Float,
    eraserCenter: MutableState<Offset>,
    interactionType: DorredexCanvasInteractionType?,
    modifier: Modifier = Modifier,
    eraserColor: Color = Color.Gray.copy(alpha = 0.4f),
    lineColor: Color = Color.Black,
    candidateLineColor: Color = Color.LightGray,
    transformationScale: State<Float>,
    transformationRotation: State<Float>,
    translationOffset: State<Offset>,
    onChangeTransformationScale: (Float) -> Unit,
    onChangeTransformationRotation: (Float) -> Unit,
    onChangeTransformationOffset: (Offset) -> Unit
){
    // canvasInput is applied with the caller's modifier as its receiver.
    Canvas(
        modifier = modifier.canvasInput(
            interactionType = interactionType,
            gridSpacing = gridSpacing,
            eraserRadius = eraserRadius,
            eraserCenter = eraserCenter,
            currentLines = currentLines,
            currentLineCandidates = currentLineCandidates,
            transformationScale = transformationScale,
            transformationRotation = transformationRotation,
            translationOffset = translationOffset,
            onChangeTransformationScale = onChangeTransformationScale,
            onChangeTransformationRotation = onChangeTransformationRotation,
            onChangeTransformationOffset = onChangeTransformationOffset,
        )
    ){
        // Runs inside the Canvas draw lambda, whose receiver is a DrawScope, on each draw pass.
        canvasScope(
            strokeWidth = strokeWidth,
            eraserColor = eraserColor,
            eraserRadius = eraserRadius,
            eraserCenter = eraserCenter,
            lineColor = lineColor,
            currentLines = currentLines,
            candidateLineColor = candidateLineColor,
            currentLineCandidates = currentLineCandidates
        )
    }
}
