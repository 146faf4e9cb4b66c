/*
 * Assembles one Compose Canvas whose pointer handling, transformation and grid are supplied as
 * chained modifiers, while lines and cells are drawn in its draw block through canvasScope.
 * DorredexCanvas forwards every argument unchanged to DorredexCanvasWithDrawScope, adding only an
 * empty extra-draw block. Values are read from a DorredexCanvasState, and changes go back through
 * the onUpdate callbacks, which by default are method references on that same state. The same
 * drawnLines, drawnLineCandidates and selectedGridCellList instances reach both canvasInput and
 * canvasScope, so input handling and drawing work on one set of lists rather than separate copies.
 * Both functions extend BoxWithConstraintsScope, so they can only be called inside a
 * BoxWithConstraints.
 */
package com.dorredex.development.ui.canvas.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.dorredex.development.ui.canvas.model.DorredexCanvasColors
import com.dorredex.development.ui.canvas.model.DorredexCanvasEraserProperties
import com.dorredex.development.ui.canvas.model.DorredexCanvasGridConfigurations
import com.dorredex.development.ui.canvas.model.DorredexCanvasGridProperties
import com.dorredex.development.ui.canvas.model.DorredexCanvasInteractionType
import com.dorredex.development.ui.canvas.model.DorredexCanvasProperties
import com.dorredex.development.ui.canvas.model.DorredexCanvasState
import com.dorredex.development.ui.canvas.model.DorredexCanvasTransformations
import com.dorredex.development.ui.canvas.model.DorredexCell
import com.dorredex.development.ui.canvas.model.DorredexLine
import com.dorredex.development.ui.canvas.operators.DorredexCanvasDefaults
import com.dorredex.development.ui.canvas.operators.canvasScope
import com.dorredex.development.ui.canvas.operators.drawGrid
import com.dorredex.development.ui.canvas.operators.graphicLayerTransformation
import com.dorredex.development.ui.canvas.operators.rememberCanvasGridProperties
import com.dorredex.development.ui.canvas.operators.rememberDorredexDrawCanvasState
import com.dorredex.development.ui.canvas.operators.draw.canvasInput
import com.dorredex.development.ui.canvas.operators.draw.gridCellSelectorInput
import com.dorredex.development.ui.canvas.operators.transformation.zoomInput

/**
 * Defaults are evaluated here, before forwarding, so rememberDorredexDrawCanvasState runs in this
 * composable, and that one state object is passed on, which means the defaults of
 * DorredexCanvasWithDrawScope are never used from this path. The default canvasGridConfigurations
 * is built from the colors parameter, so passing custom colors alone also changes the grid
 * configuration unless one is given explicitly.
 */
@Composable
fun BoxWithConstraintsScope.DorredexCanvas(
    modifier: Modifier = Modifier,
    canvasState: DorredexCanvasState = rememberDorredexDrawCanvasState(),
    colors: DorredexCanvasColors = DorredexCanvasDefaults.canvasColors,
    canvasProperties: DorredexCanvasProperties = DorredexCanvasDefaults.canvasProperties,
    canvasGridConfigurations: DorredexCanvasGridConfigurations = DorredexCanvasDefaults.canvasGridConfigurations(colors),
    canvasGridProperties: DorredexCanvasGridProperties = rememberCanvasGridProperties(
        gridLineCount = canvasState.gridLineCount,
    ),
    drawnLines: MutableList<DorredexLine> = canvasState.drawnLines,
    drawnLineCandidates: MutableList<DorredexLine> = canvasState.drawnLineCandidates,
    selectedGridCellList: MutableList<DorredexCell> = canvasState.selectedCellList,
    selectedGridCell: DorredexCell? = canvasState.selectedCell,
    selectedCellCandidate: DorredexCell? = canvasState.selectedCellCandidate,
    interactionType: DorredexCanvasInteractionType? = canvasState.interactionType,
    transformations: () -> DorredexCanvasTransformations = { canvasState.transformations },
    eraserProperties: () -> DorredexCanvasEraserProperties = { canvasState.eraserProperties },
    onUpdateTransformations: (DorredexCanvasTransformations?) -> Unit = canvasState::onUpdateTransformations,
    onUpdateEraserProperties: (DorredexCanvasEraserProperties) -> Unit = canvasState::onUpdateEraserProperties,
    onUpdateSelectedCell: (DorredexCell?) -> Unit = canvasState::onUpdateSelectedCell,
    onUpdateSelectedCellCandidate: (DorredexCell?) -> Unit = canvasState::onUpdateSelectedCellCandidate,
) {
    // An empty onDrawScope means only the content drawn by canvasScope appears. Callers who need
    // extra drawing should use DorredexCanvasWithDrawScope instead.
    DorredexCanvasWithDrawScope(
        modifier = modifier,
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
        onUpdateTransformations = onUpdateTransformations,
        onUpdateEraserProperties = onUpdateEraserProperties,
        onUpdateSelectedCell = onUpdateSelectedCell,
        onUpdateSelectedCellCandidate = onUpdateSelectedCellCandidate
    ) { }
}

/**
 * This is the full canvas. It takes the same parameters as DorredexCanvas plus onDrawScope, which
 * lets callers draw extra content. Each default reads from canvasState. If a caller passes its own
 * canvasState and leaves the rest unset, every value and callback follows that state. Explicit
 * arguments override the state piece by piece. That includes canvasGridProperties, whose grid line
 * count otherwise comes from canvasState.gridLineCount.
 */
@Composable
fun BoxWithConstraintsScope.DorredexCanvasWithDrawScope(
    modifier: Modifier = Modifier,
    canvasState: DorredexCanvasState = rememberDorredexDrawCanvasState(),
    colors: DorredexCanvasColors = DorredexCanvasDefaults.canvasColors,
    canvasProperties: DorredexCanvasProperties = DorredexCanvasDefaults.canvasProperties,
    canvasGridConfigurations: DorredexCanvasGridConfigurations = DorredexCanvasDefaults.canvasGridConfigurations(colors),
    canvasGridProperties: DorredexCanvasGridProperties = rememberCanvasGridProperties(
        gridLineCount = canvasState.gridLineCount,
    ),
    drawnLines: MutableList<DorredexLine> = canvasState.drawnLines,
    drawnLineCandidates: MutableList<DorredexLine> = canvasState.drawnLineCandidates,
    selectedGridCellList: MutableList<DorredexCell> = canvasState.selectedCellList,
    selectedGridCell: DorredexCell? = canvasState.selectedCell,
    selectedCellCandidate: DorredexCell? = canvasState.selectedCellCandidate,
    interactionType: DorredexCanvasInteractionType? = canvasState.interactionType,
    transformations: () -> DorredexCanvasTransformations = { canvasState.transformations },
    eraserProperties: () -> DorredexCanvasEraserProperties = { canvasState.eraserProperties },
    onUpdateTransformations: (DorredexCanvasTransformations?) -> Unit = canvasState::onUpdateTransformations,
    onUpdateEraserProperties: (DorredexCanvasEraserProperties) -> Unit = canvasState::onUpdateEraserProperties,
    onUpdateSelectedCell: (DorredexCell?) -> Unit = canvasState::onUpdateSelectedCell,
    onUpdateSelectedCellCandidate: (DorredexCell?) -> Unit = canvasState::onUpdateSelectedCellCandidate,
    onDrawScope: (DrawScope.() -> Unit),
) {
    // matchParentSize comes from BoxScope, which BoxWithConstraintsScope extends. It sizes the
    // canvas to the enclosing Box after the Box's other children are measured, without letting the
    // canvas influence that size. The modifiers run in chain order, so any reordering changes
    // which one wraps which. transformations and eraserProperties are passed as lambdas, not
    // values, so each consumer reads the current value whenever it invokes them.
    // canvasGridProperties is shared by canvasInput, drawGrid and gridCellSelectorInput, and
    // spacing and center come from that one object, so the grid that is drawn and the grid used
    // for input stay aligned. Canvas appends its own draw block after this whole chain, so drawing
    // done by modifiers in the chain runs before the block below.
    Canvas(
        modifier = modifier
            .matchParentSize()
            .graphicLayerTransformation(transformations)
            .zoomInput(
                interactionType = interactionType,
                transformations = transformations,
                onUpdateTransformations = onUpdateTransformations
            )
            .canvasInput(
                interactionType = interactionType,
                drawnLines = drawnLines,
                drawnLineCandidates = drawnLineCandidates,
                selectedGridCellList = selectedGridCellList,
                selectedGridCell = selectedGridCell,
                gridProperties = canvasGridProperties,
                eraserProperties = eraserProperties,
                onUpdateSelectedGridCell = onUpdateSelectedCell,
                onUpdateEraserProperties = onUpdateEraserProperties
            )
            .drawGrid(
                configurations = canvasGridConfigurations,
                properties = canvasGridProperties,
                shouldShowGridLine = canvasProperties.shouldShowGridLine
            )
            .gridCellSelectorInput(
                interactionType = interactionType,
                gridSpacing = canvasGridProperties.spacing,
                gridCenter = canvasGridProperties.center,
                onUpdateSelectedCellCandidate = onUpdateSelectedCellCandidate
            )
    ) {
        // Receives the same canvasGridProperties.center that gridCellSelectorInput receives, so
        // cells are positioned against the same origin that was used to pick them.
        // selectedCellCandidate is read here as a plain value, while gridCellSelectorInput only
        // reports a new candidate through its callback. A change therefore appears on screen only
        // once the value passed in changes, which by default happens through canvasState.
        // onDrawScope is handed to canvasScope as scope, so where the caller's extra drawing lands
        // relative to the lines and cells is decided there, not in this function.
        canvasScope(
            strokeWidth = canvasProperties.strokeWidth,
            eraserColor = colors.eraserColor,
            drawColor = colors.drawColor,
            gridCellColor = colors.gridCellColor,
            gridCellAltColor = colors.gridCellAltColor,
            eraserProperties = eraserProperties,
            drawCandidateColor = colors.drawCandidateColor,
            drawnLines = drawnLines,
            drawnLineCandidates = drawnLineCandidates,
            selectedGridCellList = selectedGridCellList,
            selectedGridCell = selectedGridCell,
            selectedCellCandidate = selectedCellCandidate,
            gridCenter = canvasGridProperties.center,
            scope = onDrawScope
        )
    }
}
