/*
 * Turns a grid coordinate into a square cell, placed at the coordinate scaled by spacing, with
 * both sides equal to spacing.
 */
package com.dorredex.development.ui.canvas.operators

import com.dorredex.development.ui.canvas.model.DorredexCell
import com.dorredex.development.ui.canvas.model.DorredexOffset
import com.dorredex.development.ui.canvas.model.DorredexSize

fun DorredexOffset.cell(spacing: Float): DorredexCell {
    // For example, offset (2, 3) with spacing 10 gives position (20, 30).
    val pos = DorredexOffset(this.x * spacing, this.y * spacing)
    val size = DorredexSize(spacing, spacing)
    return DorredexCell(pos, size)
}
