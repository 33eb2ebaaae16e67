/*
 * Pairs a class with a function that builds its instance from creation extras.
 */
package viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

class Initializer(val clazz: Class<*>, val initializer: (CreationExtras) -> Any?)
