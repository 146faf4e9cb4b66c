package com.dorredex.development.ui.canvas

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.dorredex.development.ui.canvas.component.DorredexCanvas
import com.dorredex.development.ui.canvas.model.DorredexCanvasInteractionType
import com.dorredex.development.ui.canvas.model.DorredexCanvasState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class CanvasTest {
    @get:Rule
    val rule = createComposeRule()

    // A 500 x 300 px box: the grid spans 300 px, so its centre offset is (100, 0).
    private fun setCanvas(state: DorredexCanvasState) = rule.setContent {
        CompositionLocalProvider(LocalDensity provides Density(1f)) {
            DorredexCanvas(modifier = Modifier.size(500.dp, 300.dp), canvasState = state)
        }
    }

    @Test
    fun brushDragAddsTheStrokeInGridCoordinates() {
        val state = DorredexCanvasState(10, DorredexCanvasInteractionType.Brush)
        setCanvas(state)
        rule.onRoot().performTouchInput { swipe(Offset(150f, 50f), Offset(250f, 50f)) }
        rule.waitForIdle()
        assertTrue(state.drawnLines.isNotEmpty())
        assertEquals(150f, state.drawnLines.last().end.x, 0.01f)
        assertTrue(state.drawnLines.all { it.start.y == 50f && it.end.y == 50f })
    }
}
