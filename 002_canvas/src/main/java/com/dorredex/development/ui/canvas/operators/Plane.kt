/*
 * Adds a line unless one on the same plane with the same endpoints is already listed, and keeps
 * the longer of a matching pair.
 */
package com.dorredex.development.ui.canvas.operators

import com.dorredex.development.ui.canvas.model.DorredexLine

fun updateLinesOnPlane(allLines: MutableList<DorredexLine>, newLine: DorredexLine) {
    val newLineLength = calculateLineLength(newLine)
    val plane = determinePlane(newLine)

    // Endpoints may match in either order, so a reversed copy counts as a duplicate.
    val existingLineIndex = allLines.indexOfFirst {
        determinePlane(it) == plane && (it.start == newLine.start && it.end == newLine.end
                || it.start == newLine.end && it.end == newLine.start)
    }

    if (existingLineIndex != -1) {
        val existingLineLength = calculateLineLength(allLines[existingLineIndex])
        if (newLineLength > existingLineLength) {
            allLines[existingLineIndex] = newLine
        }
    } else {
        allLines.add(newLine)
    }
}

/**
 * NaN marks the free coordinate. Pair compares boxed Floats, where NaN equals NaN, so all diagonal
 * lines share one key.
 */
private fun determinePlane(line: DorredexLine): Pair<Float, Float> {
    return if (line.start.x == line.end.x) Pair(line.start.x, Float.NaN) // Vertical line
    else if (line.start.y == line.end.y) Pair(Float.NaN, line.start.y) // Horizontal line
    else Pair(Float.NaN, Float.NaN) // Diagonal line
}

internal fun calculateLineLength(line: DorredexLine): Float = line.start.distanceBetween(line.end)
