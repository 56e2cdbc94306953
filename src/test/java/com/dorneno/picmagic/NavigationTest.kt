/*
 * Checks back handling in MainActivity and the bounds of PageManager.Actions: prev and back step
 * from styles to types to the list, closing a pack page returns to the list, and on the list a
 * back exits only when it comes within two seconds of the one before.
 */
package com.dorneno.picmagic

import app.adapter.PackAdapter
import app.adapter.StyleStripAdapter
import app.adapter.TypeAdapter
import app.pages.PageManager
import app.pages.PageManager.PageType
import com.dorneno.picmagic.bean.Pack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class NavigationTest : AppTest() {

    @Test
    fun backStepsThroughTheFlowAndASecondBackWithinTwoSecondsExits() {
        val activity = startMain()
        click(activity, R.id.btn_next)
        waitForList(activity, TypeAdapter::class.java).row(0)!!.performClick()
        waitForList(activity, StyleStripAdapter::class.java)
        click(activity, R.id.btn_prev)
        waitForList(activity, TypeAdapter::class.java)
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { shownList(activity)?.adapter is PackAdapter }

        // Setting a pack opens its page, titled with the pack's description.
        pages(activity).pack = Pack(
            description = "d", finish_seconds_left = 0, heights = listOf(), imgs = listOf(),
            is_unlock = 0, pack_id = 1, total_img_num = 0, total_seconds = 0, widths = listOf()
        )
        waitUntil { activity.findViewById<android.widget.TextView>(R.id.title).text == "d" }
        click(activity, R.id.btn_close)
        waitUntil { shownList(activity)?.adapter is PackAdapter }

        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("再按一次退出！", toastText())
        assertFalse(activity.isFinishing)
        // Past the two-second window, the next back toasts again instead of exiting.
        Thread.sleep(2_100)
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun actionsStopAtBothEnds() {
        val actions = PageManager.Actions(listOf(PageType.LIST, PageType.SELECT_TYPE))
        // Retreat at the first page gives null and leaves the index at 0; advance past the last
        // page gives null too.
        assertNull(actions.retreat())
        assertEquals(0, actions.index)
        assertEquals(PageType.SELECT_TYPE, actions.advance())
        assertNull(actions.advance())
        assertEquals(PageType.SELECT_TYPE, actions.retreat())
    }
}
