/*
 * Wraps a private list of lines and exposes that same list as values.
 */
package com.dorredex.development.ui.canvas.model

data class DorredexSegmentedLineGroup(
    private val group: List<DorredexLine>
) {
    val values = group
}
