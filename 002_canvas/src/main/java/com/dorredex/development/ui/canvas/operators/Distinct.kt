package com.dorredex.development.ui.canvas.operators

import com.dorredex.development.ui.canvas.model.DorredexLine

/**
 * Snapping happens before distinct, so lines that round to the same grid points merge into one.
 */
internal infix fun Iterable<DorredexLine>.snapDistinctCandidateLine(
    spacing: Int
) = this
    .map { it.snapToNear(spacing) }
    .distinct() // Remove duplicate lines
    .filter { it.start != it.end } // Remove any lines that don't span between two grid points
