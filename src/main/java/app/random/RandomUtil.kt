package app.random

import app.errors.SuppressedErrorHandler

/**
 * Bit helpers of the random generators.
 */
internal object RandomUtil {

    fun checkRangeBounds(from: Int, until: Int) =
        require(until > from) { "Random range is empty: [$from, $until)." }

    /**
     * Index of the highest set bit, e.g. 8 gives 3.
     */
    fun log2(value: Int): Int = 31 - Integer.numberOfLeadingZeros(value)

    /**
     * The bitCount highest bits of value as a non-negative number; 0 when bitCount is 0.
     */
    fun takeUpperBits(value: Int, bitCount: Int): Int =
        value.ushr(32 - bitCount) and (-bitCount).shr(31)
}

/**
 * The generator behind RandomBase's companion: one java.util.Random per thread.
 */
internal fun createDefaultRandom(): RandomBase = SuppressedErrorHandler().createStrategy()
