/*
 * These tests check the settings rows and WebViewActivity. Each settings row starts
 * WebViewActivity with a url extra and a title extra, and the back button returns to the packs
 * list. WebViewActivity loads its url, shows its title and opens links in its own WebView. Its
 * back button finishes the activity.
 */
package com.dorneno.picmagic

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class WebPagesTest : AppTest() {

    @Test
    fun settingsRowsOpenThePolicyPagesAndBackReturns() {
        val activity = startMain()
        click(activity, R.id.btn_settings)
        // The settings page has no list, so shownList gives null once the packs page is gone.
        waitUntil { activity.findViewById<TextView>(R.id.title).text == "设置" && shownList(activity) == null }
        // Clicks a row and returns the intent it started. Taking the intent removes it, so each
        // call sees only its own row's intent.
        fun open(row: Int) = click(activity, row).let { shadowOf(activity).nextStartedActivity }

        val privacy = open(R.id.prvite_agreement)
        assertEquals(WebViewActivity::class.java.name, privacy.component!!.className)
        // Comparing pairs checks both extras in one assert.
        assertEquals("https://www.app-legal.example/privacy-agreement.html" to "隐私协议", privacy.getStringExtra("url") to privacy.getStringExtra("title"))
        val user = open(R.id.user_agreement)
        assertEquals("https://www.app-legal.example/user-agreement.html" to "用户政策", user.getStringExtra("url") to user.getStringExtra("title"))
        val about = open(R.id.about)
        assertEquals("https://www.app-legal.example/privacy-policy.html" to "关于我们", about.getStringExtra("url") to about.getStringExtra("title"))

        click(activity, R.id.btn_prev)
        // Waiting for a PackAdapter list confirms that the packs page is shown again.
        waitUntil { shownList(activity)?.adapter is app.adapter.PackAdapter }
    }

    @Test
    fun webPageLoadsTheUrlShowsTheTitleAndKeepsLinksInside() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("url", "https://www.app-legal.example/user-agreement.html").putExtra("title", "用户协议")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).also { started.add(it) }.setup().get()
        val web = activity.findViewById<WebView>(R.id.webview)
        assertEquals("https://www.app-legal.example/user-agreement.html", shadowOf(web).lastLoadedUrl)
        assertEquals("用户协议", activity.findViewById<TextView>(R.id.title).text)

        // WebResourceRequest is an interface, so the test builds a main-frame GET with a gesture
        // by hand.
        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://www.app-legal.example/privacy-policy.html")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }
        // A true result means the client handled the link itself.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        // The link loaded into the same WebView instead of leaving the app.
        assertEquals("https://www.app-legal.example/privacy-policy.html", shadowOf(web).lastLoadedUrl)

        click(activity, R.id.btn_prev)
        assertTrue(activity.isFinishing)
    }
}
