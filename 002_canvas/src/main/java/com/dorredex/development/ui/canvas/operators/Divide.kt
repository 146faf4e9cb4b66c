package com.dorredex.development.ui.canvas.operators

import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset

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
