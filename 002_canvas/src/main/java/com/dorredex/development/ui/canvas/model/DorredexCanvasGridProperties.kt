/*
 * Describes a serializable square grid whose default values build on each other in declaration
 * order: spacing comes from size and lineCount, and end and dimensions come from spacing, so
 * overriding spacing also moves those defaults.
 */
package com.dorredex.development.ui.canvas.model

import kotlin.math.roundToInt
import kotlinx.serialization.Serializable

@Serializable
data class DorredexCanvasGridProperties(
    val size: DorredexSize,
    val lineCount: Int,
    val spacing: Int = size.spacing(lineCount).roundToInt(),
    val center: DorredexOffset = size.center,
    val start: Int = 0,
    val end: Int = spacing * lineCount,
    val dimensions: DorredexDimensions = DorredexDimensions(spacing, start..end),
) {
    val spacingSize = DorredexSize(spacing)

    /**
     * Step 3 with spacing 20 gives offset 60f, so xLine runs vertically at x=60 from y=0 to
     * size.span, and yLine runs horizontally at y=60 across the same span.
     */
    fun gridLine(step: Int) = (step * spacing).toFloat().let { offsetStart ->
        DorredexGridLinePair(
            xLine = DorredexLine(
                start = DorredexOffset(offsetStart, 0f),
                end = DorredexOffset(offsetStart, size.span),
            ),
            yLine = DorredexLine(
                start = DorredexOffset(0f, offsetStart),
                end = DorredexOffset(size.span, offsetStart),
            ),
        )
    }
}
