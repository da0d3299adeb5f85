package app.random

import java.util.Random

/**
 * A RandomBase drawing its bits from a java.util.Random.
 */
abstract class PlatformRandom : RandomBase() {
    abstract val impl: Random

    override fun nextBits(bitCount: Int): Int = RandomUtil.takeUpperBits(impl.nextInt(), bitCount)

    override fun nextRawInt(): Int = impl.nextInt()
}

/**
 * Each thread's own generator.
 */
internal class Storage : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
