/*
 * Tests the two state holders, DorredexCanvasState and DorredexDrawCanvasState, by calling their
 * callbacks directly and checking how lines move between the drawn, history and candidate lists
 * and how transformations reset. The last test wires the standalone zoomInput, canvasInput and
 * selectGridCell modifiers to a DorredexDrawCanvasState in a 300 px box. It drives them with touch
 * input while switching the interaction type.
 */
package com.dorredex.development.ui.canvas

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.test.click
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.dorredex.development.ui.canvas.model.DorredexCanvasInteractionType
import com.dorredex.development.ui.canvas.model.DorredexCanvasState
import com.dorredex.development.ui.canvas.model.DorredexDrawCanvasState
import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset
import com.dorredex.development.ui.canvas.model.DorredexTransformOrigin
import com.dorredex.development.ui.canvas.operators.canvasInput
import com.dorredex.development.ui.canvas.operators.selectGridCell
import com.dorredex.development.ui.canvas.operators.zoomInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class StateTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Three parallel lines at y 0, 10 and 20, distinct entries for tracking list moves.
     */
    private val a = DorredexLine(DorredexOffset(0, 0), DorredexOffset(10, 0))
    private val b = DorredexLine(DorredexOffset(0, 10), DorredexOffset(10, 10))
    private val c = DorredexLine(DorredexOffset(0, 20), DorredexOffset(10, 20))

    @Test
    fun canvasStateUndoRedoResetAndClearMoveLinesBetweenItsLists() {
        val state = DorredexCanvasState(10, DorredexCanvasInteractionType.None)
        // Undo takes the last drawn line, b, into history.
        state.onResetDrawnLines(listOf(a, b))
        state.onUndo()
        assertEquals(listOf(a), state.drawnLines.toList())
        assertEquals(listOf(b), state.drawnHistoryLines.toList())
        // The second undo moves a into history after b, and the third finds nothing to undo. Redo
        // takes back the most recent entry, a, leaving history with only b.
        state.onUndo()
        state.onUndo()
        state.onRedo()
        assertEquals(listOf(a), state.drawnLines.toList())
        assertEquals(listOf(b), state.drawnHistoryLines.toList())
        // Resetting drawn lines replaces them but leaves history alone, and candidates are reset
        // separately.
        state.onResetDrawnLines(listOf(c))
        state.onResetDrawnLineCandidate(listOf(a))
        assertEquals(listOf(c), state.drawnLines.toList())
        assertEquals(listOf(b), state.drawnHistoryLines.toList())
        assertEquals(listOf(a), state.drawnLineCandidates.toList())
        // Clear empties all three lists, so a following redo has nothing to restore.
        state.onClear()
        state.onRedo()
        assertTrue(state.drawnLines.isEmpty() && state.drawnHistoryLines.isEmpty())
        assertTrue(state.drawnLineCandidates.isEmpty())
    }

    @Test
    fun canvasStateNullTransformationsRestoreTheInitialOnes() {
        val state = DorredexCanvasState(10, DorredexCanvasInteractionType.Zoom)
        val initial = state.transformations
        // Passing null restores the transformations the state was created with.
        state.onUpdateTransformations(initial.copy(scale = 2f, rotation = 30f))
        state.onUpdateTransformations(null)
        assertEquals(initial, state.transformations)
    }

    @Test
    fun drawCanvasStateHistoryStartsWithTheInitialHistoryLinesAndClearEmptiesAll() {
        // Initial history lines are available to redo from the start, so the first redo appends b
        // after a.
        val state = DorredexDrawCanvasState(
            initialLines = listOf(a),
            initialHistoryLines = listOf(b),
            initialEraserCenter = DorredexOffset(1, 1),
        )
        state.onRedo()
        assertEquals(listOf(a, b), state.currentLines.toList())
        assertTrue(state.historyLines.isEmpty())
        state.onUndo()
        assertEquals(listOf(a), state.currentLines.toList())
        assertEquals(listOf(b), state.historyLines.toList())
        // The candidate is added straight to the list. Clear then empties lines, candidates and
        // history and nulls the eraser center, so the redo after it restores nothing.
        state.currentLineCandidates.add(c)
        state.onClear()
        state.onRedo()
        assertTrue(state.currentLines.isEmpty() && state.currentLineCandidates.isEmpty())
        assertNull(state.eraserCenter.value)
    }

    @Test
    fun drawCanvasStateNullTransformationsRestoreInitialValuesAndResetKeepsTheOrigin() {
        // Reset returns scale, rotation and offset to the constructor's values but leaves the
        // origin as last set. TransformOrigin.Center maps to DorredexTransformOrigin.center, and
        // null maps to zero.
        val state = DorredexDrawCanvasState(initialOffset = DorredexOffset(5, 5), initialScale = 2f, initialRotation = 10f)
        state.onChangeTransformationScale(3f)
        state.onChangeTransformationRotation(45f)
        state.onChangeTransformationOffset(DorredexOffset(1, 1))
        state.onChangeTransformationOrigin(TransformOrigin.Center)
        assertEquals(DorredexTransformOrigin.center, state.transformationOrigin.value)
        state.onResetAllTransformation()
        assertEquals(2f, state.transformationScale.floatValue)
        assertEquals(10f, state.transformationRotation.value)
        assertEquals(DorredexOffset(5, 5), state.transformationOffset.value)
        assertEquals(DorredexTransformOrigin.center, state.transformationOrigin.value)
        state.onChangeTransformationOrigin(null)
        assertEquals(DorredexTransformOrigin.zero, state.transformationOrigin.value)
    }

    @Test
    fun olderPointerModifiersDriveADrawCanvasState() {
        val state = DorredexDrawCanvasState()
        // Starts non-null, so the test can see the callback report null.
        var selected: DorredexOffset? = DorredexOffset.zero
        // Snapshot state, so assigning it recomposes the modifiers with the new translation.
        var translation by mutableStateOf(DorredexOffset.zero)
        rule.setContent {
            CompositionLocalProvider(LocalDensity provides Density(1f)) {
                Box(
                    Modifier.size(300.dp)
                        .zoomInput(
                            interactionType = { state.interactionType.value },
                            transformationScale = { state.transformationScale.floatValue },
                            transformationRotation = { state.transformationRotation.value },
                            translationAmount = { state.transformationOffset.value },
                            onChangeTransformationScale = state::onChangeTransformationScale,
                            onChangeTransformationRotation = state::onChangeTransformationRotation,
                            onChangeTransformationOffset = state::onChangeTransformationOffset,
                            onResetTransformations = state::onResetAllTransformation,
                        )
                        .canvasInput(
                            interactionType = { state.interactionType.value },
                            gridSpacing = 30,
                            eraserRadius = state.eraserRadius,
                            eraserCenter = { state.eraserCenter.value },
                            currentLines = state.currentLines,
                            currentLineCandidates = state.currentLineCandidates,
                            translationAmount = translation,
                            onChangeEraserCenter = state::onChangeEraserCenter,
                        )
                        .then(
                            if (state.interactionType.value != DorredexCanvasInteractionType.None) Modifier
                            else Modifier.selectGridCell(5, 30, translation) { selected = it }
                        )
                )
            }
        }
        // At spacing 30, 45 / 30 = 1.5 and 75 / 30 = 2.5 floor to column 1 and row 2. The callback
        // reports cell indices, not pixels.
        rule.onRoot().performTouchInput { click(Offset(45f, 75f)) }
        rule.waitForIdle()
        assertEquals(DorredexOffset(1, 2), selected)
        // x 200 gives column 6, past the 5 the modifier was given, so the callback receives null.
        rule.onRoot().performTouchInput { click(Offset(200f, 75f)) }
        rule.waitForIdle()
        assertNull(selected)
        // The translation is subtracted first. (45 - 30, 75 - 30) = (15, 45) gives column 0 and
        // row 1.
        translation = DorredexOffset(30, 30)
        rule.waitForIdle()
        rule.onRoot().performTouchInput { click(Offset(45f, 75f)) }
        rule.waitForIdle()
        assertEquals(DorredexOffset(0, 1), selected)
        translation = DorredexOffset.zero

        // Outside None mode, selectGridCell is not chained at all, so taps stop selecting.
        state.onChangeInteractionType(DorredexCanvasInteractionType.Brush)
        rule.waitForIdle()
        rule.onRoot().performTouchInput { swipe(Offset(50f, 150f), Offset(250f, 150f)) }
        rule.waitForIdle()
        assertTrue(state.currentLines.isNotEmpty())
        // A y translation of 30 maps the swipe at screen y 180 to a recorded y of 150.
        translation = DorredexOffset(0, 30)
        rule.waitForIdle()
        rule.onRoot().performTouchInput { swipe(Offset(50f, 180f), Offset(250f, 180f)) }
        rule.waitForIdle()
        assertEquals(150f, state.currentLines.last().end.y)
        translation = DorredexOffset.zero

        state.onChangeInteractionType(DorredexCanvasInteractionType.Eraser)
        rule.waitForIdle()
        // The center is set while the pointer is down and cleared on release. No remaining line
        // spans x 150 afterwards.
        rule.onRoot().performTouchInput { down(Offset(150f, 100f)); moveTo(Offset(150f, 130f)); moveTo(Offset(150f, 150f)) }
        rule.waitForIdle()
        assertNotNull(state.eraserCenter.value)
        rule.onRoot().performTouchInput { up() }
        rule.waitForIdle()
        assertNull(state.eraserCenter.value)
        assertTrue(state.currentLines.none { it.start.x <= 150f && it.end.x >= 150f })

        state.onChangeInteractionType(DorredexCanvasInteractionType.Zoom)
        rule.waitForIdle()
        // A long press takes the scale from 1 to 1.5, and a double tap resets it to 1.
        rule.onRoot().performTouchInput { longClick(Offset(150f, 150f)) }
        rule.waitForIdle()
        assertEquals(1.5f, state.transformationScale.floatValue)
        rule.onRoot().performTouchInput { doubleClick(Offset(150f, 150f)) }
        rule.waitForIdle()
        assertEquals(1f, state.transformationScale.floatValue)
    }
}
