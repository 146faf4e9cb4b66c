/*
 * Snaps coordinates to multiples of a grid spacing in three modes: floor, ceiling and nearest.
 * Each mode has a Float helper that divides by the base, rounds, and multiplies back. The Offset,
 * DorredexOffset and DorredexLine overloads build on those helpers, and a line snaps by snapping
 * its start and end separately.
 */
package com.dorredex.development.ui.canvas.operators

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.round

import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset

/**
 * Floor goes toward negative infinity, so with base 10, 27 gives 20 and -3 gives -10; base must be
 * nonzero because it is the divisor.
 */
internal fun Float.roundToFloor(
    base: Int
) = base * floor((this / base))

internal infix fun Offset.snapToFloor(
    spacing: Int
): DorredexOffset {
    val snappedX = x.roundToFloor(spacing)
    val snappedY = y.roundToFloor(spacing)
    return DorredexOffset(snappedX, snappedY)
}

/**
 * copy carries over any other DorredexOffset properties, while the Offset overload builds a fresh
 * value.
 */
internal fun DorredexOffset.snapToFloor(
    spacing: Int
): DorredexOffset {
    val snappedX = x.roundToFloor(spacing)
    val snappedY = y.roundToFloor(spacing)
    return copy(
        x = snappedX,
        y = snappedY
    )
}

internal fun DorredexLine.snapToFloor(
    spacing: Int
) = DorredexLine(
    start = start.snapToFloor(spacing),
    end = end.snapToFloor(spacing)
)

/**
 * Ceiling goes toward positive infinity: with base 10, 23 gives 30 and -27 gives -20.
 */
internal fun Float.roundToCeil(
    base: Int
) = base * ceil((this / base))

internal fun Offset.snapToCeil(
    spacing: Int
): DorredexOffset {
    val snappedX = x.roundToCeil(spacing)
    val snappedY = y.roundToCeil(spacing)
    return DorredexOffset(snappedX, snappedY)
}

internal fun DorredexOffset.snapToCeil(
    spacing: Int
): DorredexOffset {
    val snappedX = x.roundToCeil(spacing)
    val snappedY = y.roundToCeil(spacing)
    return copy(
        x = snappedX,
        y = snappedY
    )
}

internal fun DorredexLine.snapToCeil(
    spacing: Int
) = DorredexLine(
    start = start.snapToCeil(spacing),
    end = end.snapToCeil(spacing)
)

/**
 * round sends halves to the even multiple. With base 10, 15 gives 20 and 25 also gives 20.
 */
internal fun Float.roundToNear(
    base: Int
) = base * round((this / base))

/**
 * Rounds each side to the nearest multiple of base, whole pixels by default.
 */
internal fun Size.roundToNearest(base: Int = 1) = Size(width.roundToNear(base), height.roundToNear(base))

internal infix fun Offset.snapToNear(
    spacing: Int
): DorredexOffset {
    val snappedX = x.roundToNear(spacing)
    val snappedY = y.roundToNear(spacing)
    return DorredexOffset(snappedX, snappedY)
}

internal fun DorredexOffset.snapToNear(
    spacing: Int
): DorredexOffset {
    val snappedX = x.roundToNear(spacing)
    val snappedY = y.roundToNear(spacing)
    return copy(
        x = snappedX,
        y = snappedY
    )
}

/**
 * Raw lines whose ends fall near the same grid points snap to equal lines, which
 * snapDistinctCandidateLine then merges; with spacing 10, (4,6)-(21,9) becomes (0,10)-(20,10).
 */
internal infix fun DorredexLine.snapToNear(
    spacing: Int
) = DorredexLine(
    start = start.snapToNear(spacing),
    end = end.snapToNear(spacing)
)
