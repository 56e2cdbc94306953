/*
 * These tests start MainActivity with consent already stored and check two outcomes. Online, the
 * app creates a user, stores the id under user_id and shows the packs list. Offline, it shows a
 * toast and builds no packs list.
 */
package com.dorneno.picmagic

import android.net.ConnectivityManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SPStaticUtils
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import java.net.URL

class StartTest : AppTest() {

    @Test
    fun startAfterConsentCreatesTheUserAndShowsThePacks() {
        SPStaticUtils.put("is_agree_policy", true)
        // Removing the stored id makes the app create a new user.
        SPStaticUtils.remove("user_id")
        // Adding the controller to started lets AppTest pause, stop and destroy the activity after
        // the test.
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()

        waitUntil { SPStaticUtils.getString("user_id").isNotEmpty() }
        val userId = SPStaticUtils.getString("user_id")
        // The stub answers get_user with code 0 only for a user it created, so this shows that the
        // stored id came from the stub.
        assertTrue(URL("${StubServer.url}/api/get_user?user_id=$userId").readText().contains("\"code\":0"))

        // The packs list is the page shown, and its first load has ended.
        waitUntil { activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing == false }
    }


    @Test
    fun offlineStartToastsAndWaitsForALaterResume() {
        SPStaticUtils.put("is_agree_policy", true)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // A null active network makes the app see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()
        waitUntil { toastText() == "请检查网络链接···" }
        assertNull(activity.findViewById(R.id.refresh_layout))
    }
}
