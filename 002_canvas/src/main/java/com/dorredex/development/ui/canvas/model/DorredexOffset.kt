/*
 * Stores a serializable point and converts it to and from a Compose Offset.
 */
package com.dorredex.development.ui.canvas.model

import androidx.compose.ui.geometry.Offset
import kotlinx.serialization.Serializable

@Serializable
data class DorredexOffset(val x: Float, val y: Float) {
    companion object {
        val zero = DorredexOffset(0, 0)

        // Converts a Compose Offset into a serializable DorredexOffset
        val Offset.offset: DorredexOffset
            get() = DorredexOffset(x, y)
    }

    constructor(x:Int,y:Int):this(x.toFloat(),y.toFloat())

    val offset: Offset
        get() = Offset(x,y)

    /**
     * Uses Float division for each coordinate, so (3,5)/2 gives (1.5,2.5); an other of zero gives
     * Infinity, or NaN for a zero coordinate.
     */
    operator fun div(other: Int): DorredexOffset {
        return copy(x = x / other, y = y / other)
    }
}
