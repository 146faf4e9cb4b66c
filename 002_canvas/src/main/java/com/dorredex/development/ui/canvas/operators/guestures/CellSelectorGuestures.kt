/*
 * Turns taps on the canvas into grid-cell selection, with one handler for many cells and one for a
 * single cell. Each tap is shifted by the canvas translation into canvas coordinates, then snapped
 * with snapToFloor to the selectable spacing so it lines up with a cell origin. The multi-select
 * handler edits the caller's list in place. The single-select handler keeps no state and reports
 * each result through its callback.
 */
package com.dorredex.development.ui.canvas.operators.guestures

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

import com.dorredex.development.ui.canvas.model.DorredexCell
import com.dorredex.development.ui.canvas.model.DorredexDimensions
import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset
import com.dorredex.development.ui.canvas.model.DorredexSize
import com.dorredex.development.ui.canvas.operators.snapToFloor

suspend fun PointerInputScope.multiSelectorGestures(
    translationAmount: DorredexOffset,
    drawnLines: List<DorredexLine>,
    selectedGridCells: MutableList<DorredexCell>,
    selectableDimensions: DorredexDimensions,
) {
    detectTapGestures { position ->
        val referencePosition = position - translationAmount.offset
        val roundedCellPosition = referencePosition snapToFloor selectableDimensions.spacing

        // Tapping an already selected cell deselects it, otherwise an in-bounds cell gets selected
        val existingCell = selectedGridCells.firstOrNull {
            it.offset == roundedCellPosition.offset
        }
        if (existingCell != null) {
            selectedGridCells.remove(existingCell)

        } else {
            // Bounds are checked with the unsnapped position against the drawn lines, and a tap
            // that fails the check leaves the list unchanged.
            if (selectableDimensions.inBounds(referencePosition, drawnLines)) {
                val cellToInclude = DorredexCell(
                    roundedCellPosition,
                    DorredexSize(
                        selectableDimensions.spacing,
                        selectableDimensions.spacing
                    )
                )
                selectedGridCells.add(cellToInclude)
            }
        }
    }
}

suspend fun PointerInputScope.singleSelectorGestures(
    translationAmount: DorredexOffset,
    drawnLines: List<DorredexLine>,
    selectedGridCell: DorredexCell?,
    selectableDimensions: DorredexDimensions,
    onUpdateSelectedGridCell: (DorredexCell?) -> Unit,
) {
    detectTapGestures { position ->
        val referencePosition = position - translationAmount.offset
        val roundedCellPosition = referencePosition snapToFloor selectableDimensions.spacing
        // When nothing is selected, the null offset never equals the snapped offset, so cellExists
        // is false.
        val cellExists = selectedGridCell?.offset == roundedCellPosition.offset

        // Tapping the selected cell again, or tapping out of bounds, gives null, which clears the
        // selection.
        val cellToInclude = if (!cellExists &&
            selectableDimensions.inBounds(referencePosition, drawnLines)
        ) {
            DorredexCell(
                roundedCellPosition,
                DorredexSize(selectableDimensions.spacing)
            )
        } else null

        // The callback runs on every tap, so the caller owns the selection and must feed the new
        // value back in as selectedGridCell.
        onUpdateSelectedGridCell(cellToInclude)
    }
}
