package com.dorredex.development.ui.canvas.model

import kotlinx.serialization.Serializable

/**
 * Center may be null, and DorredexOffset must itself be serializable.
 */
@Serializable
data class DorredexCanvasEraserProperties(
    val radius: Float,
    val center: DorredexOffset?,
)
