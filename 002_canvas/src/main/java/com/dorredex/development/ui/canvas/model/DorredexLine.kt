/*
 * Holds a serializable line segment as two DorredexOffset ends, and moves both ends together by a
 * Compose Offset.
 */
package com.dorredex.development.ui.canvas.model

import androidx.compose.ui.geometry.Offset
import com.dorredex.development.ui.canvas.model.DorredexOffset.Companion.offset
import kotlinx.serialization.Serializable

@Serializable
data class DorredexLine(val start: DorredexOffset, val end: DorredexOffset) {
    companion object {
        fun defaultDorredexLine(start: DorredexOffset, end: DorredexOffset) =
            DorredexLine(
                start = start,
                end = end
            )

        val zero = DorredexLine(DorredexOffset.zero, DorredexOffset.zero)
    }

    /**
     * Converts each end to a Compose Offset, adds value, then converts back, so start (1,2) plus
     * (3,4) becomes (4,6).
     */
    operator fun plus(value: Offset): DorredexLine = copy(
        start = start.offset.plus(value).offset,
        end = end.offset.plus(value).offset
    )
}
