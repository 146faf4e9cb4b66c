package com.dorredex.development.ui.canvas.operators

import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset
import com.dorredex.development.ui.canvas.model.DorredexOffset.Companion.toDorredexOffset

/**
 * Yields exactly one offset per line, in input order, via snapNearest.
 */
fun List<DorredexLine>.convertAndNapToNearest(stepSize: Float): List<DorredexOffset> {
    return map { line ->
        snapNearest(line, stepSize).toDorredexOffset()
    }
}
