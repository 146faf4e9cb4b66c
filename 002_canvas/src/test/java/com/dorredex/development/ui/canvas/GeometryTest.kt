/*
 * Pure unit tests of the canvas geometry helpers, with no composition involved. They cover
 * splitting lines where they cross, cutting point runs into segments, skipping duplicate lines,
 * building templates, merging aligned lines, hit tests, cell positions, size measures and snapping
 * to a spacing. Each case pins one worked input to its exact output, so the expected lists also
 * fix the order in which the helpers emit lines.
 */
package com.dorredex.development.ui.canvas

import androidx.compose.ui.geometry.Offset
import com.dorredex.development.ui.canvas.model.DorredexCanvasGridProperties
import com.dorredex.development.ui.canvas.model.DorredexCell
import com.dorredex.development.ui.canvas.model.DorredexDimensions
import com.dorredex.development.ui.canvas.model.DorredexLayout
import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset
import com.dorredex.development.ui.canvas.model.DorredexPosition
import com.dorredex.development.ui.canvas.model.DorredexSize
import com.dorredex.development.ui.canvas.operators.convertAndSnapToNearest
import com.dorredex.development.ui.canvas.operators.divideAndAddLine
import com.dorredex.development.ui.canvas.operators.extractLineSegments
import com.dorredex.development.ui.canvas.operators.generateAdjustedTemplate
import com.dorredex.development.ui.canvas.operators.generateTemplate
import com.dorredex.development.ui.canvas.operators.groupByOffset
import com.dorredex.development.ui.canvas.operators.isPointInsidePolygon
import com.dorredex.development.ui.canvas.operators.snapToCeil
import com.dorredex.development.ui.canvas.operators.snapToFloor
import com.dorredex.development.ui.canvas.operators.snapToNear
import com.dorredex.development.ui.canvas.operators.updateLinesOnPlane
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GeometryTest {
    private fun line(x1: Int, y1: Int, x2: Int, y2: Int) =
        DorredexLine(DorredexOffset(x1, y1), DorredexOffset(x2, y2))

    private fun point(x: Int, y: Int) = DorredexOffset(x, y)

    /**
     * A closed 10 by 10 outline, used as the polygon for the hit tests.
     */
    private val square = listOf(line(0, 0, 10, 0), line(10, 0, 10, 10), line(10, 10, 0, 10), line(0, 10, 0, 0))

    @Test
    fun divideAndAddLineSplitsCrossedLinesAtTheCrossing() {
        val lines = mutableListOf(line(0, 0, 10, 0), line(20, 0, 30, 0))
        // The vertical line at x 5 crosses only the first horizontal. That line is replaced in
        // place by its two halves, the untouched line keeps its slot, and the new line is appended
        // already split at y 0.
        lines.divideAndAddLine(line(5, -5, 5, 5))
        assertEquals(
            listOf(
                line(0, 0, 5, 0), line(5, 0, 10, 0), line(20, 0, 30, 0),
                line(5, -5, 5, 0), line(5, 0, 5, 5)
            ),
            lines
        )
        // A line that ends on another splits that one only; one through a shared end splits none.
        assertEquals(
            listOf(line(0, 0, 10, 0), line(10, 0, 20, 0), line(10, 0, 10, 10)),
            mutableListOf(line(0, 0, 20, 0)).divideAndAddLine(line(10, 0, 10, 10))
        )
        assertEquals(
            listOf(line(0, 0, 10, 0), line(10, 0, 10, 10)),
            mutableListOf(line(0, 0, 10, 0)).divideAndAddLine(line(10, 0, 10, 10))
        )
        // Parallel and diagonal cases.
        assertEquals(
            listOf(line(0, 0, 10, 0), line(0, 5, 10, 5)),
            mutableListOf(line(0, 0, 10, 0)).divideAndAddLine(line(0, 5, 10, 5))
        )
        // The diagonals cross at (5, 5). Both split there, the existing one first and then the
        // added one.
        assertEquals(
            listOf(line(0, 0, 5, 5), line(5, 5, 10, 10), line(0, 10, 5, 5), line(5, 5, 10, 0)),
            mutableListOf(line(0, 0, 10, 10)).divideAndAddLine(line(0, 10, 10, 0))
        )
    }

    @Test
    fun extractLineSegmentsBreaksAtGapsOverFifty() {
        // A gap over 50 starts a new segment. 20 to 100 is 80 and 100 to 200 is 100, so the lone
        // 100 becomes a zero-length segment. 200 to 250 is exactly 50 and stays joined, and the
        // repeated (0, 0) adds nothing.
        assertEquals(
            listOf(line(0, 0, 20, 0), line(100, 0, 100, 0), line(200, 0, 250, 0)),
            extractLineSegments(
                listOf(point(0, 0), point(0, 0), point(10, 0), point(20, 0), point(100, 0), point(200, 0), point(250, 0))
            )
        )
        assertTrue(extractLineSegments(emptyList()).isEmpty())
    }

    @Test
    fun updateLinesOnPlaneAddsNewLinesOnly() {
        val lines = mutableListOf(line(0, 0, 10, 0))
        // A line equal to an existing one but running the other way counts as present and is not
        // added.
        updateLinesOnPlane(lines, line(10, 0, 0, 0))
        assertEquals(listOf(line(0, 0, 10, 0)), lines)
        updateLinesOnPlane(lines, line(0, 0, 0, 10))
        assertEquals(listOf(line(0, 0, 10, 0), line(0, 0, 0, 10)), lines)
    }

    @Test
    fun templatesHaveOneSegmentPerCellSideAndAreCentred() {
        // A 500 size with 10 lines gives a spacing of 50. Width 3 spans x to 150 and length 2
        // spans y to 100. There are 4 vertical lines of 2 segments and 3 horizontal lines of 3
        // segments, 17 in all.
        val grid = DorredexCanvasGridProperties(DorredexSize(500), 10)
        val template = grid.generateTemplate(DorredexLayout(width = 3, length = 2))
        assertEquals(4 * 2 + 3 * 3, template.size)
        assertEquals(line(0, 0, 0, 50), template.first())
        assertEquals(line(150, 100, 100, 100), template.last())
        val centred = grid.generateAdjustedTemplate(DorredexLayout(width = 3, length = 2))
        // Centring offsets by (500 - 150) / 2 = 175 and (500 - 100) / 2 = 200.
        assertEquals(line(175, 200, 175, 250), centred.first())
    }

    @Test
    fun groupByOffsetMergesLinesAlignedByTheirStart() {
        // Lines on the same axis merge into one running from the first line's start to the last
        // line's start. Starts 0 and 20 on x 0 give (0, 0) to (0, 20), and starts 0 and 10 on y 5
        // give (0, 5) to (10, 5).
        assertEquals(
            listOf(line(0, 0, 0, 20), line(0, 5, 10, 5)),
            listOf(line(0, 0, 0, 10), line(0, 20, 0, 30), line(0, 5, 3, 5), line(10, 5, 15, 5)).groupByOffset()
        )
    }

    @Test
    fun pointInsidePolygonAndDimensionBounds() {
        assertTrue(isPointInsidePolygon(Offset(5f, 5f), square))
        assertFalse(isPointInsidePolygon(Offset(15f, 5f), square))

        // Without detectLineBound only the range counts, so (50, 50) is in bounds though outside
        // the square.
        val ranged = DorredexDimensions(10, 0..100)
        assertTrue(ranged.inBounds(Offset(50f, 50f), square))
        assertFalse(ranged.inBounds(Offset(150f, 50f), square))
        // With detectLineBound the square also has to contain the point, so (50, 50) is out even
        // though it lies within both ranges.
        val outlined = DorredexDimensions(10, detectLineBound = true, xRange = 0..100, yRange = 0..100)
        assertTrue(outlined.inBounds(Offset(5f, 5f), square))
        assertFalse(outlined.inBounds(Offset(50f, 50f), square))
    }

    @Test
    fun cellPositionAndSubgrid() {
        val position = DorredexCell(DorredexOffset(60, 30), DorredexSize(20, 10)).position(3)
        assertEquals(3, position.row)
        assertEquals(3, position.column)
        assertEquals(5, DorredexPosition(row = 4, column = 7, subgridSize = 3).subgrid)
    }

    @Test
    fun sizeSpanCentreAndSpacing() {
        // Span is the shorter side, capped at 1000, and the centre offset is where that square
        // starts. (500 - 300) / 2 = 100, and 300 / 10 gives a spacing of 30.
        val size = DorredexSize(500, 300)
        assertEquals(300f, size.span)
        assertEquals(DorredexOffset(100, 0), size.center)
        assertEquals(30f, size.spacing(10))
        val large = DorredexSize(1234, 2345)
        assertEquals(1000f, large.span)
        // (1234 - 1000) / 2 = 117 and (2345 - 1000) / 2 = 672.5.
        assertEquals(DorredexOffset(117f, 672.5f), large.center)
    }

    @Test
    fun snappingRoundsDownUpAndToTheNearestEvenMultiple() {
        // Floor goes toward negative infinity, so -5 becomes -10, not 0.
        assertEquals(point(10, -10), Offset(14f, -5f) snapToFloor 10)
        assertEquals(point(20, 10), Offset(14f, 5f).snapToCeil(10))
        // Ties go to the even multiple: 1.5 rounds to 2 and 2.5 rounds to 2, so both 15 and 25
        // become 20.
        assertEquals(point(20, 20), Offset(15f, 25f) snapToNear 10)
        // Snapping a line snaps both ends. 16 gives 20, 4 gives 0 and 26 gives 30.
        assertEquals(line(10, 20, 0, 30), line(14, 16, 4, 26).snapToNear(10))
        assertEquals(line(10, 10, 0, 20), line(14, 16, 4, 26).snapToFloor(10))
        assertEquals(line(20, 20, 10, 30), line(14, 16, 4, 26).snapToCeil(10))
        // Only each line's start is kept, snapped: (14, 16) becomes (10, 20) and (31, 44) becomes
        // (30, 40).
        assertEquals(
            listOf(point(10, 20), point(30, 40)),
            listOf(line(14, 16, 0, 0), line(31, 44, 0, 0)).convertAndSnapToNearest(10f)
        )
    }
}
