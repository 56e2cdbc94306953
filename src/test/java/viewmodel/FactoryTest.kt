/*
 * These tests check the Factory built by FactoryBuilder and the copying done by MutableExtras. The
 * Factory creates each ViewModel class through the initializer registered for it, and that
 * initializer reads the CreationExtras it is given. Creating an unregistered class throws, and the
 * last initializer added for a class replaces the earlier ones. A MutableExtras made from another
 * keeps its own entries.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import viewmodel.init.FactoryBuilder
import viewmodel.init.MutableExtras

class FactoryTest {

    class Named(val name: String?) : ViewModel()

    class Unregistered : ViewModel()

    /**
     * An object key is matched by identity, so only this instance reads the value set with it.
     */
    private val nameKey = object : CreationExtras.Key<String> {}

    @Test
    fun providerCreatesTheRegisteredViewModelFromTheExtras() {
        val factory = FactoryBuilder().apply { addInitializer(Named::class) { Named(it[nameKey]) } }.build()
        val extras = MutableCreationExtras().apply { set(nameKey, "portrait") }
        // The provider hands its extras to the factory, so the name reaches the initializer.
        assertEquals("portrait", ViewModelProvider(ViewModelStore(), factory, extras)[Named::class.java].name)
    }

    @Test(expected = IllegalArgumentException::class)
    fun anUnknownClassThrows() {
        val factory = FactoryBuilder().apply { addInitializer(Named::class) { Named(null) } }.build()
        factory.create(Unregistered::class.java, CreationExtras.Empty)
    }

    @Test
    fun theLastInitializerForAClassWins() {
        val factory = FactoryBuilder().apply {
            addInitializer(Named::class) { Named("first") }
            addInitializer(Named::class) { Named("last") }
        }.build()
        assertEquals("last", factory.create(Named::class.java, CreationExtras.Empty).name)
    }

    @Test
    fun mutableExtrasHoldTheirOwnCopy() {
        // This key belongs to viewmodel.init.CreationExtras, not to the androidx class.
        val key = object : viewmodel.init.CreationExtras.Key<Int> {}
        val initial = MutableExtras().apply { set(key, 1) }
        // Building from initial copies its entries, so setting 2 here leaves initial at 1.
        val copy = MutableExtras(initial).apply { set(key, 2) }
        assertEquals(1, initial[key])
        assertEquals(2, copy[key])
        assertNull(viewmodel.init.CreationExtras.Empty[key])
    }
}
