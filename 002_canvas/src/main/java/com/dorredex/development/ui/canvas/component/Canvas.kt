/*
 * Provides the two public entry points of the grid drawing canvas, and both end in the
 * DorredexCanvasWithDrawScope overload that takes canvasGridProperties. DorredexCanvas passes
 * every argument through unchanged and adds a no-op draw callback. DorredexCanvasWithDrawScope
 * puts the content in a BoxWithConstraints and builds the grid properties from the state's grid
 * line count before handing everything on. Every data parameter and callback defaults to the
 * matching member of one DorredexCanvasState, so a caller can pass only the state, or override
 * single pieces while the rest keep coming from that state.
 */
package com.dorredex.development.ui.canvas.component

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.dorredex.development.ui.canvas.model.DorredexCanvasColors
import com.dorredex.development.ui.canvas.model.DorredexCanvasEraserProperties
import com.dorredex.development.ui.canvas.model.DorredexCanvasGridConfigurations
import com.dorredex.development.ui.canvas.model.DorredexCanvasInteractionType
import com.dorredex.development.ui.canvas.model.DorredexCanvasProperties
import com.dorredex.development.ui.canvas.model.DorredexCanvasState
import com.dorredex.development.ui.canvas.model.DorredexCanvasTransformations
import com.dorredex.development.ui.canvas.model.DorredexCell
import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.operators.DorredexCanvasDefaults
import com.dorredex.development.ui.canvas.operators.rememberCanvasGridProperties
import com.dorredex.development.ui.canvas.operators.rememberDorredexDrawCanvasState

/**
 * Kotlin evaluates default values in parameter order, so canvasGridConfigurations is built from
 * whichever colors value is in effect, passed or default. The per-field defaults are read from
 * canvasState once per call. Overriding canvasState alone also moves every other default to the
 * new state, but passing drawnLines explicitly does not change what selectedGridCellList reads.
 * transformations and eraserProperties are lambdas, so the state is not read when the call is
 * made. It is read only when the callee invokes them.
 */
@Composable
fun DorredexCanvas(
    modifier: Modifier = Modifier,
    canvasState: DorredexCanvasState = rememberDorredexDrawCanvasState(),
    colors: DorredexCanvasColors = DorredexCanvasDefaults.canvasColors,
    canvasProperties: DorredexCanvasProperties = DorredexCanvasDefaults.canvasProperties,
    canvasGridConfigurations: DorredexCanvasGridConfigurations = DorredexCanvasDefaults.canvasGridConfigurations(
        colors
    ),
    drawnLines: MutableList<DorredexLine> = canvasState.drawnLines,
    drawnLineCandidates: MutableList<DorredexLine> = canvasState.drawnLineCandidates,
    selectedGridCellList: MutableList<DorredexCell> = canvasState.selectedCellList,
    selectedGridCell: DorredexCell? = canvasState.selectedCell,
    selectedCellCandidate: DorredexCell? = canvasState.selectedCellCandidate,
    interactionType: DorredexCanvasInteractionType? = canvasState.interactionType,
    transformations: () -> DorredexCanvasTransformations = { canvasState.transformations },
    eraserProperties: () -> DorredexCanvasEraserProperties = { canvasState.eraserProperties },
    onUpdateTransformations: (DorredexCanvasTransformations?) -> Unit =
        canvasState::onUpdateTransformations,
    onUpdateEraserProperties: (DorredexCanvasEraserProperties) -> Unit =
        canvasState::onUpdateEraserProperties,
    onUpdateSelectedCell: (DorredexCell?) -> Unit =
        canvasState::onUpdateSelectedCell,
    onUpdateSelectedCellCandidate: (DorredexCell?) -> Unit =
        canvasState::onUpdateSelectedCellCandidate
) {
    // An empty onDrawScope means nothing beyond the canvas's own rendering is drawn.
    // onUpdateTransformations accepts null, so a caller-supplied handler must accept a null
    // transformation too.
    DorredexCanvasWithDrawScope(
        modifier = modifier,
        canvasState = canvasState,
        colors = colors,
        canvasProperties = canvasProperties,
        canvasGridConfigurations = canvasGridConfigurations,
        drawnLines = drawnLines,
        drawnLineCandidates = drawnLineCandidates,
        selectedGridCellList = selectedGridCellList,
        selectedGridCell = selectedGridCell,
        selectedCellCandidate = selectedCellCandidate,
        interactionType = interactionType,
        transformations = transformations,
        eraserProperties = eraserProperties,
        onUpdateTransformations = onUpdateTransformations,
        onUpdateEraserProperties = onUpdateEraserProperties,
        onUpdateSelectedCell = onUpdateSelectedCell,
        onUpdateSelectedCellCandidate = onUpdateSelectedCellCandidate,
        onDrawScope = {}
    )
}

/**
 * Same defaults as DorredexCanvas, but onDrawScope has no default, so callers of this overload must
 * supply extra drawing. It measures the available space before rendering.
 */
@Composable
fun DorredexCanvasWithDrawScope(
    modifier: Modifier = Modifier,
    canvasState: DorredexCanvasState = rememberDorredexDrawCanvasState(),
    colors: DorredexCanvasColors = DorredexCanvasDefaults.canvasColors,
    canvasProperties: DorredexCanvasProperties = DorredexCanvasDefaults.canvasProperties,
    canvasGridConfigurations: DorredexCanvasGridConfigurations = DorredexCanvasDefaults.canvasGridConfigurations(
        colors
    ),
    drawnLines: MutableList<DorredexLine> = canvasState.drawnLines,
    drawnLineCandidates: MutableList<DorredexLine> = canvasState.drawnLineCandidates,
    selectedGridCellList: MutableList<DorredexCell> = canvasState.selectedCellList,
    selectedGridCell: DorredexCell? = canvasState.selectedCell,
    selectedCellCandidate: DorredexCell? = canvasState.selectedCellCandidate,
    interactionType: DorredexCanvasInteractionType? = canvasState.interactionType,
    transformations: () -> DorredexCanvasTransformations = { canvasState.transformations },
    eraserProperties: () -> DorredexCanvasEraserProperties = { canvasState.eraserProperties },
    onUpdateTransformations: (DorredexCanvasTransformations?) -> Unit =
        canvasState::onUpdateTransformations,
    onUpdateEraserProperties: (DorredexCanvasEraserProperties) -> Unit =
        canvasState::onUpdateEraserProperties,
    onUpdateSelectedCell: (DorredexCell?) -> Unit =
        canvasState::onUpdateSelectedCell,
    onUpdateSelectedCellCandidate: (DorredexCell?) -> Unit =
        canvasState::onUpdateSelectedCellCandidate,
    onDrawScope: (DrawScope) -> Unit
) {
    // The caller's modifier is applied only to this box, and the inner call receives a bare
    // Modifier, so size and padding are not applied twice. The grid properties come from
    // canvasState.gridLineCount rather than from any other parameter. That means a caller who
    // supplies their own line or cell lists still gets the grid size stored in canvasState.
    // Arguments keep their names across the forwarding call, so only the call with the extra
    // canvasGridProperties argument is reached here, not this function again.
    BoxWithConstraints(
        modifier = modifier,
        content = {
            val canvasGridProperties = rememberCanvasGridProperties(
                gridLineCount = canvasState.gridLineCount
            )
            DorredexCanvasWithDrawScope(
                modifier = Modifier,
                canvasState = canvasState,
                colors = colors,
                canvasProperties = canvasProperties,
                canvasGridConfigurations = canvasGridConfigurations,
                canvasGridProperties = canvasGridProperties,
                drawnLines = drawnLines,
                drawnLineCandidates = drawnLineCandidates,
                selectedGridCellList = selectedGridCellList,
                selectedGridCell = selectedGridCell,
                selectedCellCandidate = selectedCellCandidate,
                interactionType = interactionType,
                transformations = transformations,
                eraserProperties = eraserProperties,
                onUpdateEraserProperties = onUpdateEraserProperties,
                onUpdateTransformations = onUpdateTransformations,
                onUpdateSelectedCell = onUpdateSelectedCell,
                onUpdateSelectedCellCandidate = onUpdateSelectedCellCandidate,
                onDrawScope = onDrawScope
            )
        }
    )
}
