/*
 * Supplies the java.util.Random that PlatformRandom uses, read from storage on every access.
 */
package app.random

import java.util.Random

/**
 * 每个线程都有一个随机数生成器
 */
public class PerThreadRandom : PlatformRandom() {

    private val storage = Storage()

    override val impl: Random
        get() = storage.get()
}
