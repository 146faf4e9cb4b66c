/*
 * Drives DorredexCanvas end to end in a Compose test rule. Each test builds a state, composes the
 * canvas, sends touch or mouse input at grid coordinates, and then checks both the state's lists
 * and pixels captured from the root. Every color role is distinct, so a single pixel tells which
 * layer drew there. Changes made from outside, to the state or to showGrid, are followed by
 * waitForIdle so the captured frame reflects them.
 */
package com.dorredex.development.ui.canvas

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.click
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.dorredex.development.ui.canvas.component.DorredexCanvas
import com.dorredex.development.ui.canvas.component.DorredexCanvasWithDrawScope
import com.dorredex.development.ui.canvas.model.DorredexCanvasColors
import com.dorredex.development.ui.canvas.model.DorredexCanvasEraserProperties
import com.dorredex.development.ui.canvas.model.DorredexCanvasGridConfigurations
import com.dorredex.development.ui.canvas.model.DorredexCanvasInteractionType
import com.dorredex.development.ui.canvas.model.DorredexCanvasProperties
import com.dorredex.development.ui.canvas.model.DorredexCanvasState
import com.dorredex.development.ui.canvas.model.DorredexCell
import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset
import com.dorredex.development.ui.canvas.model.DorredexSize
import com.dorredex.development.ui.canvas.model.DorredexTransformOrigin
import com.dorredex.development.ui.canvas.operators.rememberDorredexDrawCanvasState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

/**
 * The canvas's jobs through DorredexCanvas and a state, as a caller wires them. The box is
 * 500 x 300 px, so the grid spans 300 px from (100, 0), and 10 grid lines give a spacing of 30.
 */
class CanvasTest {
    /**
     * A single rule hosts the content, and each test calls setContent once, either through
     * setCanvas or directly.
     */
    @get:Rule
    val rule = createComposeRule()

    /**
     * One color per role, so assertColor can tell the stroke, candidate, eraser, selected cell,
     * hovered cell, grid line and step line apart.
     */
    private val colors = DorredexCanvasColors(
        eraserColor = Color.Magenta,
        drawColor = Color.Black,
        drawCandidateColor = Color.Green,
        gridCellColor = Color.Blue,
        gridCellAltColor = Color.Yellow,
        gridLineColor = Color.Red,
        gridLineStepColor = Color.Cyan,
    )
    /**
     * This is snapshot state read inside setCanvas's content, so flipping it after composition
     * recomposes the canvas with shouldShowGridLine changed.
     */
    private var showGrid by mutableStateOf(true)

    /**
     * Passes grid line color Red at width 2, with step lines in Cyan every step lines, and a
     * stroke width of 12. The default step is only used by tests that never check for Cyan.
     */
    private fun setCanvas(
        state: DorredexCanvasState,
        step: Int = 0,
        modifier: Modifier = Modifier.size(500.dp, 300.dp),
    ) = rule.setContent {
        // Density 1 makes dp equal pixels, so the 500 by 300 box is 500 by 300 px and the 100 px
        // offsets in at and assertColor line up with the grid.
        CompositionLocalProvider(LocalDensity provides Density(1f)) {
            DorredexCanvas(
                modifier = modifier,
                canvasState = state,
                colors = colors,
                canvasProperties = DorredexCanvasProperties(strokeWidth = 12f, shouldShowGridLine = showGrid),
                canvasGridConfigurations = DorredexCanvasGridConfigurations(Color.Red, 2f, step, Color.Cyan),
            )
        }
    }

    /** A point given in grid coordinates, on the screen. */
    private fun at(x: Int, y: Int) = Offset(100f + x, y.toFloat())

    /**
     * Captures the whole root for every call and reads one pixel, shifted right by the grid's 100
     * px left edge. Each channel must match within 0.05, and alpha must exceed 0.9 so a faint
     * blend does not pass.
     */
    private fun assertColor(expected: Color, x: Int, y: Int) {
        val actual = rule.onRoot().captureToImage().toPixelMap()[100 + x, y]
        val close = { a: Float, b: Float -> kotlin.math.abs(a - b) < 0.05f }
        assertTrue(
            "pixel at grid ($x, $y) is $actual, not $expected",
            close(actual.red, expected.red) && close(actual.green, expected.green) &&
                    close(actual.blue, expected.blue) && actual.alpha > 0.9f
        )
    }

    /**
     * Compares exactly after forcing alpha to 1. Only a pixel with exactly the unexpected RGB
     * fails, whatever its opacity.
     */
    private fun assertNotColor(unexpected: Color, x: Int, y: Int) {
        val actual = rule.onRoot().captureToImage().toPixelMap()[100 + x, y]
        assertNotEquals(unexpected, actual.copy(alpha = 1f))
    }

    /**
     * The default size of 30 is the spacing of a 10-line grid on the 300 px span.
     */
    private fun cell(x: Int, y: Int, size: Int = 30) = DorredexCell(DorredexOffset(x, y), DorredexSize(size))

    private fun line(x1: Int, y1: Int, x2: Int, y2: Int) =
        DorredexLine(DorredexOffset(x1, y1), DorredexOffset(x2, y2))

    @Test
    fun gridDrawsLineCountPlusOneLinesWithStepLinesAndCanBeHidden() {
        setCanvas(DorredexCanvasState(10, DorredexCanvasInteractionType.None), step = 5)
        assertColor(Color.Red, 30, 100) // vertical line 1
        assertColor(Color.Red, 15, 30) // horizontal line 1
        assertColor(Color.Cyan, 0, 100) // lines 0, 5 and 10 are step lines, ten times as wide
        assertColor(Color.Cyan, 145, 100)
        assertColor(Color.Cyan, 300, 100) // the 11th line
        // (45, 45) is mid-cell, 15 px from the nearest lines at 30 and 60.
        assertNotColor(Color.Red, 45, 45)
        showGrid = false
        rule.waitForIdle()
        // Once hidden, neither the normal line at 30 nor the step line at 0 shows.
        assertNotColor(Color.Red, 30, 100)
        assertNotColor(Color.Cyan, 0, 100)
    }

    @Test
    fun theCallersPaddingAppliesOnce() {
        // 40 px each side leaves 420 px, so the grid still starts at x 100.
        setCanvas(
            DorredexCanvasState(10, DorredexCanvasInteractionType.None),
            step = 5,
            modifier = Modifier.size(500.dp, 300.dp).padding(horizontal = 40.dp),
        )
        assertColor(Color.Cyan, 0, 100)
        assertColor(Color.Red, 30, 100)
    }

    @Test
    fun brushDragAddsTheStrokeInGridCoordinates() {
        // Brush keeps raw pointer positions, not snapped ones. The stroke ends exactly at x 150,
        // and every piece stays on y 50.
        val state = DorredexCanvasState(10, DorredexCanvasInteractionType.Brush)
        setCanvas(state)
        rule.onRoot().performTouchInput { swipe(at(50, 50), at(150, 50)) }
        rule.waitForIdle()
        assertTrue(state.drawnLines.isNotEmpty())
        assertEquals(150f, state.drawnLines.last().end.x, 0.01f)
        assertTrue(state.drawnLines.all { it.start.y == 50f && it.end.y == 50f })
        // x 120 lies on the 12 px wide stroke along y 50, so the pixel is the draw color.
        assertColor(Color.Black, 120, 50)
    }

    @Test
    fun assistedBrushRunsOneSnappedCandidateAndKeepsItOnRelease() {
        // The stroke's ends snap to the nearest grid point at spacing 30. The start (16, 16)
        // becomes (30, 30) and the latest point (95, 62) becomes (90, 60). The intermediate (44,
        // 44) leaves no trace, so exactly one candidate exists while the pointer is down.
        val state = DorredexCanvasState(10, DorredexCanvasInteractionType.AssistedBrush)
        setCanvas(state)
        rule.onRoot().performTouchInput { down(at(16, 16)); moveTo(at(44, 44)); moveTo(at(95, 62)) }
        rule.waitForIdle()
        assertEquals(listOf(line(30, 30, 90, 60)), state.drawnLineCandidates.toList())
        // (60, 45) is the midpoint of the candidate from (30, 30) to (90, 60), drawn in the
        // candidate color.
        assertColor(Color.Green, 60, 45)
        // Releasing moves the candidate into drawnLines and empties the candidate list.
        rule.onRoot().performTouchInput { up() }
        rule.waitForIdle()
        assertEquals(listOf(line(30, 30, 90, 60)), state.drawnLines.toList())
        assertTrue(state.drawnLineCandidates.isEmpty())
        // Both ends nearest the same grid point: nothing is kept.
        rule.onRoot().performTouchInput { down(at(136, 136)); moveTo(at(163, 163)); up() }
        rule.waitForIdle()
        // 136 and 163 both round to 150 at spacing 30, so the second stroke would have zero length
        // and drawnLines still holds only the first line.
        assertEquals(listOf(line(30, 30, 90, 60)), state.drawnLines.toList())
    }

    @Test
    fun segmentedBrushKeepsTheStrokesDistinctSnappedPieces() {
        // The 500 ms swipe produces many move events, yet the result is the stroke cut at each
        // grid point between its snapped ends. 20 snaps to 30 and 130 snaps to 120, giving three
        // pieces of one spacing each, with no duplicates.
        val state = DorredexCanvasState(10, DorredexCanvasInteractionType.SegmentedBrush)
        setCanvas(state)
        rule.onRoot().performTouchInput { swipe(at(20, 60), at(130, 60), durationMillis = 500) }
        rule.waitForIdle()
        assertEquals(
            listOf(line(30, 60, 60, 60), line(60, 60, 90, 60), line(90, 60, 120, 60)),
            state.drawnLines.toList()
        )
        assertTrue(state.drawnLineCandidates.isEmpty())
    }

    @Test
    fun eraserFollowsThePointerAndRemovesTheLinesItTouches() {
        // Two full-height vertical lines at x 60 and x 240. The pointer ends at x 55, close to the
        // first line and far from the second.
        val state = DorredexCanvasState(10, DorredexCanvasInteractionType.Eraser)
        state.onResetDrawnLines(listOf(line(60, 0, 60, 300), line(240, 0, 240, 300)))
        setCanvas(state)
        rule.onRoot().performTouchInput { down(at(20, 150)); moveTo(at(40, 150)); moveTo(at(55, 150)) }
        rule.waitForIdle()
        // The eraser center is the last pointer position in grid coordinates: 55, not the screen's
        // 155.
        assertEquals(DorredexOffset(55, 150), state.eraserProperties.center)
        // (50, 150) is 5 px from the center, inside the eraser's drawn circle, so it shows the
        // eraser color.
        assertColor(Color.Magenta, 50, 150)
        // Erasing happens during the drag, before release, and only the touched line goes.
        assertEquals(listOf(line(240, 0, 240, 300)), state.drawnLines.toList())
        rule.onRoot().performTouchInput { up() }
        rule.waitForIdle()
        // Lifting the pointer clears the center to null, so the eraser is no longer shown.
        assertNull(state.eraserProperties.center)
    }

    @Test
    fun multiSelectorTogglesTappedCellsInsideTheGrid() {
        // A tap selects the cell containing it. (45, 45) falls in the cell at (30, 30). For (105,
        // 75), 105 / 30 = 3.5 and 75 / 30 = 2.5 floor to 3 and 2, giving the cell at (90, 60).
        val state = DorredexCanvasState(10, DorredexCanvasInteractionType.CellMultiSelector)
        setCanvas(state)
        rule.onRoot().performTouchInput { click(at(45, 45)) }
        rule.onRoot().performTouchInput { click(at(105, 75)) }
        rule.waitForIdle()
        assertEquals(listOf(cell(30, 30), cell(90, 60)), state.selectedCellList.toList())
        // A selected cell fills with gridCellColor.
        assertColor(Color.Blue, 35, 35)
        // Tapping a selected cell again removes it. The tap at x -50 lands in the 100 px margin
        // left of the grid and changes nothing.
        rule.onRoot().performTouchInput { click(at(45, 45)) }
        rule.onRoot().performTouchInput { click(at(-50, 50)) }
        rule.waitForIdle()
        assertEquals(listOf(cell(90, 60)), state.selectedCellList.toList())
    }

    @Test
    fun singleSelectorSelectsClearsAndMovesTheSelection() {
        // Single mode holds at most one cell. A second tap on it clears it, and a tap elsewhere
        // replaces it instead of adding to it.
        val state = DorredexCanvasState(10, DorredexCanvasInteractionType.CellSingleSelector)
        setCanvas(state)
        rule.onRoot().performTouchInput { click(at(45, 45)) }
        rule.waitForIdle()
        assertEquals(cell(30, 30), state.selectedCell)
        rule.onRoot().performTouchInput { click(at(45, 45)) }
        rule.waitForIdle()
        assertNull(state.selectedCell)
        rule.onRoot().performTouchInput { click(at(45, 45)) }
        rule.onRoot().performTouchInput { click(at(105, 75)) }
        rule.waitForIdle()
        assertEquals(cell(90, 60), state.selectedCell)
    }

    @Test
    fun hoveringInEitherSelectorModeShowsTheCandidateCell() {
        // A mouse move with no button pressed sets selectedCellCandidate to the hovered cell,
        // which is drawn in gridCellAltColor.
        val state = DorredexCanvasState(10, DorredexCanvasInteractionType.CellMultiSelector)
        setCanvas(state)
        rule.onRoot().performMouseInput { moveTo(at(45, 45)) }
        rule.waitForIdle()
        assertEquals(cell(30, 30), state.selectedCellCandidate)
        assertColor(Color.Yellow, 35, 35)
        // The mode switch takes effect without recomposing the test content, and hover still
        // tracks cells in single mode.
        state.onChangeInteractionType(DorredexCanvasInteractionType.CellSingleSelector)
        rule.waitForIdle()
        rule.onRoot().performMouseInput { moveTo(at(105, 75)) }
        rule.waitForIdle()
        assertEquals(cell(90, 60), state.selectedCellCandidate)
    }

    @Test
    fun zoomPinchesLongPressesAndDoubleTapsThroughTheGraphicsLayer() {
        val state = DorredexCanvasState(10, DorredexCanvasInteractionType.Zoom)
        val initial = state.transformations
        setCanvas(state)
        // The fingers start 100 px apart, at screen x 200 and 300, and end 200 px apart, at 150
        // and 350, so the scale roughly doubles. The test only requires more than 1.5.
        rule.onRoot().performTouchInput { pinch(at(100, 150), at(50, 150), at(200, 150), at(250, 150)) }
        rule.waitForIdle()
        val pinched = state.transformations.scale
        assertTrue(pinched > 1.5f)
        // A long press multiplies the current scale by 1.5 instead of setting it to 1.5.
        rule.onRoot().performTouchInput { longClick(at(150, 150)) }
        rule.waitForIdle()
        assertEquals(pinched * 1.5f, state.transformations.scale, 0.001f)
        // A double tap restores the transformations the state was created with, exactly.
        rule.onRoot().performTouchInput { doubleClick(at(150, 150)) }
        rule.waitForIdle()
        assertEquals(initial, state.transformations)
        state.onUpdateTransformations(initial.copy(offset = DorredexOffset(50, 0)))
        rule.waitForIdle()
        assertColor(Color.Red, 80, 150)
        assertNotColor(Color.Red, 30, 150)
    }

    @Test
    fun customDrawingGoesOnTopInGridCoordinates() {
        // The custom block draws in grid coordinates and on top of the lines. The 10 by 10 rect at
        // the grid origin, screen x 100, covers the stroke at y 5 up to x 10, while the stroke
        // still shows Black at x 15.
        val state = DorredexCanvasState(10, DorredexCanvasInteractionType.None)
        state.onResetDrawnLines(listOf(line(0, 5, 20, 5)))
        val brown = Color(0xFF804000)
        rule.setContent {
            CompositionLocalProvider(LocalDensity provides Density(1f)) {
                DorredexCanvasWithDrawScope(
                    modifier = Modifier.size(500.dp, 300.dp),
                    canvasState = state,
                    colors = colors,
                ) { it.drawRect(brown, topLeft = Offset.Zero, size = Size(10f, 10f)) }
            }
        }
        assertColor(brown, 5, 5)
        assertColor(Color.Black, 15, 5)
    }

    @Test
    fun gridLineCountChangesTheGridAndTheSpacingUsed() {
        val state = DorredexCanvasState(10, DorredexCanvasInteractionType.CellMultiSelector)
        setCanvas(state)
        state.onUpdateGridLineCount(5)
        rule.waitForIdle()
        assertColor(Color.Red, 60, 150)
        assertNotColor(Color.Red, 30, 150)
        rule.onRoot().performTouchInput { click(at(70, 70)) }
        rule.waitForIdle()
        assertEquals(listOf(cell(60, 60, 60)), state.selectedCellList.toList())
    }

    @Test
    fun changingTheInteractionTypeSwitchesTheGestureAtOnce() {
        // In None mode a swipe records nothing. After switching to Brush, the same swipe on the
        // same composed canvas draws.
        val state = DorredexCanvasState(10, DorredexCanvasInteractionType.None)
        setCanvas(state)
        rule.onRoot().performTouchInput { swipe(at(50, 50), at(150, 50)) }
        rule.waitForIdle()
        assertTrue(state.drawnLines.isEmpty())
        state.onChangeInteractionType(DorredexCanvasInteractionType.Brush)
        rule.waitForIdle()
        rule.onRoot().performTouchInput { swipe(at(50, 50), at(150, 50)) }
        rule.waitForIdle()
        assertTrue(state.drawnLines.isNotEmpty())
    }

    @Test
    fun savedStateComesBackWithItsValuesAndStillDraws() {
        // A registry with no restored values whose canSave check accepts everything. performSave
        // later collects whatever rememberDorredexDrawCanvasState registered in it.
        var registry by mutableStateOf(SaveableStateRegistry(null) { true })
        // Turning this off removes the canvas and its remembered state from composition, so
        // turning it back on must rebuild the state from the registry.
        var shown by mutableStateOf(true)
        lateinit var state: DorredexCanvasState
        // Records the list size read during composition, which shows whether recomposition sees
        // cells added after the restore.
        var composedCellCount = 0
        rule.setContent {
            if (shown) CompositionLocalProvider(
                LocalSaveableStateRegistry provides registry,
                LocalDensity provides Density(1f)
            ) {
                state = rememberDorredexDrawCanvasState()
                DorredexCanvas(modifier = Modifier.size(500.dp, 300.dp), canvasState = state, colors = colors)
                composedCellCount = state.selectedCellList.size
            }
        }
        // Keeps the first instance, so after the restore its values can be compared with those of
        // a different object.
        val saved = state
        val transformations = saved.transformations.copy(origin = DorredexTransformOrigin.center)
        val eraser = DorredexCanvasEraserProperties(25f, DorredexOffset(1, 2))
        // Resetting to two lines and undoing leaves the line at y 0 drawn and the line at y 30 in
        // history, so both lists must survive the save.
        rule.runOnIdle {
            saved.onChangeInteractionType(DorredexCanvasInteractionType.CellMultiSelector)
            saved.onResetDrawnLines(listOf(line(0, 0, 30, 0), line(0, 30, 30, 30)))
            saved.onUndo()
            saved.onResetDrawnLineCandidate(listOf(line(60, 0, 60, 30)))
        }
        // The grid still has 10 lines here, so this tap selects the 30 px cell at (30, 30) before
        // the line count changes to 5.
        rule.onRoot().performTouchInput { click(at(45, 45)) }
        rule.runOnIdle {
            saved.onUpdateGridLineCount(5)
            saved.onUpdateTransformations(transformations)
            saved.onUpdateEraserProperties(eraser)
        }
        // Values are saved before the content is removed, then handed to a fresh registry that the
        // recomposed state restores from.
        val values = registry.performSave()
        shown = false
        rule.waitForIdle()
        registry = SaveableStateRegistry(values) { true }
        shown = true
        rule.waitForIdle()

        // The restored state is a new object, so every equal value below came through the saved
        // values.
        assertNotEquals(System.identityHashCode(saved), System.identityHashCode(state))
        assertEquals(listOf(line(0, 0, 30, 0)), state.drawnLines.toList())
        assertEquals(listOf(line(0, 30, 30, 30)), state.drawnHistoryLines.toList())
        assertEquals(listOf(line(60, 0, 60, 30)), state.drawnLineCandidates.toList())
        assertEquals(listOf(cell(30, 30)), state.selectedCellList.toList())
        assertEquals(5, state.gridLineCount)
        assertEquals(transformations, state.transformations)
        assertEquals(eraser, state.eraserProperties)
        assertEquals(DorredexCanvasInteractionType.CellMultiSelector, state.interactionType)

        // After the restore the grid has 5 lines, spacing 60. (130, 130) selects the cell at (120,
        // 120) and (190, 70) the cell at (180, 60), for three cells with the restored one.
        rule.onRoot().performTouchInput { click(at(130, 130)) }
        rule.onRoot().performTouchInput { click(at(190, 70)) }
        rule.waitForIdle()
        // A count of 3 read during composition shows the restored list is still observed after the
        // restore.
        assertEquals(3, composedCellCount)
        assertColor(Color.Blue, 125, 125)
        state.onChangeInteractionType(DorredexCanvasInteractionType.Brush)
        rule.waitForIdle()
        // Brush also works after the restore. The stroke along y 250 from x 200 to 280 covers the
        // checked pixel at x 250.
        rule.onRoot().performTouchInput { swipe(at(200, 250), at(280, 250)) }
        rule.waitForIdle()
        assertColor(Color.Black, 250, 250)
    }
}
