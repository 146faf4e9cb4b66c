/*
 * Serializable snapshot of a canvas view's offset, scale, rotation and transform origin.
 */
package com.dorredex.development.ui.canvas.model

import kotlinx.serialization.Serializable

@Serializable
data class DorredexCanvasTransformations(
    val offset: DorredexOffset,
    val scale: Float,
    val rotation: Float,
    val origin: DorredexTransformOrigin,
)
