/*
 * These tests drive MainActivity against the stub server to check the packs list, the pack page
 * and the Api cache. Each test that calls startMain runs as a new user, so the packs list starts
 * empty. generatePack asks the stub for a pack, and pullToRefresh makes the list load it again.
 * Because StubServer sets the stub's generate time to two seconds, a pack is pending at first and
 * finished after a two-second sleep. waitUntil runs the main looper until the expected view state
 * appears.
 */
package com.dorneno.picmagic

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import android.widget.FrameLayout
import api.Api
import app.adapter.PackAdapter
import app.pages.PackDetailPage
import com.dorneno.picmagic.bean.Pack
import com.dorneno.picmagic.bean.PersonType
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import ui.overlay.PackControl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PacksTest : AppTest() {

    /**
     * Gives null until the list has laid out position 0, so the wait conditions reach the row
     * through safe calls.
     */
    private fun row(list: RecyclerView) = list.findViewHolderForAdapterPosition(0)?.itemView

    @Test
    fun packsListShowsAPendingPackThenItsBannerAndOpensIt() {
        val activity = startMain()
        generatePack()
        pullToRefresh(activity)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        // Right after generation the stub still reports seconds left, so the row shows the
        // countdown text.
        waitUntil { row(list)?.findViewById<TextView>(R.id.tv_time)?.text == "还剩  1  分钟" }
        assertEquals(View.VISIBLE, row(list)!!.findViewById<View>(R.id.tv_hint).visibility)

        // After two seconds, the stub's left value is 2 - 2000/1000 = 0, so the next load gets the
        // pack's images and sizes.
        Thread.sleep(2_000)
        pullToRefresh(activity)
        waitUntil { row(list)?.findViewById<View>(R.id.ll_time)?.visibility == View.GONE }
        assertEquals(View.GONE, row(list)!!.findViewById<View>(R.id.tv_hint).visibility)

        // The stub puts new packs at index 0, and this user has only the one pack.
        val pack = (list.adapter as PackAdapter).items[0]
        row(list)!!.performClick()
        waitUntil { activity.findViewById<TextView>(R.id.title).text == pack.description }
    }

    @Test
    fun aPendingPackBoundAgainCountsDownOnce() {
        val list = startMain().findViewById<RecyclerView>(R.id.recyclerview)
        val adapter = list.adapter as PackAdapter
        adapter.submitList(listOf(Pack(
            description = "d", finish_seconds_left = 100, heights = listOf(), imgs = listOf(),
            is_unlock = 0, pack_id = 1, total_img_num = 0, total_seconds = 100, widths = listOf()
        )))
        waitUntil { row(list) != null }
        val holder = list.findViewHolderForAdapterPosition(0) as PackAdapter.PackViewHolder
        // A non-null payload makes the default item animator rebind the same holder, so the holder
        // taken above stays the one on screen.
        adapter.notifyItemChanged(0, "again")
        // Counting starts from 2 so the 1.5 s window below covers exactly one whole tick.
        waitUntil { holder.secondsElapsed == 2 }
        // A second on, with the main thread running, only one countdown has ticked.
        val end = System.currentTimeMillis() + 1_500
        waitUntil { System.currentTimeMillis() > end }
        // One timer goes from 2 to 3 in 1.5 s. A second timer left running by the rebind would
        // have pushed the count to 4 or more.
        assertEquals(3, holder.secondsElapsed)
    }

    @Test
    fun packPageShowsTheImagesInTwoColumnsAndOpensTheImageScreen() {
        val activity = startMain()
        generatePack()
        Thread.sleep(2_000)
        pullToRefresh(activity)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { row(list)?.findViewById<View>(R.id.ll_time)?.visibility == View.GONE }
        val pack = (list.adapter as PackAdapter).items[0]
        row(list)!!.performClick()

        lateinit var images: RecyclerView
        // The packs list and the pack page's image list share R.id.recyclerview, so the lookup
        // repeats until the list it finds has one row per image.
        waitUntil {
            images = activity.findViewById(R.id.recyclerview)
            images.adapter?.itemCount == pack.imgs.size && row(images) != null
        }
        assertEquals(2, (images.layoutManager as StaggeredGridLayoutManager).spanCount)
        val first = row(images)!!
        // The row's height is its width scaled by the image's height over its width, multiplied
        // before dividing: a 500 px width with height 300 and width 200 gives 500*300/200 = 750.
        assertEquals(first.layoutParams.width * pack.heights[0].toInt() / pack.widths[0].toInt(), first.layoutParams.height)

        first.performClick()
        // Takes the intent of the last startActivity call and removes it from the shadow's queue.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PackDetailActivity::class.java.name, started.component!!.className)
        assertEquals(pack, started.getSerializableExtra("pack"))
    }

    @Test
    fun packsAreReadThroughTheCacheUntilTheListDropsItsEntry() {
        // Gives the Api a stored user before it reads packs.
        startMain()
        fun packs() = runBlocking { Api.getGenImage()!!.data.packs.size }
        // Clearing first makes the next read fetch from the stub and fill the cache.
        Api.clearGeneratedImagesCache()
        val before = packs()
        generatePack()
        // The same count after generating shows that this read came from the cache and not from
        // the stub.
        assertEquals(before, packs())
        Api.clearGeneratedImagesCache()
        assertEquals(before + 1, packs())
    }

    @Test
    fun packPageStopsAtAMissingHeightOrWidth() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        fun shown(heights: List<String>, widths: List<String>): Int {
            val pack = Pack(
                description = "d", finish_seconds_left = 0, heights = heights, imgs = listOf("a", "b"),
                is_unlock = 0, pack_id = 1, total_img_num = 2, total_seconds = 1, widths = widths
            )
            // A PackControl built here holds only the pack. Its person fields and callbacks are
            // inert, so the page is tested without MainActivity.
            val page = PackDetailPage(parent, object : PackControl {
                override var pack: Pack? = pack
                override var personIds = IntArray(0)
                override var personType = PersonType.BOY
                override fun refresh() {}
                override fun reset() {}
                override fun onStart() {}
            })
            page.show()
            // The test takes the parent's last child as the page's list and counts its rows.
            return (parent.getChildAt(parent.childCount - 1) as RecyclerView).adapter!!.itemCount
        }
        assertEquals(2, shown(listOf("10", "20"), listOf("10", "20")))
        // The server's JSON may hold null for a size.
        @Suppress("UNCHECKED_CAST") val missing = listOf("10", null) as List<String>
        // A null in either size list gives no rows, whichever list holds it.
        assertEquals(0, shown(missing, listOf("10", "20")))
        assertEquals(0, shown(listOf("10", "20"), missing))
    }
}
