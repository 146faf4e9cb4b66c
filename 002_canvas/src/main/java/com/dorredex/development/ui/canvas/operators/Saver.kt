package com.dorredex.development.ui.canvas.operators

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.Saver
import com.dorredex.development.ui.canvas.model.DorredexCanvasInteractionType
import com.dorredex.development.ui.canvas.model.DorredexCanvasLineData
import com.dorredex.development.ui.canvas.model.DorredexCanvasState
import com.dorredex.development.ui.canvas.model.DorredexCanvasTransformations
import com.dorredex.development.ui.canvas.model.DorredexLine
import kotlinx.serialization.json.Json

/**
 * `Saver` responsible for preserving [DorredexCanvasState] across activity recreation.
 */
val DorredexDrawCanvasStateSaver: Saver<DorredexCanvasState, *> = listSaver(
    save = {
        val saverJson = Json { coerceInputValues = true }
        listOf(saverJson.encodeToString(DorredexCanvasState.serializer(), it))
    },
    restore = {
        val saverJson = Json { coerceInputValues = true }
        saverJson.decodeFromString(DorredexCanvasState.serializer(), it[0])
    }
)

/**
 * Remember and return a [DorredexCanvasState] that preserves the state across activity recreation.
 *
 * @param initialDrawnLines The initial list of lines drawn on the canvas, defaults to an empty list.
 * @param initialGridLineCount The initial number of grid lines to display, defaults to 10.
 * @param initialScale The initial scale factor for the canvas, defaults to 1.0f.
 * @param initialType The initial interaction type for the canvas
 * , defaults to [DorredexCanvasInteractionType.None].
 * @return A `DorredexCanvasState` object representing the initial state of the canvas.
 */
@Composable
fun rememberDorredexDrawCanvasState(
    initialDrawnLines: List<DorredexLine> = emptyList(),
    initialGridLineCount: Int = 10,
    initialScale: Float = 1f,
    initialType: DorredexCanvasInteractionType = DorredexCanvasInteractionType.None
): DorredexCanvasState = rememberSaveable(
    saver = DorredexDrawCanvasStateSaver
) {
    // This block runs only when nothing has been saved yet. After recreation the state comes back
    // from the saver's JSON, so these initial arguments are ignored there, and changing them later
    // does not reset the state.
    val transformations = DorredexCanvasDefaults.canvasTransformations.copy(scale = initialScale)
    // Only drawn lines and grid line count are overridden; every other field keeps its value from
    // DorredexCanvasDefaults.canvasLines.
    val data = DorredexCanvasDefaults.canvasLines.copy(
        drawnLines = initialDrawnLines,
        gridLineCount = initialGridLineCount
    )
    // Everything in this state must be serializable by DorredexCanvasState.serializer(), because the
    // saver stores it as a single JSON string.
    DorredexCanvasState(data, transformations = transformations, type = initialType)
}
