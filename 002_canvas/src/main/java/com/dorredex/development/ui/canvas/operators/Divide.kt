package com.dorredex.development.ui.canvas.operators

import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset
import com.dorredex.development.ui.canvas.model.DorredexOffset.Companion.offset
import kotlin.math.abs

/**
 * Splits existing lines where newLine crosses them, then appends the pieces of newLine; mutates
 * and returns this list.
 */
fun MutableList<DorredexLine>.divideAndAddLine(newLine: DorredexLine): MutableList<DorredexLine> {
    val intersections = mutableListOf<DorredexOffset>()
    val modifications = mutableListOf<Pair<Int, List<DorredexLine>>>()
    
    forEachIndexed { index, existingLine ->
        val offset = findIntersectionOffset(newLine, existingLine)
        if (offset != null) {
            intersections.add(offset)
            val dividedExisting = listOf(offset).divideLine(existingLine)
            // One piece means isPointOnLine rejected the offset, so the line stays unchanged.
            if (dividedExisting.size > 1) {
                modifications.add(Pair(index, dividedExisting))
            }
        }
    }

    // modification removes and inserts n new lines from the divide operation, so we need to keep the indexes correct
    modifications.reversed().forEach { (index, dividedLines) ->
        if (index < size) {
            removeAt(index)
            addAll(index, dividedLines)
        }
    }

    val dividedNewLine = intersections.divideLine(newLine)
    addAll(dividedNewLine)
    return this
}

fun List<DorredexOffset>.divideLine(line: DorredexLine): List<DorredexLine> {
    // Sorting by distance from start keeps pieces contiguous: crossings at 2 and 5 on a 0..8 line
    // give 0-2, 2-5, 5-8.
    val relevantIntersections = this
        .filter { offset -> isPointOnLine(line, offset) }
        .sortedBy { offset ->
            offset.distanceBetween(line.start)
        }

    if (relevantIntersections.isEmpty()) return listOf(line)

    val dividedLines = mutableListOf<DorredexLine>()
    var currentStart = line.start

    for (intersection in relevantIntersections) {
        dividedLines.add(DorredexLine(currentStart, intersection))
        currentStart = intersection
    }

    dividedLines.add(DorredexLine(currentStart, line.end))

    return dividedLines
}

internal fun DorredexOffset.distanceBetween(other: DorredexOffset): Float =
    (offset - other.offset).getDistance()

/**
 * Where the two segments cross, or null when they don't meet or are parallel (a collinear overlap
 * has no single crossing). A crossing at an end of either segment counts.
 */
internal fun findIntersectionOffset(first: DorredexLine, second: DorredexLine): DorredexOffset? {
    val (p1, q1) = first.start.offset to first.end.offset
    val (p2, q2) = second.start.offset to second.end.offset
    // Each segment's ends must lie on different sides of the other, or one of them on it.
    if (orientationOffset(p1, q1, p2) == orientationOffset(p1, q1, q2) ||
        orientationOffset(p2, q2, p1) == orientationOffset(p2, q2, q1)
    ) return null

    val r = q1 - p1
    val s = q2 - p2
    val t = ((p2.x - p1.x) * s.y - (p2.y - p1.y) * s.x) / (r.x * s.y - r.y * s.x)
    return (p1 + r * t).offset
}

/**
 * True for a point between the line's ends, not on either end, within a small tolerance for the
 * rounding of computed crossings.
 */
internal fun isPointOnLine(line: DorredexLine, point: DorredexOffset): Boolean {
    val toStart = point.distanceBetween(line.start)
    val toEnd = point.distanceBetween(line.end)
    return toStart > ON_LINE_TOLERANCE && toEnd > ON_LINE_TOLERANCE &&
            abs(toStart + toEnd - calculateLineLength(line)) <= ON_LINE_TOLERANCE
}

private const val ON_LINE_TOLERANCE = 0.01f
