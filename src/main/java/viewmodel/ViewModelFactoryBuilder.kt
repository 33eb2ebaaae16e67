/*
 * Collects initializers in the order they are added and builds a factory from them. Adding the
 * same class twice means the later initializer wins.
 */
package viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {
    private val factories = arrayListOf<Initializer>()

    fun addInitializer(clazz: KClass<*>, initializer: (CreationExtras) -> Any?) {
        this.factories.add(Initializer(clazz.java, initializer))
    }

    fun build(): ViewModelProvider.Factory {
        // toTypedArray copies the list, so initializers added after build do not reach factories
        // that have already been built.
        return ViewModelFactory(*this.factories.toTypedArray())
    }
}
