/*
 * Checks that SafeLazy runs its initializer on the first read of value and caches the result, and
 * that toString reports the uninitialized state before that read.
 */
package app.lazy

import org.junit.Assert.assertEquals
import org.junit.Test

class SafeLazyTest {
    @Test
    fun computesOnceOnFirstAccessAndCaches() {
        var runs = 0
        val lazy = SafeLazy { runs++; "value" }
        assertEquals("Lazy value not initialized yet.", lazy.toString())
        assertEquals(0, runs)
        assertEquals("value", lazy.value)
        assertEquals("value", lazy.value)
        assertEquals(1, runs)
        assertEquals("value", lazy.toString())
    }
}
