/*
 * Pairs a nullable line with a separate list of lines, compared by value.
 */
package com.dorredex.development.ui.canvas.model

data class DorredexSegmentedLine(
    val line: DorredexLine?,
    val segmentedLines: List<DorredexLine>
)
