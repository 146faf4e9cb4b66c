/*
 * Serializable drawing settings; an absent grid field decodes as shown.
 */
package com.dorredex.development.ui.canvas.model

import kotlinx.serialization.Serializable

@Serializable
data class DorredexCanvasProperties(
    val strokeWidth: Float,
    val shouldShowGridLine: Boolean = true
)
