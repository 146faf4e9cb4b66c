/*
 * Serializable width and height that derive a square drawing span from the smaller side, the
 * offset that centres it, and the spacing of lines across it.
 */
package com.dorredex.development.ui.canvas.model

import androidx.compose.ui.geometry.Size
import com.dorredex.development.ui.canvas.operators.count
import com.dorredex.development.ui.canvas.operators.roundToFloor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlinx.serialization.Serializable

@Serializable
data class DorredexSize(
    private val width: Float,
    private val height: Float,
) {
    constructor(width: Int, height: Int)
            : this(width.toFloat(), height.toFloat())

    constructor(size: Int)
            : this(size.toFloat(), size.toFloat())

    val maxDimension: Float = max(width, height)

    val minDimension: Float = min(width, height)

    // Smaller dimension rounded down to its leading power of ten
    val span: Float = minDimension.roundToFloor((10f.pow(minDimension.count - 1)).toInt())

    /**
     * Leftover space on each axis once the square span is taken out.
     */
    val offset: DorredexOffset = DorredexOffset(
        x = width - span,
        y = height - span,
    )

    /**
     * Half of the leftover, so a span drawn from here sits centred.
     */
    val center: DorredexOffset = (offset / 2)

    /**
     * Float division, so a zero lineCount gives Infinity rather than throwing.
     */
    fun spacing(lineCount: Int) = span / lineCount

    val toSize: Size get() = Size(width, height)
}
