/*
 * Turns pointer events on the canvas into drawing, erasing, zoom and grid-cell selection by
 * installing Compose pointerInput blocks on a Modifier. canvasInput runs one gesture detector for
 * the current tool and passes it the shared mutable line lists, which the detectors change in
 * place. zoomInput holds no state: it reads scale, rotation and translation through lambdas and
 * reports new values through callbacks. selectGridCell maps a tap to a cell index. Each block is
 * keyed, so a change to any key cancels the gesture in progress and starts detection again.
 */
package com.dorredex.development.ui.canvas.operators

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import com.dorredex.development.ui.canvas.model.DorredexCanvasEraserProperties
import com.dorredex.development.ui.canvas.model.DorredexCanvasInteractionType
import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset
import com.dorredex.development.ui.canvas.model.DorredexOffset.Companion.offset
import com.dorredex.development.ui.canvas.operators.guestures.assistedBrushGestures
import com.dorredex.development.ui.canvas.operators.guestures.brushGestures
import com.dorredex.development.ui.canvas.operators.guestures.eraserGestures
import com.dorredex.development.ui.canvas.operators.guestures.segmentedBrushGestures
import kotlin.math.floor

/**
 * The caller owns currentLines and currentLineCandidates; the detectors add to them directly, so
 * the caller sees strokes appear without any callback.
 */
fun Modifier.canvasInput(
    interactionType: () -> DorredexCanvasInteractionType,
    gridSpacing: Int,
    eraserRadius: Float,
    eraserCenter: () -> DorredexOffset?,
    currentLines: MutableList<DorredexLine>,
    currentLineCandidates: MutableList<DorredexLine>,
    translationAmount: DorredexOffset,
    onChangeEraserCenter: (DorredexOffset?) -> Unit,
): Modifier {
    // Keyed on the interaction type, so switching tools cancels the running detector and starts
    // this block again with the matching one. A new grid spacing or translation restarts it too.
    return pointerInput(
        interactionType(),
        gridSpacing,
        translationAmount,
    ) {
        // The tool is read when the block starts. Any type not listed below, Zoom included,
        // installs no detector here, so those events are left to zoomInput.
        when (interactionType()) {
            DorredexCanvasInteractionType.Brush -> {
                brushGestures(
                    translationAmount = translationAmount,
                    currentLines = currentLines,
                )
            }

            DorredexCanvasInteractionType.AssistedBrush -> {
                assistedBrushGestures(
                    gridSpacing = gridSpacing,
                    translationAmount = translationAmount,
                    currentLines = currentLines,
                    currentLineCandidates = currentLineCandidates,
                )
            }

            DorredexCanvasInteractionType.SegmentedBrush -> {
                segmentedBrushGestures(
                    gridSpacing = gridSpacing,
                    translationAmount = translationAmount,
                    currentLines = currentLines,
                    currentLineCandidates = currentLineCandidates,
                )
            }

            DorredexCanvasInteractionType.Eraser -> {
                // The eraser properties are rebuilt on each request, so the detector always sees
                // the latest center. Only the center of an update is passed back; the detector's
                // radius is dropped.
                eraserGestures(
                    translationAmount = translationAmount,
                    eraserProperties = { DorredexCanvasEraserProperties(eraserRadius, eraserCenter()) },
                    currentLines = currentLines,
                    onUpdateEraserProperties = { onChangeEraserCenter(it.center) },
                )
            }

            else -> {}
        }
    }
}

/**
 * The two chained pointerInput blocks run transform and tap detection side by side, both only for
 * Zoom. Keyed only on the tool, they read the current values through lambdas rather than
 * restarting when those values change.
 */
fun Modifier.zoomInput(
    interactionType: () -> DorredexCanvasInteractionType,
    transformationScale: () -> Float,
    transformationRotation: () -> Float,
    translationAmount: () -> DorredexOffset,
    onChangeTransformationScale: (Float) -> Unit,
    onChangeTransformationRotation: (Float) -> Unit,
    onChangeTransformationOffset: (DorredexOffset) -> Unit,
    onResetTransformations: () -> Unit,
): Modifier {
    return pointerInput(
        interactionType(),
    ) {
        if (interactionType() == DorredexCanvasInteractionType.Zoom) {
            // Example: scale 2, pinch zoom 1.1, pan (10, 0) moves the offset by (22, 0) and sets
            // the scale to 2.2. Rotation is added to the current rotation, so it builds up over
            // the gesture. The callbacks run in order: scale, rotation, offset.
            detectTransformGestures { centroid, pan, zoom, rotation ->
                val transformationScale = transformationScale()

                // Pan is scaled by the resulting zoom level
                val translationOffset =
                    translationAmount().offset + pan * (transformationScale * zoom)

                onChangeTransformationScale(transformationScale * zoom)
                onChangeTransformationRotation(transformationRotation() + rotation)
                onChangeTransformationOffset(
                    translationOffset.offset,
                )
            }
        }
    }
        .pointerInput(
            interactionType(),
        ) {
            if (interactionType() == DorredexCanvasInteractionType.Zoom) {
                // A double tap hands the whole reset to the caller. A long press zooms in by half
                // again. Example: scale 1, press at (300, 150), translation (0, 0) gives scale 1.5
                // and offset (200, 100).
                detectTapGestures(
                    onDoubleTap = {
                        onResetTransformations()
                    },
                    onLongPress = { offset ->
                        val transformationScale = transformationScale()

                        val newScale = transformationScale * 1.5f

                        val newOffset = offset + translationAmount().offset
                        val adjustedOffset = newOffset / newScale

                        onChangeTransformationScale(newScale)
                        onChangeTransformationOffset(
                            adjustedOffset.offset,
                        )
                    },
                )
            }
        }
}

fun Modifier.selectGridCell(
    gridLineCount: Int,
    gridSpacing: Int,
    gridTranslationAmount: DorredexOffset,
    onSelectCell: (DorredexOffset?) -> Unit,
): Modifier {
    // Keyed on the grid's values, so a new line count, spacing or translation restarts the block.
    return pointerInput(gridLineCount, gridSpacing, gridTranslationAmount) {
        // Example: spacing 50, translation (20, 20), tap at (145, 70) gives adjusted (125, 50), so
        // column 2 and row 1. floor keeps taps just left of or above the grid negative, so -10
        // becomes -1 and falls outside. Plain truncation would make it 0. The same count bounds
        // both axes, so the grid is square.
        detectTapGestures(
            onTap = { offset ->
                // Adjust tap position based on grid translation
                val adjustedOffset = offset - gridTranslationAmount.offset

                // Calculate the column and row based on adjusted position
                val row = floor(adjustedOffset.y / gridSpacing).toInt()
                val column = floor(adjustedOffset.x / gridSpacing).toInt()

                // Ensure we stay within the bounds of the grid
                if (row in 0..<gridLineCount && column in 0..<gridLineCount) {
                    // The column is passed as x and the row as y, so the offset is a cell index,
                    // not a pixel position.
                    onSelectCell(
                        DorredexOffset(
                            x = column,
                            y = row,
                        ),
                    )
                } else {
                    onSelectCell(null) // Deselect if tapped outside of grid bounds
                }
            },
        )
    }
}
