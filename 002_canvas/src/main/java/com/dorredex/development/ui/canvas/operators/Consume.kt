/*
 * Turns one drag event into a segment and appends it to the receiver list. Subtracting the
 * translation maps screen positions into untranslated canvas space.
 */
package com.dorredex.development.ui.canvas.operators

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset.Companion.offset

public fun MutableList<DorredexLine>.consumeLine(
    change: PointerInputChange,
    dragAmount: Offset,
    translationAmount: Offset
){
    // Consuming the change keeps other gesture handlers from acting on it.
    change.consume()

    // With position (50,50), drag (5,0) and translation (10,10), start is (35,40) and end is
    // (40,40).
    val start = change.position - dragAmount - translationAmount
    val end = change.position - translationAmount

    val line = DorredexLine.defaultDorredexLine(
        start = start.offset,
        end = end.offset
    )

    add(line)
}
