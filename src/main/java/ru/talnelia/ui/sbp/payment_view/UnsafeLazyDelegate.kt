package ru.talnelia.ui.sbp.payment_view

import app.ui.common.UnsafeLazy
import kotlin.reflect.KProperty

/**
 * Property-delegate operators for [UnsafeLazy]: the initializer runs on the owner at the first read
 * (no locking); a write replaces the stored value.
 */
@Suppress("UNCHECKED_CAST")
internal operator fun <R : Any, T> UnsafeLazy<R, T>.getValue(thisRef: R, property: KProperty<*>): T {
    if (_value === UnsafeLazy.UninitializedValue) {
        _value = initializer(thisRef)
    }
    return _value as T
}

internal operator fun <R : Any, T> UnsafeLazy<R, T>.setValue(thisRef: R, property: KProperty<*>, value: T) {
    _value = value
}
