/*
 * Bundles a boolean condition with a value and a DorredexResult.
 */
package com.dorredex.development.data.result

class Ternary<T, R>(val condition: Boolean, val onTernaryResult: T, val result: DorredexResult<R>)
