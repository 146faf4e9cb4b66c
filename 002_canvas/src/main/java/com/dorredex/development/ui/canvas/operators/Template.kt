package com.dorredex.development.ui.canvas.operators

import androidx.compose.ui.geometry.Offset
import com.dorredex.development.ui.canvas.model.DorredexCanvasGridProperties
import com.dorredex.development.ui.canvas.model.DorredexLayout
import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset

/**
 * Generate a list of [DorredexLine] objects to represent a grid template based on the provided layout.
 * The template represents a grid with vertical and horizontal lines.
 *
 * @param layout The [DorredexLayout] object defining the width and length of the template.
 *
 * @return A list of [DorredexLine] objects forming the template grid.
 */
fun DorredexCanvasGridProperties.generateTemplate(layout: DorredexLayout): List<DorredexLine> {
    val lines = mutableListOf<DorredexLine>()
    // A grid of width cells needs width + 1 vertical lines; width 3 gives lines at x = 0, 1, 2 and
    // 3 times spacing.
    val adjustedLayoutWidth = layout.width + 1
    val adjustedLayoutLength = layout.length + 1

    // Vertical lines
    for (i in 0 until adjustedLayoutWidth) {
        // Each line is split into one segment per cell; width 3, length 2 gives 4 × 2 = 8 vertical
        // segments.
        for (j in 0 until adjustedLayoutLength - 1) {
            val startOffset = DorredexOffset(i * spacing, j * spacing)
            val endOffset = DorredexOffset(i * spacing, (j + 1) * spacing)
            lines.add(DorredexLine(startOffset, endOffset))
        }
    }

    // Horizontal lines
    for (i in 0 until adjustedLayoutLength) {
        for (j in 0 until adjustedLayoutWidth - 1) {
            // Horizontal segments start at the higher x and end at the lower one, the reverse of
            // the vertical ones.
            val startOffset = DorredexOffset((j + 1) * spacing, i * spacing)
            val endOffset = DorredexOffset(j * spacing, i * spacing)
            lines.add(DorredexLine(startOffset, endOffset))
        }
    }

    return lines
}

/**
 * Adjusts a list of [DorredexLine] objects to be centered based on the provided [DorredexLayout],
 * span, and grid spacing.
 *
 * @param layout The [DorredexLayout] used to calculate the centering offset.
 * @param span The overall span of the template.
 * @param gridSpacing The spacing between grid lines.
 *
 * @return A new list of [DorredexLine] objects with adjusted positions for centering.
 */
fun List<DorredexLine>.adjustToCenter(layout: DorredexLayout, span: Float, gridSpacing: Int): List<DorredexLine> {
    // With span 500, width 4 and spacing 50, every line shifts right by (500 - 200) / 2 = 150.
    return this.map { dorredexLine ->
        val adjustX = (span - layout.width * gridSpacing) / 2
        // A grid larger than span gives a negative offset, so it overflows equally on both sides.
        val adjustY = (span - layout.length * gridSpacing) / 2
        dorredexLine.plus(Offset(adjustX, adjustY))
    }
}

/**
 * Generates an adjusted template based on the provided [DorredexLayout],
 * adjusting for centering, span, and grid spacing.
 *
 * @param layout The [DorredexLayout] used to generate the template.
 *
 * @return A new list of [DorredexLine] objects with adjustments for centering.
 */
fun DorredexCanvasGridProperties.generateAdjustedTemplate(layout: DorredexLayout): List<DorredexLine> {
    // size.span centres both axes, so the target area is treated as square.
    return this.generateTemplate(layout).adjustToCenter(layout, size.span, spacing)
}
