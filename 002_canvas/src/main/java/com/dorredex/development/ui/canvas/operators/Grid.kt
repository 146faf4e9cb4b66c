package com.dorredex.development.ui.canvas.operators

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity

import com.dorredex.development.ui.canvas.model.DorredexCanvasGridProperties
import com.dorredex.development.ui.canvas.model.DorredexSize

@Composable
internal fun BoxWithConstraintsScope.rememberCanvasGridProperties(
    gridLineCount: Int
): DorredexCanvasGridProperties {
    val density = LocalDensity.current
    val canvasSize = DorredexSize(
        width = density.run { maxWidth.toPx() },
        height = density.run { maxHeight.toPx() }
    )
    // remember has no keys, so later changes to the canvas size or gridLineCount do not rebuild
    // these properties.
    return remember {
        DorredexCanvasGridProperties(
            canvasSize = canvasSize,
            gridLineCount = gridLineCount
        )
    }
}
