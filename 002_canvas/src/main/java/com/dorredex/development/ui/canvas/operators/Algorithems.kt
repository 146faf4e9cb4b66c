package com.dorredex.development.ui.canvas.operators

import androidx.compose.ui.geometry.Offset
import com.dorredex.development.ui.canvas.model.DorredexLine

/**
 * Even-odd ray cast. A ray going right from point crosses the outline an odd number of times only
 * when the point is inside.
 */
public fun isPointInsidePolygon(
    point: Offset,
    segments: List<DorredexLine>
): Boolean {
    var crossings = 0

    val px = point.x
    val py = point.y

    // The half-open y test skips horizontal segments, so the division never sees y2 == y1.
    segments.forEach { line ->
        val (p1, p2) = line
        val x1 = p1.x
        val y1 = p1.y
        val x2 = p2.x
        val y2 = p2.y

        // Check if the segment straddles the horizontal line through the point
        if ((y1 <= py && py < y2) || (y2 <= py && py < y1)) {
            // Calculate the x-intersection of the line segment with the horizontal line
            if (px < (x2 - x1) * (py - y1) / (y2 - y1) + x1) {
                crossings++
            }
        }
    }

    return crossings % 2 == 1
}
