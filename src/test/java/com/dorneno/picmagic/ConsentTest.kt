/*
 * Tests the policy dialog MainActivity shows on first start: before each test the agreement flag
 * and user id are removed, then each test starts the activity, lets its looper run, and works the
 * dialog's links and its agree and disagree buttons. Agreeing must store the flag and let the list
 * load; declining must finish the activity.
 */
package com.dorneno.picmagic

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SPStaticUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ConsentTest : AppTest() {

    /**
     * setup brings the activity up to resumed, and idling the main looper runs what startup
     * posted, so the dialog is up before the test looks for it.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * The latest dialog is still returned after it is dismissed, which is why the tests check
     * isShowing.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()

    @Before
    fun freshInstall() {
        // utilcode keeps its preferences across tests in one run: start as a fresh install.
        SPStaticUtils.remove("is_agree_policy")
        SPStaticUtils.remove("user_id")
    }

    @Test
    fun firstStartShowsThePolicyDialog() {
        start()
        assertTrue(dialog().isShowing)
        val text = dialog().findViewById<TextView>(R.id.tv_content).text.toString()
        assertTrue(text.contains("《用户协议》") && text.contains("《隐私政策》"))
        assertNotNull(dialog().findViewById(R.id.agree))
    }

    @Test
    fun policyLinksOpenTheirPages() {
        val activity = start()
        val view = dialog().findViewById<TextView>(R.id.tv_content)
        val text = view.text as Spanned
        // Finds the one clickable span starting where the link text starts, clicks it, and returns
        // the intent it started; single fails on zero or several matches.
        fun open(link: String) = text.getSpans(0, text.length, ClickableSpan::class.java)
            .single { text.getSpanStart(it) == text.indexOf(link) }.onClick(view)
            .let { shadowOf(activity).nextStartedActivity }

        val user = open("《用户协议》")
        // The page opens in WebViewActivity with its address and title passed as the url and title
        // extras.
        assertEquals(WebViewActivity::class.java.name, user.component!!.className)
        assertEquals("https://www.app-legal.example/user-agreement.html", user.getStringExtra("url"))
        assertEquals("用户协议", user.getStringExtra("title"))
        val privacy = open("《隐私政策》")
        assertEquals("https://www.app-legal.example/privacy-agreement.html", privacy.getStringExtra("url"))
        assertEquals("隐私协议", privacy.getStringExtra("title"))

        // Back from a page, the dialog still up is the only one.
        started.last().pause().stop().restart().resume()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    @Test
    fun agreeIsStoredAndGoesOnToTheList() {
        val activity = start()
        dialog().findViewById<TextView>(R.id.agree).performClick()
        assertTrue(SPStaticUtils.getBoolean("is_agree_policy", false))
        assertFalse(dialog().isShowing)
        // Agreeing goes on to load the list; the wait ends when its refresh spinner stops.
        waitUntil { activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing == false }

        // Once agreed, a later start asks no more.
        val shown = ShadowDialog.getShownDialogs().size
        start()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun backInTheDialogLeaves() {
        val activity = start()
        // Disagree finishes the activity without storing consent.
        dialog().findViewById<TextView>(R.id.disagree).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(SPStaticUtils.getBoolean("is_agree_policy", false))
    }
}
