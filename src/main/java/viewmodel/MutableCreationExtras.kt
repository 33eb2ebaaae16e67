package viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty): CreationExtras() {
    /**
     * Copies the initial extras, so later puts never change the source.
     */
    private val map = mutableMapOf<Key<*>, Any?>().apply { putAll(initialExtras.asMap()) }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: Key<T>): T? {
        return map[key] as? T
    }

    /**
     * A null value is stored and reads back as null.
     */
    fun <T> put(key: Key<T>, value: T?) {
        map[key] = value
    }
}
