/*
 * A serializable pair of pivot fractions mirrors Compose's TransformOrigin, and the companion's
 * extension properties convert either way by copying pivotFractionX and pivotFractionY field for
 * field, so a round trip keeps both values.
 */
package com.dorredex.development.ui.canvas.model

import androidx.compose.ui.graphics.TransformOrigin
import kotlinx.serialization.Serializable

@Serializable
public data class DorredexTransformOrigin(
    private val pivotX: Float,
    private val pivotY: Float
){
    public companion object{
        public val TransformOrigin.toDorredexTransformOrigin: DorredexTransformOrigin
            get() = DorredexTransformOrigin(
                pivotX = pivotFractionX,
                pivotY = pivotFractionY
            )

        public val DorredexTransformOrigin.toTransformOrigin: TransformOrigin
            get() = TransformOrigin(
                pivotFractionX = pivotX,
                pivotFractionY = pivotY
            )

        /**
         * Each access builds a new instance with the pivot at the top-left corner (0, 0).
         */
        public val zero: DorredexTransformOrigin
            get() = DorredexTransformOrigin(
                pivotX = 0f,
                pivotY = 0f
            )

        /**
         * Derived from TransformOrigin.Center through the conversion, so it holds the fractions
         * (0.5, 0.5).
         */
        public val center: DorredexTransformOrigin
            get() = TransformOrigin.Center.toDorredexTransformOrigin
    }
}
