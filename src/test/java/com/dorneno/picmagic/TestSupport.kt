package com.dorneno.picmagic

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubs.ApiStub

/** One stub server for the test run; the app reaches it through picmagic.api.url. */
object StubServer {
    val url: String by lazy {
        System.setProperty("stub.generate.seconds", "2")
        ApiStub.start().url.also { System.setProperty("picmagic.api.url", it) }
    }
}

/** Runs the main looper until the condition holds, while the app's IO work and the stub go on. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    assertTrue("condition not met in $timeoutMs ms", condition())
}
