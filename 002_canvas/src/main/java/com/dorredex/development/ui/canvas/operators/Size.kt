package com.dorredex.development.ui.canvas.operators

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.toSize
import com.dorredex.development.ui.canvas.model.DorredexCanvasSize

/**
 * Modifier that notifies the caller whenever the canvas size changes.
 *
 * @param onSizeChange Callback invoked with the updated [DorredexCanvasSize].
 */
fun Modifier.canvasSizeChange(
    onSizeChange: (DorredexCanvasSize) -> Unit
): Modifier = then(
    Modifier.onSizeChanged { newSize ->
        onSizeChange(DorredexCanvasSize(newSize.toSize()))
    }
)


/**
 * Modifier that updates a mutable state with the canvas size.
 *
 * @param size Mutable state updated with the current [DorredexCanvasSize].
 */
fun Modifier.canvasSizeChange(
    size: MutableState<DorredexCanvasSize>
): Modifier = then(
    Modifier.onSizeChanged { newSize ->
        size.value = DorredexCanvasSize(newSize.toSize())
    }
)
