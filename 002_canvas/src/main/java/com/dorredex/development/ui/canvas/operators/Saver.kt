package com.dorredex.development.ui.canvas.operators

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.Saver
import com.dorredex.development.ui.canvas.model.DorredexCanvasInteractionType
import com.dorredex.development.ui.canvas.model.DorredexCanvasLineData
import com.dorredex.development.ui.canvas.model.DorredexCanvasState
import com.dorredex.development.ui.canvas.model.DorredexCanvasTransformations
import com.dorredex.development.ui.canvas.model.DorredexLine
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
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
    initialGridLineCount: Int = DorredexCanvasDefaults.GRID_LINE_COUNT,
    initialScale: Float = DorredexCanvasDefaults.BASE_SCALE,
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
        drawnLines = initialDrawnLines.toMutableList(),
        gridLineCount = initialGridLineCount
    )
    // Everything in this state must be serializable by DorredexCanvasState.serializer(), because the
    // saver stores it as a single JSON string.
    DorredexCanvasState(data, initialTransformations = transformations, initialInteractionType = initialType)
}

/**
 * Encodes a state's value alone and decodes it into a new MutableState.
 */
internal class MutableStateSerializer<T>(private val valueSerializer: KSerializer<T>) :
    KSerializer<MutableState<T>> {
    override val descriptor = valueSerializer.descriptor
    override fun serialize(encoder: Encoder, value: MutableState<T>) =
        valueSerializer.serialize(encoder, value.value)
    override fun deserialize(decoder: Decoder) = mutableStateOf(valueSerializer.deserialize(decoder))
}

/**
 * Encodes a snapshot state list as a plain list and decodes it into a new snapshot state list.
 */
internal class SnapshotStateListSerializer<T>(elementSerializer: KSerializer<T>) :
    KSerializer<SnapshotStateList<T>> {
    private val listSerializer = ListSerializer(elementSerializer)
    override val descriptor = listSerializer.descriptor
    override fun serialize(encoder: Encoder, value: SnapshotStateList<T>) =
        listSerializer.serialize(encoder, value)
    override fun deserialize(decoder: Decoder) = listSerializer.deserialize(decoder).toMutableStateList()
}
