/*
 * Holds a delegated property's value and, on each write, asks shouldChange with the old and new
 * values, storing the new value and calling onChanged only if it allows the change.
 */
package app.observe

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 可观察属性委托
 */
abstract class ObservableProperty<V>(initialValue: V) : ReadWriteProperty<Any?, V> {
    private var value = initialValue
    override fun getValue(thisRef: Any?, property: KProperty<*>): V = value
    override fun setValue(thisRef: Any?, property: KProperty<*>, newValue: V) {
        val oldValue = this.value
        if (!shouldChange(property, oldValue, newValue)) {
            return
        }
        // The value is stored before onChanged, so reading the property inside the callback
        // already yields newValue.
        this.value = newValue
        onChanged(property, oldValue, newValue)
    }

    protected abstract fun onChanged(property: KProperty<*>, oldValue: V, newValue: V)
    protected open fun shouldChange(property: KProperty<*>,oldValue: V, newValue: V): Boolean = true
}
