/*
 * Drag handlers for an eraser and three brush modes, each converting pointer positions into canvas
 * coordinates by subtracting the translation. The eraser tracks its circle center through a
 * callback: the center is set on drag start and cleared on drag end, and while it is set, each
 * lines touching the circle are removed. The assisted and segmented brushes build temporary
 * candidate lines during a drag. On drag end they pass those candidates through
 * snapDistinctCandidateLine, commit the result to currentLines and clear the candidates. The plain
 * brush writes directly into currentLines through consumeLine.
 */
package com.dorredex.development.ui.canvas.operators.guestures

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

import com.dorredex.development.ui.canvas.model.DorredexCanvasEraserProperties
import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset
import com.dorredex.development.ui.canvas.model.DorredexOffset.Companion.offset
import com.dorredex.development.ui.canvas.operators.checkCircleSegmentIntersection
import com.dorredex.development.ui.canvas.operators.consumeLine
import com.dorredex.development.ui.canvas.operators.snapDistinctCandidateLine
import com.dorredex.development.ui.canvas.operators.snapToNear

suspend fun PointerInputScope.eraserGestures(
    translationAmount: DorredexOffset,
    eraserProperties: () -> DorredexCanvasEraserProperties,
    /** Used to detect intersection for erasure */
    currentLines: MutableList<DorredexLine>,
    onUpdateEraserProperties: (DorredexCanvasEraserProperties) -> Unit,
) {
    // eraserProperties is a function called at each use instead of a value captured once, so every
    // event reads the properties current at that moment.
    detectDragGestures(
        onDragStart = { position ->
            val referencePosition = position - translationAmount.offset
            onUpdateEraserProperties(
                eraserProperties().copy(center = referencePosition.offset)
            )
        },
        onDragEnd = {
            onUpdateEraserProperties(
                eraserProperties().copy(center = null)
            )
        },
        onDrag = { change, _ ->
            if (eraserProperties().center != null) {
                // This point is reached only between drag start and drag end, because onDragStart
                // sets the center and onDragEnd resets it to null.
                val referencePosition = change.position - translationAmount.offset
                onUpdateEraserProperties(
                    eraserProperties().copy(center = referencePosition.offset))

                // Each line whose segment intersects the eraser circle at the current pointer
                // position is removed from the shared list in place.
                currentLines.removeAll { line ->
                    checkCircleSegmentIntersection(
                        circleCenter = referencePosition,
                        circleRadius = eraserProperties().radius,
                        segmentStart = line.start.offset,
                        segmentEnd = line.end.offset
                    )
                }
            }
        }
    )
}


suspend fun PointerInputScope.assistedBrushGestures(
    gridSpacing: Int,
    translationAmount: DorredexOffset,
    currentLines: MutableList<DorredexLine>,
    currentLineCandidates: MutableList<DorredexLine>,
) {
    // onDragStart adds exactly one candidate, and onDrag only moves that last candidate's end to
    // the snapped pointer. On an empty candidate list, last() throws NoSuchElementException.
    detectDragGestures(
        onDragStart = { position ->
            val referencePosition = position - translationAmount.offset
            val roundedPosition = (DorredexLine.zero + referencePosition) snapToNear gridSpacing
            currentLineCandidates.add(roundedPosition)
        },
        onDragEnd = {
            val filteredRoundedLine = currentLineCandidates snapDistinctCandidateLine gridSpacing
            currentLineCandidates.clear()
            currentLines.addAll(filteredRoundedLine)
        },
        onDrag = { change, _ ->
            val lastElementIndex = currentLineCandidates.lastIndex
            val lastElement = currentLineCandidates.last()
            val referencePosition = change.position - translationAmount.offset

            val roundedPosition = referencePosition snapToNear gridSpacing

            currentLineCandidates[lastElementIndex] = lastElement.copy(
                end = roundedPosition
            )
        },
    )
}

/**
 * See [consumeLine]
 */
suspend fun PointerInputScope.segmentedBrushGestures(
    gridSpacing: Int,
    translationAmount: DorredexOffset,
    currentLines: MutableList<DorredexLine>,
    currentLineCandidates: MutableList<DorredexLine>,
) {
    // There is no onDragStart here: consumeLine builds the candidates from each drag change. On
    // drag end they are filtered, committed and cleared, so the next drag starts empty.
    detectDragGestures(
        onDragEnd = {
            val filteredRoundedLine = currentLineCandidates snapDistinctCandidateLine gridSpacing
            currentLines.addAll(filteredRoundedLine)
            currentLineCandidates.clear()
        },
        onDrag = { change, dragAmount ->
            currentLineCandidates.consumeLine(
                change = change,
                dragAmount = dragAmount,
                translationAmount = translationAmount.offset
            )
        },
    )
}

/**
 * See [consumeLine]
 */
suspend fun PointerInputScope.brushGestures(
    translationAmount: DorredexOffset,
    currentLines: MutableList<DorredexLine>,
) {
    // Lines are added straight to currentLines during the drag, with no grid snapping and no
    // drag-end step.
    detectDragGestures(
        onDrag = { change, dragAmount ->
            currentLines.consumeLine(
                change = change,
                dragAmount = dragAmount,
                translationAmount = translationAmount.offset
            )
        },
    )
}
