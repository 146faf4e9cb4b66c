/*
 * Digit counts of the whole part: zero gives 1, otherwise floor(log10|x|) + 1, so 345 gives 3.
 */
package com.dorredex.development.ui.canvas.operators

import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.roundToInt

public val Int.count: Int
    get() = if (this == 0) 1
    else log10(abs(this.toFloat())).toInt() + 1

public inline val Float.count: Int
    get() = if (this.roundToInt() == 0) 1
    else log10(abs(this)).toInt() + 1
