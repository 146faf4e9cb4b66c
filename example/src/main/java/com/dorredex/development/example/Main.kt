/*
 * Starts a desktop Compose application with one window that holds a full-size Dorredex canvas,
 * whose state is remembered with the chosen interaction type.
 */
package com.dorredex.development.example

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import com.dorredex.development.ui.canvas.component.DorredexCanvas
import com.dorredex.development.ui.canvas.model.DorredexCanvasInteractionType
import com.dorredex.development.ui.canvas.operators.rememberDorredexDrawCanvasState

/**
 * Opens the canvas in a window, in the interaction type named by the first argument (Brush when
 * none is given).
 */
fun main(args: Array<String>) = application {
    // valueOf matches constant names exactly, case included, and throws IllegalArgumentException
    // for any other argument, so startup fails.
    val type = DorredexCanvasInteractionType.valueOf(args.firstOrNull() ?: "Brush")
    // Closing this window ends the whole application.
    Window(onCloseRequest = ::exitApplication, title = "Dorredex canvas: $type") {
        MaterialTheme {
            DorredexCanvas(
                modifier = Modifier.fillMaxSize(),
                canvasState = rememberDorredexDrawCanvasState(initialType = type)
            )
        }
    }
}
