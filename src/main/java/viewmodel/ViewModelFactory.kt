/*
 * Builds a ViewModel by scanning the registered initializers for one whose class matches the
 * requested class and running it with the creation extras. A missing match or a non-ViewModel
 * result raises an exception.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelFactory(private vararg val initializers: Initializer) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: ViewModel? = null
        // The last initializer registered for the class wins
        for (i in initializers) {
            // Classes must be equal exactly; an initializer registered for a superclass or
            // subclass does not match.
            if (i.clazz == modelClass) {
                // A result that is not a ViewModel becomes null and also overwrites an earlier
                // match.
                viewModel = i.initializer(extras) as? ViewModel
            }
        }

        if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        } else {
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }
    }
}
