/*
 * Immutable set of canvas colors: eraser, drawing, draw candidate, two grid cell shades and two
 * grid line colors.
 */
package com.dorredex.development.ui.canvas.model

import androidx.compose.ui.graphics.Color

data class DorredexCanvasColors(
    val eraserColor: Color,
    val drawColor: Color,
    val drawCandidateColor: Color,
    val gridCellColor: Color,
    val gridCellAltColor: Color,
    val gridLineColor: Color,
    val gridLineStepColor: Color,
)
