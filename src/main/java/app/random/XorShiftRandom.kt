/*
 * Generates 32-bit integers by shifting five state registers and mixing them with xor and shifts,
 * then adding a counter that grows on each call. Bounded values come from RandomBase, which calls
 * nextBits and nextRawInt.
 */
package app.random

import java.io.Serializable

/**
 * XorShift算法
 * XorShift是使用简单的异或运算和移位运算，来生成比较随机的数，运算速度非常快。
 * */
class XorShiftRandom(

    /** Current 32-bit x value. */
    private var x: Int,
    /** Current 32-bit y value. */
    private var y: Int,
    /** Current 32-bit z value. */
    private var z: Int,
    /** Current 32-bit w value. */
    private var w: Int,
    private var v: Int,
    private var addend: Int

    ) : RandomBase(), Serializable{

    init {
        // Only x, y, z, w and v are checked; addend may be zero. The first 64 outputs are then
        // discarded.
        require(x or y or z or w or v != 0) { "Initial state must have at least one non-zero element." }
        for (i in 0 until 64)
            nextRawInt()
    }
    /**
     * x = seed1 and v = seed1.inv() cannot both be 0, so this constructor always passes the
     * non-zero check.
     */
    constructor(seed1:Int,seed2:Int):this(seed1,seed2,0,0,seed1.inv(),(seed1 shl 10) xor (seed2 ushr 4))


    override fun nextBits(bitCount: Int): Int {
        // Keeps the top bitCount bits of the next raw value.
        return  RandomUtil.takeUpperBits(nextRawInt(),bitCount)
    }

    override fun nextRawInt(): Int {
        //nextRawInt() 生成随机的32位整数
        val t = x xor (x ushr 2)
        x = y
        y = z
        z = w
        val v0 = v
        w = v0
        v = v0 xor (v0 shl 4) xor (t xor (t shl 1))

        // addend grows by a fixed step on each call and wraps on overflow; it is added to v only
        // in the returned value.
        addend += 362437
        return v + addend
    }

    private companion object

}
