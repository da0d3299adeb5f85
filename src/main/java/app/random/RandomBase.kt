/*
 * Base for integer generators that build uniform bounded values from the subclass's nextBits and
 * nextRawInt. The companion object is itself a RandomBase that passes each call to a default
 * instance.
 */
package app.random

import java.io.Serializable

abstract class RandomBase {


    /**从随机数生成器的均匀分布中，返回一个范围为[0,until)的非负随机[Int]。*/
    open fun nextInt(until: Int): Int = nextIntRange(0, until)

    /** 从随机数生成器的统一分布中，返回一个范围为 [from，until） 的随机[Int]
     * */
    @PublishedApi
    internal open fun nextIntRange(from: Int, until: Int): Int {
        RandomUtil.checkRangeBounds(from, until)
        // A negative range means until - from overflowed; for example from = -2000000000 and until
        // = 2000000000.
        val range = until - from

        return if (range > 0 || range == Int.MIN_VALUE) {
            // -range and range keeps only the lowest set bit, so it equals range only for powers
            // of two; range 8 takes nextBits(3), giving 0 to 7.
            if ((-range and range) == range) {
                // 如果范围是 2 的幂
                from + nextBits(RandomUtil.log2(range))
            } else {
                // 获取均匀分布在0到（range-1）范围内的原始随机分布超越（2^32 − range），然后求余数的均匀分布范围。
                var rnd: Int
                do {
                    // bits is a non-negative 31-bit value. The loop rejects a draw when bits - rnd
                    // + range - 1 overflows, which happens only in the last incomplete block of
                    // range values, keeping the remainders uniform.
                    val bits = nextRawInt() ushr 1
                    rnd = bits % range
                } while (bits - rnd + (range - 1) < 0)
                from + rnd
            }
        } else {
            // When the range overflowed, raw ints are drawn until one falls inside [from, until),
            // and it is returned as is, without adding from.
            var rnd: Int
            do {
                //使用rejection取样法进行均匀的随机整数生成
                rnd = nextRawInt()
            } while (rnd !in from until until)
            rnd
        }
    }

    internal abstract fun nextBits(bitCount: Int): Int
    internal abstract fun nextRawInt(): Int

    companion object :  RandomBase(), Serializable {
        /**
         * Built once, when the companion is first used; every override below calls through to it.
         */
        private val defaultInstance: RandomBase = createDefaultRandom()

        override fun nextBits(bitCount: Int): Int = defaultInstance.nextBits(bitCount)

        override fun nextRawInt(): Int = defaultInstance.nextRawInt()

        override fun nextInt(until: Int): Int = defaultInstance.nextInt(until)

        override fun nextIntRange(from: Int, until: Int): Int =
            defaultInstance.nextIntRange(from, until)

    }
}
