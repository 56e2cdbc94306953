/*
 * Collects class-and-lambda pairs in the order they are registered and turns them into an
 * InitializerFactory. build copies the current list, so pairs added later don't change a factory
 * that was already built.
 */
package viewmodel.init

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class FactoryBuilder {

    private val initializers = mutableListOf<Initializer<*>>()

    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (CreationExtras) -> T) {

        this.initializers.add(Initializer(clazz.java, initializer))

    }

    fun build() : ViewModelProvider.Factory {
        return InitializerFactory(*this.initializers.toTypedArray())
    }

}
