package com.dorredex.development.ui.canvas.operators

import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset

// Merges lines sharing a start x into one vertical line spanning their start y range
fun List<DorredexLine>.groupByOffsetX(): List<DorredexLine> {
    // Only start points count; end points are ignored. A group whose starts coincide collapses to
    // a point and is dropped.
    return this
        .groupBy { line -> line.start.x }
        .map { (alignedX, group) ->
            DorredexLine(
                start = DorredexOffset(alignedX, group.minOf { it.start.y }),
                end = DorredexOffset(alignedX, group.maxOf { it.start.y }),
            )
        }
        .filter { line ->
            line.start != line.end
        }
}

// Merges lines sharing a start y into one horizontal line spanning their start x range
fun List<DorredexLine>.groupByOffsetY(): List<DorredexLine> {
    return this
        .groupBy { line -> line.start.y }
        .map { (alignedY, group) ->
            DorredexLine(
                start = DorredexOffset(group.minOf { it.start.x }, alignedY),
                end = DorredexOffset(group.maxOf { it.start.x }, alignedY),
            )
        }
        .filter { line ->
            line.start != line.end
        }
}

/**
 * Vertical merges come first, then horizontal; one line can feed both.
 */
fun List<DorredexLine>.groupByOffset(): List<DorredexLine> {
    return groupByOffsetX() + groupByOffsetY()
}
