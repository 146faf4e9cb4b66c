/*
 * Checks DorredexResult's combinators. map and ifSuccess transform only a Success. ifError and
 * dataOrDefault fall back for every other case. A Message keeps its text when mapped to another
 * type.
 */
package com.dorredex.development.data.result

import org.junit.Assert.assertEquals
import org.junit.Test

class DorredexResultTest {
    @Test
    fun mapTransformsSuccessAndCarriesErrorAndMessage() {
        assertEquals(DorredexResult.Success(4), DorredexResult.Success("four").map { length })
        // "x".toInt() throws, and the expected Error with null data shows that map turns a failing
        // block into an Error instead of letting the exception escape.
        assertEquals(DorredexResult.Error<Int>(null), DorredexResult.Success("x").map<Int, String> { toInt() })
        // An Error's data never goes through the block. Error(7) stays 7, not 8, and mapping it to
        // String yields null data.
        assertEquals(DorredexResult.Error(7), DorredexResult.Error(7).map { this + 1 })
        assertEquals(DorredexResult.Error<String>(null), DorredexResult.Error(7).map<String, Int> { toString() })
        assertEquals(DorredexResult.Message<Int>("busy"), DorredexResult.Message<String>("busy").map { length })
    }

    @Test
    fun ifSuccessIfErrorAndDataOrDefault() {
        assertEquals(DorredexResult.Success(3), DorredexResult.Success(2).ifSuccess { it + 1 })
        assertEquals(DorredexResult.Error(2), DorredexResult.Error(2).ifSuccess { it + 1 })
        assertEquals(DorredexResult.Message<Int>("note"), DorredexResult.Message<Int>("note").ifSuccess { it + 1 })

        assertEquals("fallback", DorredexResult.Error<String>().ifError { "fallback" })
        assertEquals("value", DorredexResult.Success("value").ifError { "fallback" })
        // On a Message of String, ifError returns the message text, not the fallback.
        assertEquals("note", DorredexResult.Message<String>("note").ifError { "fallback" })

        assertEquals(1, DorredexResult.Success(1).dataOrDefault(0))
        assertEquals(0, DorredexResult.Error(1).dataOrDefault(0))
        assertEquals(0, DorredexResult.Message<Int>("note").dataOrDefault(0))
    }
}
