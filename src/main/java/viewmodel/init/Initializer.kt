/*
 * Pairs a ViewModel class with the lambda that builds it.
 */
package viewmodel.init

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

class Initializer<T : ViewModel>(val clazz: Class<T>, val initializer: (CreationExtras) -> T)
