/*
 * Writable extras: the constructor copies the given extras' entries into its own map, so later set
 * calls leave the source unchanged.
 */
package viewmodel.init

class MutableExtras(
    initialExtras: CreationExtras = CreationExtras.Empty
) : CreationExtras() {
    init {
        this.data.putAll(initialExtras.data)
    }

    override fun <T> get(key: CreationExtras.Key<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return data[key] as T?
    }

    operator fun <T> set(key: CreationExtras.Key<T>, t: T) {
        this.data[key] = t
    }

}
