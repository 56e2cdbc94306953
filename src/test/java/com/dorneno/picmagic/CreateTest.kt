/*
 * Walks MainActivity's creation flow end to end: from the pack list Next opens the type page, then
 * the style examples, then either the photo picker for a first person or the persons list, and the
 * last Next starts a generation whose countdown ends back on the list. The stored flags
 * is_first_person and multithreading are put before startMain to choose the branch and the upload
 * mode, and newPerson creates persons through Api so the persons page has rows. Each step clicks
 * and then waits, since pages and lists load asynchronously.
 */
package com.dorneno.picmagic

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import api.Api
import app.adapter.PackAdapter
import app.adapter.PersonAdapter
import app.adapter.StyleStripAdapter
import app.adapter.TypeAdapter
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.dorneno.picmagic.bean.PersonType
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.utils.DoubleUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class CreateTest : AppTest() {

    /** From the list's Next to the styles page, having tapped the type in the given row. */
    private fun toStyles(activity: MainActivity, typeRow: Int) {
        // Next on the pack list opens the type page.
        click(activity, R.id.btn_next)
        waitForList(activity, TypeAdapter::class.java).row(typeRow)!!.performClick()
        waitForList(activity, StyleStripAdapter::class.java)
    }

    /** A first person's photos page; the uploads go one by one, or all at once with the flag. */
    private fun toPhotos(multithreading: Boolean): MainActivity {
        // With this flag set, Next on the styles page leads to the photos page instead of the
        // persons list.
        SPStaticUtils.put("is_first_person", true)
        SPStaticUtils.put("multithreading", multithreading)
        val activity = startMain()
        toStyles(activity, 0)
        click(activity, R.id.btn_next)
        return activity
    }

    /** The photo picker opens, and the user picks these photos in it. */
    private fun pick(activity: MainActivity, count: Int) {
        // The picker ignores an open within 600 ms of its last one; Robolectric's clock starts
        // anew at each test, so the last one of an earlier test must be forgotten.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(null, 0L)
        click(activity, R.id.btn_next)
        val picker = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PictureSelectorSupporterActivity::class.java.name, picker.component!!.className)
        // Hands count photos to the picker's result listener, as if they had been chosen in the
        // picker.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(ArrayList(List(count) { photo() }))
    }

    /**
     * The countdown is up when Next carries the countdown page's label and the tv_time view
     * exists.
     */
    private fun countdownShown(activity: MainActivity) =
        activity.findViewById<TextView>(R.id.btn_next).text == "隐藏此屏幕" && activity.findViewById<View>(R.id.tv_time) != null

    /** The persons page, once its persons have loaded ahead of the add tile. */
    private fun personsList(activity: MainActivity, persons: Int = 1): RecyclerView {
        click(activity, R.id.btn_next)
        val list = waitForList(activity, PersonAdapter::class.java)
        // The add tile follows the persons, so more than persons items means they have all loaded;
        // row persons, the tile, must also be laid out.
        waitUntil { (list.adapter as PersonAdapter).items.size > persons && list.row(persons) != null }
        return list
    }

    /** A generation started for the first listed person, its countdown one second from zero. */
    private fun toCountdown(activity: MainActivity) {
        toStyles(activity, 0)
        personsList(activity).row(0)!!.performClick()
        click(activity, R.id.btn_next)
        waitUntil { countdownShown(activity) && activity.findViewById<TextView>(R.id.tv_time).text == "00:01" }
    }

    private fun newPerson(): Int = runBlocking {
        // Uploads one photo as a BOY person under a unique nanoTime name and returns its id; a
        // reply without data fails the test.
        Api.upload(photo(), PersonType.BOY.str, "person_${System.nanoTime()}").data!!.person_id
    }

    @Test
    fun typePageSetsThePersonTypeAndLongPressFlipsTheUploadFlag() {
        // Start with the flag off so the long press below can be seen turning it on.
        SPStaticUtils.put("multithreading", false)
        val activity = startMain()
        toStyles(activity, 1)
        assertEquals(PersonType.GIRL, pages(activity).personType)

        click(activity, R.id.btn_prev)
        // A long press on the couple row both picks that type and flips the upload flag, with a
        // toast saying so.
        waitForList(activity, TypeAdapter::class.java).row(2)!!.performLongClick()
        waitForList(activity, StyleStripAdapter::class.java)
        assertEquals(PersonType.LOVERS, pages(activity).personType)
        assertTrue(SPStaticUtils.getBoolean("multithreading", false))
        assertEquals("测试功能：已打开多线程上传！", toastText())
    }

    @Test
    fun stylePageShowsTheExamplesInTwoColumnsAndContinues() {
        SPStaticUtils.put("is_first_person", true)
        val activity = startMain()
        toStyles(activity, 0)
        val styles = shownList(activity)!!
        // Three examples in a staggered grid of two columns.
        assertEquals(3, styles.adapter!!.itemCount)
        assertEquals(2, (styles.layoutManager as StaggeredGridLayoutManager).spanCount)
        click(activity, R.id.btn_next)
        // Next then shows the photos page's photo-count prompt.
        waitUntil { activity.findViewById<TextView>(R.id.btn_next).text == "选择10-20张照片" }
    }

    @Test
    fun firstPersonUploadsTenPhotosAndStartsTheGeneration() {
        val activity = toPhotos(multithreading = true)
        pick(activity, 10)
        waitUntil { countdownShown(activity) }

        // After the first upload the first-person flag is cleared, the new person's id is the one
        // passed on, and the cached persons JSON lists it.
        assertFalse(SPStaticUtils.getBoolean("is_first_person", true))
        val personId = pages(activity).personIds.single()
        assertTrue(CacheDiskStaticUtils.getString("persons", "").contains("\"id\":$personId"))
    }

    @Test
    fun fewerThanTenAcceptedPhotosAskForMore() {
        val activity = toPhotos(multithreading = false)
        pick(activity, 9)
        // Nine accepted photos bring up a dialog saying there are not enough, and no person id is
        // passed on.
        waitUntil { ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView).contains("照片数量不够") } == true }
        assertTrue(pages(activity).personIds.isEmpty())
    }

    @Test
    fun personsPageListsThePersonsAndPassesTheSelectedOnes() {
        SPStaticUtils.put("is_first_person", false)
        val activity = startMain()
        newPerson()
        toStyles(activity, 0)
        val persons = personsList(activity)
        val adapter = persons.adapter as PersonAdapter
        assertTrue(adapter.items.last().isAddItem)

        click(activity, R.id.btn_next)
        // Next with nobody selected only toasts.
        assertEquals("请选择一个人物！", toastText())
        persons.row(0)!!.performClick()
        click(activity, R.id.btn_next)
        waitUntil { countdownShown(activity) }
        // The selected first row's id is the one handed to the generation.
        assertEquals(adapter.items[0].id, pages(activity).personIds.single())
    }

    @Test
    fun coupleSelectsUpToTwoPersonsAndOtherTypesOne() {
        SPStaticUtils.put("is_first_person", false)
        val activity = startMain()
        repeat(3) { newPerson() }
        toStyles(activity, 2)
        val persons = personsList(activity, 3)
        val adapter = persons.adapter as PersonAdapter
        fun tap(vararg rows: Int) = rows.forEach {
            waitUntil { persons.row(it) != null }
            persons.row(it)!!.performClick()
        }
        fun selected() = adapter.items.indices.filter { adapter.items[it].isSelect }

        tap(0)
        click(activity, R.id.btn_next)
        assertEquals("情侣必须要选择2个人物！", toastText())
        tap(1)
        assertEquals(listOf(0, 1), selected())
        // A third pick on a couple clears the others and keeps only the new one.
        tap(2)
        assertEquals(listOf(2), selected())
        tap(2)
        assertEquals(listOf<Int>(), selected())

        // Switched to a one-person type, a second tap moves the selection instead of adding to it.
        pages(activity).personType = PersonType.GIRL
        tap(0, 1)
        assertEquals(listOf(1), selected())

        tap(adapter.items.lastIndex)
        waitUntil { activity.findViewById<TextView>(R.id.btn_next).text == "选择10-20张照片" }
    }

    @Test
    fun countdownRunsToTheListAndASecondCreationStartsAgain() {
        SPStaticUtils.put("is_first_person", false)
        val activity = startMain()
        newPerson()
        // Clearing the cache makes getGenImage fetch the packs again, so before is the current
        // count.
        Api.clearGeneratedImagesCache()
        val before = runBlocking { Api.getGenImage()!!.data.packs.size }
        repeat(2) {
            toCountdown(activity)
            // At zero the list shows, reloaded with the new pack.
            waitUntil { shownList(activity)?.adapter is PackAdapter && !countdownShown(activity) }
            // Round it expects before + it + 1 packs, one new pack per generation, so before + 2
            // after the second round.
            waitUntil { shownList(activity)!!.adapter!!.itemCount == before + it + 1 }
        }
    }

    @Test
    fun hiddenCountdownLeavesTheListShownWhenItEnds() {
        SPStaticUtils.put("is_first_person", false)
        val activity = startMain()
        newPerson()
        toCountdown(activity)
        // Next on the countdown page hides it and returns to the list while the generation keeps
        // running.
        click(activity, R.id.btn_next)
        waitUntil { shownList(activity)?.adapter is PackAdapter }
        // The generation's time passes while the list is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The end of the countdown must not take the list away or change its controls.
        assertTrue(shownList(activity)?.adapter is PackAdapter)
        assertTrue(activity.findViewById<View>(R.id.btn_settings).isVisible)
        assertEquals("创建新照片", activity.findViewById<TextView>(R.id.btn_next).text)
    }
}
