/*
 * Holds the observable state of a drawing canvas: eraser settings, grid line count, view
 * transformations, interaction mode, drawn lines with an undo history, line candidates and cell
 * selections. Each single value lives in a Compose mutable state behind a private setter, so reads
 * recompose and writes go through the on-prefixed methods. The line and cell collections are
 * snapshot state lists that callers can read and change directly. Undo and redo move lines between
 * drawnLines and drawnHistoryLines, and custom serializers let the whole state be encoded with
 * kotlinx.serialization.
 */
package com.dorredex.development.ui.canvas.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import com.dorredex.development.ui.canvas.operators.DorredexCanvasDefaults
import com.dorredex.development.ui.canvas.operators.MutableStateSerializer
import com.dorredex.development.ui.canvas.operators.SnapshotStateListSerializer
import kotlinx.serialization.Serializable

/**
 * Being a data class, its equals, hashCode and copy use only the four initial constructor values,
 * so states built from the same initial values compare equal whatever has been drawn or set since.
 */
@Serializable
data class DorredexCanvasState internal constructor(
    private val initialLineData: DorredexCanvasLineData = DorredexCanvasDefaults.canvasLines,
    private val initialEraserProperties: DorredexCanvasEraserProperties = DorredexCanvasDefaults.canvasEraserProperties,
    private val initialTransformations: DorredexCanvasTransformations = DorredexCanvasDefaults.canvasTransformations,
    private val initialInteractionType: DorredexCanvasInteractionType = DorredexCanvasInteractionType.None
) {
    /**
     * The private holder carries the value and the public property delegates to it, so reading
     * eraserProperties in composition subscribes to changes while the private setter keeps writes
     * inside this class.
     */
    @Serializable(with = MutableStateSerializer::class)
    private val eraserPropertiesState = mutableStateOf(
        initialEraserProperties
    )
    var eraserProperties: DorredexCanvasEraserProperties by eraserPropertiesState
        private set

    @Serializable(with = MutableStateSerializer::class)
    private val gridLineCountState = mutableStateOf(initialLineData.gridLineCount)
    var gridLineCount: Int by gridLineCountState
        private set

    @Serializable(with = MutableStateSerializer::class)
    private val transformationsState = mutableStateOf(
        initialTransformations
    )
    var transformations: DorredexCanvasTransformations by transformationsState
        private set

    @Serializable(with = MutableStateSerializer::class)
    private val interactionTypeState = mutableStateOf(
        initialInteractionType
    )
    var interactionType: DorredexCanvasInteractionType by interactionTypeState
        private set

    /**
     * Serialized with their current values, and decoded back into snapshot state lists, so lines
     * drawn since construction are restored and still recompose the canvas when they change.
     */
    @Serializable(with = SnapshotStateListSerializer::class)
    val drawnLines = initialLineData.drawnLines.toMutableStateList()
    @Serializable(with = SnapshotStateListSerializer::class)
    val drawnHistoryLines = initialLineData.drawnHistoryLines.toMutableStateList()
    @Serializable(with = SnapshotStateListSerializer::class)
    val drawnLineCandidates = initialLineData.drawnLineCandidates.toMutableStateList()

    var selectedCell: DorredexCell? by mutableStateOf(null)

    var selectedCellCandidate: DorredexCell? by mutableStateOf(null)

    @Serializable(with = SnapshotStateListSerializer::class)
    val selectedCellList = initialLineData.selectedCellList.toMutableStateList()

    /**
     * With gridLineCount 9, this builds the default lines with a grid count of 9 and keeps the
     * default eraser and transformations.
     */
    constructor(gridLineCount: Int, initialInteractionType: DorredexCanvasInteractionType) : this(
        initialLineData = DorredexCanvasDefaults.canvasLines.copy(gridLineCount = gridLineCount),
        initialInteractionType = initialInteractionType
    )

    fun onUpdateEraserProperties(value: DorredexCanvasEraserProperties) {
        eraserProperties = value
    }

    fun onUpdateGridLineCount(value: Int) {
        gridLineCount = value
    }

    /**
     * Passing null restores the transformations given at construction, not the last value set.
     */
    fun onUpdateTransformations(value: DorredexCanvasTransformations?) {
        transformations = value ?: initialTransformations
    }

    fun onChangeInteractionType(value: DorredexCanvasInteractionType) {
        interactionType = value
    }

    fun onUpdateSelectedCell(value: DorredexCell?) {
        selectedCell = value
    }

    fun onUpdateSelectedCellCandidate(value: DorredexCell?) {
        selectedCellCandidate = value
    }

    /**
     * With drawnLines [A, B] and an empty history, undo leaves [A] and history [B]; on an empty
     * drawnLines nothing changes.
     */
    fun onUndo() {
        drawnLines.removeLastOrNull()?.let { removedLine ->
            drawnHistoryLines.add(removedLine)
        }
    }

    /**
     * Continuing the undo example, redo moves B back, giving [A, B] and an empty history.
     */
    fun onRedo() {
        drawnHistoryLines.removeLastOrNull()?.let { addedLine ->
            drawnLines.add(addedLine)
        }
    }

    /**
     * Clearing and refilling keeps the same list instance, so observers of drawnLines keep
     * working; the undo history is left untouched.
     */
    fun onResetDrawnLines(value: List<DorredexLine>) {
        drawnLines.clear()
        drawnLines.addAll(value)
    }

    fun onResetDrawnLineCandidate(value: List<DorredexLine>) {
        drawnLineCandidates.clear()
        drawnLineCandidates.addAll(value)
    }

    /**
     * Selected cells and selectedCellList are not reset here.
     */
    fun onClear() {
        drawnHistoryLines.clear()
        drawnLines.clear()
        drawnLineCandidates.clear()
    }
}
