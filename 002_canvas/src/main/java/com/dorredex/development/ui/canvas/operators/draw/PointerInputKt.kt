package com.dorredex.development.ui.canvas.operators.draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import com.dorredex.development.ui.canvas.model.DorredexCanvasEraserProperties
import com.dorredex.development.ui.canvas.model.DorredexCanvasGridProperties
import com.dorredex.development.ui.canvas.model.DorredexCanvasInteractionType
import com.dorredex.development.ui.canvas.model.DorredexCell
import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset
import com.dorredex.development.ui.canvas.model.DorredexSize
import com.dorredex.development.ui.canvas.operators.guestures.assistedBrushGestures
import com.dorredex.development.ui.canvas.operators.guestures.brushGestures
import com.dorredex.development.ui.canvas.operators.guestures.eraserGestures
import com.dorredex.development.ui.canvas.operators.guestures.multiSelectorGestures
import com.dorredex.development.ui.canvas.operators.guestures.segmentedBrushGestures
import com.dorredex.development.ui.canvas.operators.guestures.singleSelectorGestures
import com.dorredex.development.ui.canvas.operators.snapToFloor

/**
 * The pointer handler restarts only when interactionType changes, so the other arguments stay as
 * they were when the block last started.
 */
fun Modifier.canvasInput(
    interactionType: DorredexCanvasInteractionType?,
    drawnLines: List<DorredexLine>,
    drawnLineCandidates: List<DorredexLine>,
    selectedGridCellList: List<DorredexCell>,
    selectedGridCell: DorredexCell?,
    gridProperties: DorredexCanvasGridProperties,
    eraserProperties: () -> DorredexCanvasEraserProperties,
    onUpdateSelectedGridCell: (DorredexCell?) -> Unit,
    onUpdateEraserProperties: (DorredexCanvasEraserProperties) -> Unit
) = pointerInput(interactionType) {

    // A null or unlisted interaction type installs no gesture handling, so the block returns at
    // once.
    when (interactionType) {
        DorredexCanvasInteractionType.Brush -> brushGestures(gridProperties.center, drawnLines)
        DorredexCanvasInteractionType.AssistedBrush -> assistedBrushGestures(
            gridSpacing = gridProperties.spacing,
            gridCenter = gridProperties.center,
            drawnLines = drawnLines,
            drawnLineCandidates = drawnLineCandidates
        )
        DorredexCanvasInteractionType.SegmentedBrush -> segmentedBrushGestures(
            gridSpacing = gridProperties.spacing,
            gridCenter = gridProperties.center,
            drawnLines = drawnLines,
            drawnLineCandidates = drawnLineCandidates
        )
        DorredexCanvasInteractionType.Eraser -> eraserGestures(
            gridCenter = gridProperties.center,
            eraserProperties = eraserProperties,
            drawnLines = drawnLines,
            onUpdateEraserState = onUpdateEraserProperties
        )
        DorredexCanvasInteractionType.CellMultiSelector -> multiSelectorGestures(
            gridCenter = gridProperties.center,
            drawnLines = drawnLines,
            connectedGridCellList = selectedGridCellList,
            gridSpacing = gridProperties.dimensions
        )
        DorredexCanvasInteractionType.CellSingleSelector -> singleSelectorGestures(
            gridCenter = gridProperties.center,
            drawnLines = drawnLines,
            activeGridCell = selectedGridCell,
            gridSpacing = gridProperties.dimensions,
            onUpdateSelectedGridCell = onUpdateSelectedGridCell
        )
        else -> Unit
    }
}

/**
 * This modifier only reports a candidate cell; it never changes the selected cell.
 */
fun Modifier.gridCellSelectorInput(
    interactionType: DorredexCanvasInteractionType?,
    gridSpacing: Int,
    gridCenter: DorredexOffset,
    onUpdateSelectedCellCandidate: (DorredexCell?) -> Unit
) = pointerInput(interactionType) {
    when (interactionType) {
        // Both selector modes share the same candidate preview. The cell size comes from
        // gridSpacing alone.
        DorredexCanvasInteractionType.CellMultiSelector, DorredexCanvasInteractionType.CellSingleSelector -> {
            awaitPointerEventScope {
                // The loop has no exit of its own. It ends only when the pointerInput coroutine is
                // cancelled, on a key change or when the modifier leaves composition.
                while (true) {
                    val event = awaitPointerEvent()
                    // Only the first pointer is read. An event with no changes is skipped and does
                    // not clear the candidate.
                    event.changes.firstOrNull()?.position?.let { eventPosition ->
                        val position = (eventPosition - gridCenter.offset).snapToFloor(gridSpacing)

                        // A candidate cell is only shown while the pointer is not pressed
                        onUpdateSelectedCellCandidate(
                            if (!event.changes.first().pressed)
                                DorredexCell(offset = position, size = DorredexSize(gridSpacing))
                            else null
                        )
                    }
                }
            }
        }
        else -> Unit
    }
}
