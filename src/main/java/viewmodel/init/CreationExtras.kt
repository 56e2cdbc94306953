package viewmodel.init

/**
 * Extra information passed to [InitializerFactory] when a [androidx.lifecycle.ViewModel]
 * is created.
 *
 * Values are stored under unique [Key]s and can be read using [get].
 */
abstract class CreationExtras{
    /**
     * Key for the element of [CreationExtras]. Keys has a type [T] which will be used
     * to provide type-safe access to the elements of [CreationExtras].
     */
    interface Key<T>

    /**
     * Returns null when nothing is stored under the key.
     */
    abstract operator fun <T> get(key: Key<T>): T?

    internal val data: MutableMap<Key<*>, Any?> = mutableMapOf()

    /**
     * An implementation of [CreationExtras] that doesn't contain any extras.
     */
    object Empty : CreationExtras() {
        /**
         * Always null, whatever key is asked for.
         */
        override fun <T> get(key: Key<T>): T? = null
    }

}
