package com.dorredex.development.ui.canvas.operators

import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.util.packFloats

/**
 * Returns the transformation origin at (0,0).
 */
val transformOriginZero: Long
    get() = TransformOrigin(0f, 0f).run { packFloats(pivotFractionX, pivotFractionY) }
