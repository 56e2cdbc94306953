/*
 * Builds ViewModels by matching the requested class exactly against the registered initializers
 * and invoking the matching lambda with the given extras. Every initializer is scanned, so no
 * early exit happens; if none match, it throws IllegalArgumentException.
 */
package viewmodel.init

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelProvider

class InitializerFactory(private vararg val initializers: Initializer<*>) : ViewModelProvider.Factory {

    /**
     * Defers to the interface default and ignores the registered initializers.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>) : T {

        return super.create(modelClass)

    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras) : T {

        // The last initializer registered for the class wins
        var viewModel: T? = null
        for (initializer in initializers) {
            // The match is by class equality, so an initializer registered for a superclass isn't
            // used.
            if (initializer.clazz == modelClass) {
                viewModel = initializer.initializer.invoke(extras) as? T
            }
        }

        return viewModel ?: throw IllegalArgumentException(
            "No initializer set for given class ${modelClass.name}"
        )

    }

}
