/*
 * Routes pointer input on the canvas to a drawing, erasing or cell-selection gesture handler,
 * chosen by the current interaction type. canvasInput passes each handler the grid center as its
 * translation, plus the mutable lists of drawn lines, line candidates and selected cells, so the
 * handlers work on the same state the caller holds. gridCellSelectorInput serves only the two
 * selector modes. It tracks the pointer and reports a grid-aligned candidate cell through a
 * callback. Both rebuild their pointer handling when their keys change.
 */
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
 * The pointer handler restarts when interactionType, the grid or the selected cell changes, so it
 * always works on the current ones.
 */
fun Modifier.canvasInput(
    interactionType: DorredexCanvasInteractionType?,
    drawnLines: MutableList<DorredexLine>,
    drawnLineCandidates: MutableList<DorredexLine>,
    selectedGridCellList: MutableList<DorredexCell>,
    selectedGridCell: DorredexCell?,
    gridProperties: DorredexCanvasGridProperties,
    eraserProperties: () -> DorredexCanvasEraserProperties,
    onUpdateSelectedGridCell: (DorredexCell?) -> Unit,
    onUpdateEraserProperties: (DorredexCanvasEraserProperties) -> Unit
) = pointerInput(interactionType, gridProperties, selectedGridCell) {

    // A null interaction type, or any type not listed, falls to the else branch, so this modifier
    // installs no gesture handling at all.
    when (interactionType) {
        // The plain brush gets only the grid center and the drawn lines, with no grid spacing and
        // no candidate list.
        DorredexCanvasInteractionType.Brush -> brushGestures(gridProperties.center, drawnLines)
        // The assisted and segmented brushes take the same four arguments, including the candidate
        // list kept apart from the committed lines.
        DorredexCanvasInteractionType.AssistedBrush -> assistedBrushGestures(
            gridSpacing = gridProperties.spacing,
            translationAmount = gridProperties.center,
            currentLines = drawnLines,
            currentLineCandidates = drawnLineCandidates
        )
        DorredexCanvasInteractionType.SegmentedBrush -> segmentedBrushGestures(
            gridSpacing = gridProperties.spacing,
            translationAmount = gridProperties.center,
            currentLines = drawnLines,
            currentLineCandidates = drawnLineCandidates
        )
        // Eraser properties are read through a lambda and are not a key, so the handler sees
        // current values without restarting.
        DorredexCanvasInteractionType.Eraser -> eraserGestures(
            translationAmount = gridProperties.center,
            eraserProperties = eraserProperties,
            currentLines = drawnLines,
            onUpdateEraserProperties = onUpdateEraserProperties
        )
        // The multi selector works on the shared selected-cell list, limited to the grid
        // dimensions.
        DorredexCanvasInteractionType.CellMultiSelector -> multiSelectorGestures(
            translationAmount = gridProperties.center,
            drawnLines = drawnLines,
            selectedGridCells = selectedGridCellList,
            selectableDimensions = gridProperties.dimensions
        )
        // The single selector gets the selected cell as a value and reports changes through the
        // callback. Because that cell is a key, each new selection restarts this handler with the
        // new value.
        DorredexCanvasInteractionType.CellSingleSelector -> singleSelectorGestures(
            translationAmount = gridProperties.center,
            drawnLines = drawnLines,
            selectedGridCell = selectedGridCell,
            selectableDimensions = gridProperties.dimensions,
            onUpdateSelectedGridCell = onUpdateSelectedGridCell
        )
        else -> Unit
    }
}

/**
 * Keyed on interaction type, spacing and center, so a regrid or a mode switch restarts the hover
 * tracking.
 */
fun Modifier.gridCellSelectorInput(
    interactionType: DorredexCanvasInteractionType?,
    gridSpacing: Int,
    gridCenter: DorredexOffset,
    onUpdateSelectedCellCandidate: (DorredexCell?) -> Unit
) = pointerInput(interactionType, gridSpacing, gridCenter) {
    when (interactionType) {
        DorredexCanvasInteractionType.CellMultiSelector, DorredexCanvasInteractionType.CellSingleSelector -> {
            awaitPointerEventScope {
                // Loops for as long as the pointerInput coroutine lives, which ends when a key
                // changes or the modifier leaves composition.
                while (true) {
                    val event = awaitPointerEvent()
                    // Only the first pointer change is used. Its position is shifted by the grid
                    // center into grid coordinates before snapping with the spacing.
                    event.changes.firstOrNull()?.position?.let { eventPosition ->
                        val position = (eventPosition - gridCenter.offset).snapToFloor(gridSpacing)

                        // A candidate cell is only shown while the pointer is not pressed
                        onUpdateSelectedCellCandidate(
                            if (!event.changes.first().pressed)
                                DorredexCell(topLeft = position, cellSize = DorredexSize(gridSpacing))
                            else null
                        )
                    }
                }
            }
        }
        else -> Unit
    }
}
