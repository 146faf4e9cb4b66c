/*
 * Tests whether a circle touches a line segment or a single point, and a touch exactly on the rim
 * counts as a hit.
 */
package com.dorredex.development.ui.canvas.operators

import androidx.compose.ui.geometry.Offset
import kotlin.math.pow
import kotlin.math.sqrt

internal fun checkCircleSegmentIntersection(
    circleCenter: Offset,
    circleRadius: Float,
    segmentStart: Offset,
    segmentEnd: Offset
): Boolean {
    val segmentLengthX = (segmentEnd.x - segmentStart.x)
    val segmentLengthY = (segmentEnd.y - segmentStart.y)

    val segmentZeroLength = segmentLengthX == 0f && segmentLengthY == 0f
    // A zero-length segment would make the denominator below zero, so it is tested as a point
    // instead.
    if (segmentZeroLength) {
        // Segment start equals end point
        return checkCirclePointIntersection(
            circleCenter = circleCenter,
            circleRadius = circleRadius,
            point = segmentStart // or segmentEnd
        )
    }

    // Calculate the t that minimizes the distance.
    val segmentDotProduct =
        ((circleCenter.x - segmentStart.x) * segmentLengthX + (circleCenter.y - segmentStart.y) * segmentLengthY) /
                (segmentLengthX * segmentLengthX + segmentLengthY * segmentLengthY)

    // See if this represents one of the segment's
    // end points or a point in the middle.
    val segmentDotProductBounded = segmentDotProduct.coerceIn(0f, 1f)

    // Clamping keeps the closest point on the segment: for segment (0,0)-(10,0) and center (15,3),
    // t is 150/100 = 1.5, clamped to 1, giving (10,0); squared distance 34 against radius 6
    // squared, which is 36, is a hit.
    val closestPointX = segmentStart.x + segmentDotProductBounded * segmentLengthX
    val closestPointY = segmentStart.y + segmentDotProductBounded * segmentLengthY

    val closestPointSquare = (closestPointX - circleCenter.x).toDouble().pow(2) +
            (closestPointY - circleCenter.y).toDouble().pow(2)
    val circleRadiusSquare = circleRadius.toDouble().pow(2)

    // Squared values are compared, so no square root is needed here.
    return closestPointSquare <= circleRadiusSquare
}

internal fun checkCirclePointIntersection(
    circleCenter: Offset,
    circleRadius: Float,
    point: Offset
): Boolean {
    val distance = sqrt((point.x - circleCenter.x).pow(2) + (point.y - circleCenter.y).pow(2))
    return distance <= circleRadius
}
