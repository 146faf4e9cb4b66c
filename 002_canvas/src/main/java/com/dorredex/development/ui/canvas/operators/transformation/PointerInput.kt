/*
 * Attaches two pointer-input handlers that change canvas transformations only while the
 * interaction type is Zoom. The first folds each transform gesture into the current scale, offset
 * and rotation. The second clears them on double tap and scales up on long press. Both read fresh
 * state through the transformations lambda, and a null update means reset. Keying on the Zoom
 * check restarts both handlers when zoom mode turns on or off.
 */
package com.dorredex.development.ui.canvas.operators.transformation

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput

import com.dorredex.development.ui.canvas.model.DorredexCanvasInteractionType
import com.dorredex.development.ui.canvas.model.DorredexCanvasTransformations
import com.dorredex.development.ui.canvas.model.DorredexOffset.Companion.offset

/**
 * Pointer events for pinch to zoom (with pan and rotation), long press to zoom in
 * and double tap to clear the transformations
 */
fun Modifier.zoomInput(
    interactionType: DorredexCanvasInteractionType?,
    transformations: () -> DorredexCanvasTransformations,
    onUpdateTransformations: (DorredexCanvasTransformations?) -> Unit
) = pointerInput(interactionType == DorredexCanvasInteractionType.Zoom) {
    // With the key false the block returns at once, so no gestures are detected.
    if (interactionType == DorredexCanvasInteractionType.Zoom) {
        detectTransformGestures { centroid: Offset, pan: Offset, gestureZoom: Float, rotation: Float ->
            val zoom = transformations().scale * gestureZoom
            // The pan is scaled by the new cumulative zoom, so a 10px pan at scale 2 moves the
            // offset by 20.
            val adjustedPan = pan * zoom
            val offset = transformations().offset.offset + adjustedPan
            onUpdateTransformations(
                transformations().copy(
                    offset = offset.offset,
                    scale = zoom,
                    rotation = transformations().rotation + rotation
                )
            )
        }
    }
}.pointerInput(interactionType == DorredexCanvasInteractionType.Zoom) {
    if (interactionType == DorredexCanvasInteractionType.Zoom) {
        // On long press the scale grows by 1.5; at scale 1, a press at (30,0) with offset zero
        // gives offset (20,0).
        detectTapGestures(
            onDoubleTap = { onUpdateTransformations(null) },
            onLongPress = { position ->
                val scale = transformations().scale * 1.5f
                val offset = (position + transformations().offset.offset) / scale
                onUpdateTransformations(
                    transformations().copy(
                        offset = offset.offset,
                        scale = scale
                    )
                )
            }
        )
    }
}
