/*
 * Holds the canvas defaults: constants for the grid stroke, the line count, the draw stroke width,
 * the eraser radius and the base transform, plus getters that build model objects from them.
 * Colours come from the MaterialTheme colour scheme, so canvasColors and canvasGridConfigurations
 * can only be read during composition. Each getter builds a new object on every access, so the
 * mutable lists from canvasLines are never shared between callers.
 */
package com.dorredex.development.ui.canvas.operators

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.dorredex.development.ui.canvas.model.DorredexCanvasColors
import com.dorredex.development.ui.canvas.model.DorredexCanvasEraserProperties
import com.dorredex.development.ui.canvas.model.DorredexCanvasGridConfigurations
import com.dorredex.development.ui.canvas.model.DorredexCanvasLineData
import com.dorredex.development.ui.canvas.model.DorredexCanvasProperties
import com.dorredex.development.ui.canvas.model.DorredexCanvasTransformations
import com.dorredex.development.ui.canvas.model.DorredexOffset
import com.dorredex.development.ui.canvas.model.DorredexTransformOrigin

public object DorredexCanvasDefaults {
    public const val GRID_LINE_STROKE: Float = 0.5f
    public const val GRID_LINE_COUNT: Int = 10

    public const val STROKE_WIDTH: Float = 12f

    public const val ERASER_RADIUS: Float = 10f

    public const val BASE_SCALE: Float = 1f
    public const val BASE_ROTATION: Float = 0f

    /**
     * Grid lines use secondary, with primary for step lines. The eraser uses error, and strokes
     * use onSurface, with onSurfaceVariant for candidates.
     */
    public val canvasColors: DorredexCanvasColors
        @Composable get() = DorredexCanvasColors(
            gridLineColor = MaterialTheme.colorScheme.secondary,
            gridLineStepColor = MaterialTheme.colorScheme.primary,

            eraserColor = MaterialTheme.colorScheme.error,
            drawColor = MaterialTheme.colorScheme.onSurface,
            drawCandidateColor = MaterialTheme.colorScheme.onSurfaceVariant,

            gridCellColor = MaterialTheme.colorScheme.secondaryContainer,
            gridCellAltColor = MaterialTheme.colorScheme.tertiaryContainer
        )

    /**
     * The identity transform: zero offset, scale 1, rotation 0, with the pivot at (0, 0) and not
     * the centre.
     */
    public val canvasTransformations: DorredexCanvasTransformations
        get() = DorredexCanvasTransformations(
            offset = DorredexOffset.zero,
            scale = BASE_SCALE,
            rotation = BASE_ROTATION,
            origin = DorredexTransformOrigin.zero
        )

    /**
     * The default step of 0 makes drawGrid emphasise no line.
     */
    @Composable
    public fun canvasGridConfigurations(
        colors: DorredexCanvasColors,
        step: Int = 0
    ): DorredexCanvasGridConfigurations = DorredexCanvasGridConfigurations(
        color = colors.gridLineColor,
        strokeWidth = GRID_LINE_STROKE,
        step = step,
        stepColor = colors.gridLineStepColor
    )

    /**
     * The eraser starts with radius 10 and a null center.
     */
    public val canvasEraserProperties: DorredexCanvasEraserProperties
        get() = DorredexCanvasEraserProperties(
            radius = ERASER_RADIUS,
            center = null
        )

    /**
     * A stroke width of 12 with the grid shown.
     */
    public val canvasProperties: DorredexCanvasProperties
        get() = DorredexCanvasProperties(
            strokeWidth = STROKE_WIDTH,
            shouldShowGridLine = true
        )

    /**
     * All four lists start empty, with 10 grid lines.
     */
    public val canvasLines: DorredexCanvasLineData
        get() = DorredexCanvasLineData(
            drawnLines = mutableListOf(),
            drawnLineCandidates = mutableListOf(),
            drawnHistoryLines = mutableListOf(),
            selectedCellList = mutableListOf(),
            gridLineCount = GRID_LINE_COUNT
        )
}
