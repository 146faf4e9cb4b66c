/*
 * Holds grid spacing and optional x and y ranges, and decides whether an offset is in bounds:
 * inBounds needs the offset to fall inside both ranges and, when detectLineBound is set, inside
 * the polygon formed by the given segments.
 */
package com.dorredex.development.ui.canvas.model

import androidx.compose.ui.geometry.Offset
import com.dorredex.development.ui.canvas.operators.isPointInsidePolygon
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Represents the `spacing` and dimensions of the UI
 * and a function to detect if provided offset is within bounds
 */
@Serializable
data class DorredexDimensions(
    val spacing: Int,
    val detectLineBound: Boolean = false, //false by default
    @Transient
    val xRange: IntRange? = null,
    @Transient
    val yRange: IntRange? = null
){
    /**
     * Applies one range to both axes and leaves detectLineBound false.
     */
    constructor(spacing: Int, range: IntRange): this(
        spacing = spacing,
        xRange = range,
        yRange = range,
    )

    fun detectBounds(offset: Offset): Boolean{
        if(xRange != null && yRange != null){
            // toInt truncates toward zero, so x = -0.5 becomes 0 and passes a 0..10 range.
            return yRange.contains(offset.y.toInt())
                    && xRange.contains(offset.x.toInt())
        }
        // Transient ranges fall back to null after deserialization, which puts every offset out of
        // bounds.
        return false
    }

    fun detectLineBounds(offset: Offset,segments: List<DorredexLine>): Boolean{
        if(detectLineBound){
            return isPointInsidePolygon(offset, segments)
        }
        // With polygon detection off, the segments are ignored and only the ranges decide.
        return true
    }

    fun inBounds(offset: Offset, segments: List<DorredexLine>): Boolean{
        return detectBounds(offset) && detectLineBounds(offset,segments)
    }
}
