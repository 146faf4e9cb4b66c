/*
 * Pairs one x line and one y line into a single serializable value.
 */
package com.dorredex.development.ui.canvas.model

import kotlinx.serialization.Serializable

@Serializable
data class DorredexGridLinePair(
    val xLine: DorredexLine,
    val yLine: DorredexLine
)
