/*
 * Extensions that store data on a View as a tag and read it back inside click or long-click
 * listeners. The click helpers use the plain tag and the long-click helpers use the keyed tag
 * Int.MAX_VALUE, so both kinds can sit on one view.
 */
package app.util

import android.view.View

fun View.simulateTouch() {
    TouchSimulator.touchAt(this, 0F, 0F)
}

fun <K, V> View.setTagClickPair(
    key: K,
    clickId: V,
    func: (View, K, V) -> Unit,
) {
    tag = key to clickId
    setOnClickListener {
        // The tag is read at click time, so replacing it after setup changes what the callback
        // receives.
        val tag = it.tag as Pair<K, V>
        func(this, tag.first, tag.second)
    }
}

fun <T> View.setTagClick(
    clickId: T,
    func: (View, T) -> Unit,
) {
    tag = clickId
    setOnClickListener {
        func(this, it.tag as T)
    }
}

/**
 * view点击事件，并添加数据集
 * <p>
 * * @param func 点击回调
 */
fun <A, B, C> View.setTagClickWithThree(
    a: A,
    b: B,
    c: C,
    func: (View, A, B, C) -> Unit,
) {
    val list: ArrayList<Any> = arrayListOf()
    // Null arguments are rejected here by the cast to Any.
    list.add(a as Any)
    list.add(b as Any)
    list.add(c as Any)
    tag = list
    setOnClickListener {
        val tag: ArrayList<Any> = it.tag as ArrayList<Any>
        func(this, tag[0] as A, tag[1] as B, tag[2] as C)
    }
}

fun <K, V> View.setTagLongClickPair(
    key: K,
    id: V,
    func: (View, K, V) -> Unit,
) {
    val list: ArrayList<Any> = ArrayList()
    list.add(key!!)
    list.add(id!!)
    this.setTag(Int.MAX_VALUE, list)
    setOnLongClickListener {
        var tagList: ArrayList<Any> = it.getTag(Int.MAX_VALUE) as ArrayList<Any>
        func(it, tagList[0] as K, tagList[1] as V)
        // Returning true consumes the long press.
        true
    }
}

fun <T> View.setTagLongClick(
    data: T,
    func: (View, T) -> Unit,
) {
    this.setTag(Int.MAX_VALUE, data)
    setOnLongClickListener {
        val data = it.getTag(Int.MAX_VALUE)
        func(it, data as T)
        true
    }
}
