/*
 * A plain, non-serializable holder for an integer width and length.
 */
package com.dorredex.development.ui.canvas.model

data class DorredexLayout(
    val width: Int,
    val length: Int
)
