package com.dorneno.picmagic

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SPStaticUtils
import com.github.kittinunf.fuel.core.FuelManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket

class ErrorTest : AppTest() {

    @Test
    fun anUnreachableServerGivesToastsNotACrash() {
        // A loopback port that was free a moment ago: nothing answers there.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        FuelManager.instance.basePath = "http://${InetAddress.getLoopbackAddress().hostAddress}:$port"
        SPStaticUtils.put("is_agree_policy", true)

        // Creating the user fails: the coroutine's handler toasts.
        SPStaticUtils.remove("user_id")
        Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup()
        waitUntil { toastText()?.startsWith("网络错误：") == true }

        // With a user, the list's request fails: getByCache toasts and the spinner stops.
        SPStaticUtils.put("user_id", "someone")
        ShadowToast.reset()
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()
        waitUntil { activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing == false }
        assertTrue(toastText()!!.startsWith("网络错误："))
    }
}
