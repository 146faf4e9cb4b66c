/*
 * Snaps each line's start point to a grid of stepSize spacing and returns only those points,
 * dropping the line ends.
 */
package com.dorredex.development.ui.canvas.operators

import androidx.compose.ui.geometry.Offset
import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset
import com.dorredex.development.ui.canvas.model.DorredexOffset.Companion.offset
import kotlin.math.round

/**
 * One offset per line, in order, with duplicates kept; a zero stepSize gives NaN coordinates.
 */
fun List<DorredexLine>.convertAndSnapToNearest(stepSize: Float): List<DorredexOffset> {
    // With stepSize 10, a start at (14, 25) becomes (10, 20), because round sends halves to the
    // even integer.
    return map { line ->
        snapNearest(line, stepSize).offset
    }
}

/**
 * The line's start snapped to the nearest multiple of stepSize on each axis.
 */
internal fun snapNearest(line: DorredexLine, stepSize: Float): Offset = Offset(
    x = round(line.start.x / stepSize) * stepSize,
    y = round(line.start.y / stepSize) * stepSize,
)
