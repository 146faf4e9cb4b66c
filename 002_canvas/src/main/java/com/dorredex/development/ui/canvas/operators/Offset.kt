/*
 * Provides the orientation and on-segment tests used to check whether line segments intersect.
 */
package com.dorredex.development.ui.canvas.operators

import androidx.compose.ui.geometry.Offset
import kotlin.math.max
import kotlin.math.min

fun orientationOffset(p: Offset, q: Offset, r: Offset): Int {
    val value = (q.y - p.y) * (r.x - q.x) - (q.x - p.x) * (r.y - q.y)
    if (value == 0f) return 0  // Collinear
    return if (value > 0) 1 else 2  // Clock or counterclock
}

/**
 * This only checks that q lies within the box spanned by p and r, so it shows q is on the segment
 * only for collinear points.
 */
fun onSegmentOffset(p: Offset, q: Offset, r: Offset): Boolean {
    return q.x <= max(p.x, r.x) && q.x >= min(p.x, r.x) &&
            q.y <= max(p.y, r.y) && q.y >= min(p.y, r.y)
}
