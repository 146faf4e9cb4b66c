/*
 * Holds the editable state of a drawing canvas: drawn lines, candidate lines, an undo history,
 * selected grid cells, the eraser position and the view's offset, scale, rotation and origin.
 * Constructor values seed Compose snapshot state, so UI that reads these fields recomposes when
 * the on-prefixed methods change them. Undo and redo treat currentLines and historyLines as two
 * stacks and move lines between them, and onClear empties both.
 */
package com.dorredex.development.ui.canvas.model

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.TransformOrigin
import com.dorredex.development.ui.canvas.model.DorredexTransformOrigin.Companion.toDorredexTransformOrigin
import com.dorredex.development.ui.canvas.operators.DorredexCanvasDefaults
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Being a data class, equals and copy use only the initial constructor values, so two states whose
 * live lines differ can still compare equal.
 */
@Serializable
data class DorredexDrawCanvasState(
    private val initialLines: List<DorredexLine> = emptyList(),

    private val initialCandidateLines: List<DorredexLine> = emptyList(),

    private val initialHistoryLines: List<DorredexLine> = emptyList(),

    private val initialOffset: DorredexOffset = DorredexOffset.zero,

    private val initialScale: Float = DorredexCanvasDefaults.BASE_SCALE,

    private val initialRotation: Float = DorredexCanvasDefaults.BASE_ROTATION,

    private val initialEraserRadius: Float = DorredexCanvasDefaults.ERASER_RADIUS,

    private val initialEraserCenter: DorredexOffset? = null,

    private val initialTransformOrigin:DorredexTransformOrigin = DorredexTransformOrigin.zero,

    ) {
    /**
     * The radius is fixed from the constructor for the life of the instance and, unlike
     * eraserCenter, is a plain value rather than observable state.
     */
    val eraserRadius = initialEraserRadius

    @Transient
    var eraserCenter: MutableState<DorredexOffset?> = mutableStateOf(initialEraserCenter)

    /**
     * This is the redo stack: onUndo pushes onto its end and onRedo pops from its end.
     */
    val historyLines: MutableList<DorredexLine> = mutableStateListOf()

    val currentLines: MutableList<DorredexLine> = mutableStateListOf()

    val currentLineCandidates: MutableList<DorredexLine> = mutableStateListOf()

    val selectedGridCells:MutableList<DorredexCell> = mutableStateListOf()

    /**
     * The private setter means only this class can swap the holder object, so outside code keeps
     * one MutableState instance for the life of the state.
     */
    @Transient
    var interactionType: MutableState<DorredexCanvasInteractionType> =
        mutableStateOf(DorredexCanvasInteractionType.None)
        private set

    @Transient
    var transformationOffset: MutableState<DorredexOffset> = mutableStateOf(initialOffset)
        private set

    @Transient
    var transformationScale: MutableFloatState = mutableFloatStateOf(initialScale)
        private set

    @Transient
    var transformationRotation: MutableState<Float> = mutableStateOf(initialRotation)
        private set

    @Transient
    var transformationOrigin: MutableState<DorredexTransformOrigin> = mutableStateOf(initialTransformOrigin)
        private set

    init {
        currentLines.addAll(initialLines)
        currentLineCandidates.addAll(initialCandidateLines)
        // History starts with the given history lines. onRedo takes from its end, so the last one
        // is re-added first.
        historyLines.addAll(initialHistoryLines)
    }

    fun onChangeInteractionType(value: DorredexCanvasInteractionType) {
        interactionType.value = value
    }

    fun onChangeEraserCenter(value: DorredexOffset?) {
        eraserCenter.value = value
    }

    /**
     * Null restores the constructor value, not the library default: if the state was built with
     * initialScale 2f and then set to 3f, passing null returns the scale to 2f.
     */
    fun onChangeTransformationScale(value: Float?) {
        transformationScale.floatValue = value ?: initialScale
    }

    fun onChangeTransformationRotation(value: Float?) {
        transformationRotation.value = value ?: initialRotation
    }

    fun onChangeTransformationOffset(value: DorredexOffset?) {
        transformationOffset.value = value ?: initialOffset
    }

    /**
     * The Compose TransformOrigin is converted to DorredexTransformOrigin before it is stored, and
     * null falls back to the initial origin.
     */
    fun onChangeTransformationOrigin(value: TransformOrigin?) {
        transformationOrigin.value = value?.toDorredexTransformOrigin ?: initialTransformOrigin
    }

    /**
     * With currentLines [A, B], undo leaves [A] and history [B], and a following onRedo returns B.
     * If currentLines is empty, removeLastOrNull gives null and nothing happens.
     */
    fun onUndo() {
        currentLines
            .removeLastOrNull()
            ?.also { historyLines.add(it) }
    }

    fun onRedo() {
        historyLines
            .removeLastOrNull()
            ?.also { currentLines.add(it) }
    }

    /**
     * Because history is cleared too, nothing can be redone afterwards, while selectedGridCells
     * and the transformation are kept.
     */
    fun onClear() {
        historyLines.clear()
        onChangeEraserCenter(null)
        currentLines.clear()
        currentLineCandidates.clear()
    }

    /**
     * transformationOrigin is not reset here.
     */
    fun onResetAllTransformation() {
        onChangeTransformationRotation(null)
        onChangeTransformationScale(null)
        onChangeTransformationOffset(null)
    }
}
