/*
 * Grid line styling where step lines get their own color and a tenfold stroke width.
 */
package com.dorredex.development.ui.canvas.model

import androidx.compose.ui.graphics.Color

data class DorredexCanvasGridConfigurations(
    val color: Color,
	private val strokeWidth: Float,
	val step: Int,
	val stepColor: Color,
) {
	fun gridStrokeWidth(isStep: Boolean): Float {
		// For example, strokeWidth 0.5 gives 5 on step lines.
		return if (isStep) strokeWidth * 10 else strokeWidth
	}

	fun gridColor(isStep: Boolean): Color {
		return if (isStep) stepColor else color
	}
}
