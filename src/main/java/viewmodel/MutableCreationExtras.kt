package viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

/**
 * The library's mutable extras: the constructor copies the initial extras, so later puts never
 * change the source. (CreationExtras' constructor and map are internal to lifecycle, so the class
 * itself comes from there.)
 */
typealias MutableCreationExtras = androidx.lifecycle.viewmodel.MutableCreationExtras

/**
 * A null value is stored and reads back as null.
 */
@Suppress("UNCHECKED_CAST")
fun <T> MutableCreationExtras.put(key: CreationExtras.Key<T>, value: T?) {
    set(key, value as T)
}
