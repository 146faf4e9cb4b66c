package com.dorredex.development.ui.canvas.operators

import androidx.compose.ui.geometry.Offset
import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.model.DorredexOffset
import com.dorredex.development.ui.canvas.model.DorredexOffset.Companion.offset

/**
 * Extracts a list of DorredexLines from a list of DorredexOffsets by identifying endpoints based on
 * significant gaps or the start/end of the original segment.
 */
fun extractLineSegments(dorredexOffsets: List<DorredexOffset>): List<DorredexLine> {
    // Only consecutive duplicates are dropped, so [A, A, B, A] becomes [A, B, A]. Because equal
    // neighbours form runs, comparing with the original previous element gives the same result as
    // comparing with the last kept one.
    val offsets = dorredexOffsets
        .filterIndexed { index, offset ->
            if (index == 0) {
                true // Always include the first point
            } else {
                // Include the point only if it's different from the *previous* one
                offset != dorredexOffsets[index - 1] // Compare with the original input list's previous element
            }
        }
        .map { offset -> // Then map the filtered list to Compose Offset
            Offset(offset.x, offset.y)
        }

    val lineSegments = mutableListOf<DorredexLine>()
    val currentSegment = mutableListOf<Offset>()

    // Define a threshold for what constitutes a "gap"
    val gapThreshold = 50f

    for (i in offsets.indices) {
        val currentOffset = offsets[i]
        currentSegment.add(currentOffset)

        if (i < offsets.size - 1) {
            val nextOffset = offsets[i + 1]
            val distance = (currentOffset - nextOffset).getDistance()

            // The test is strict, so a step of exactly 50 stays in the segment. Only a segment's
            // first and last points survive, so a bent run becomes one straight line.
            if (distance > gapThreshold) {
                // We found a significant gap, end the current segment
                if (currentSegment.size >= 2) {
                    // Add the line defined by the first and last points of the segment
                    lineSegments.add(
                        DorredexLine(
                            start = currentSegment.first().offset,
                            end = currentSegment.last().offset
                        )
                    )
                } else if (currentSegment.size == 1) {
                    // A gap after a single point yields a zero-length line
                    lineSegments.add(DorredexLine(
                        start = currentSegment.first().offset,
                        end = currentSegment.first().offset
                    ))
                }

                // The current point is already in the closed segment, so the next point starts the
                // new one.
                currentSegment.clear() // Start a new segment
            }
        } else {
            // This is the last point, end the final segment
            if (currentSegment.size >= 2) {
                lineSegments.add(
                    DorredexLine(
                        start = currentSegment.first().offset,
                        end = currentSegment.last().offset
                    )
                )
            } else if (currentSegment.size == 1) {
                lineSegments.add(DorredexLine(
                    start = currentSegment.first().offset,
                    end = currentSegment.first().offset
                ))
            }
        }
    }

    // Empty input yields an empty list.
    return lineSegments
}
