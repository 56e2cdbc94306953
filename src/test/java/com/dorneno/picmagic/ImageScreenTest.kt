/*
 * Tests PackDetailActivity, opened with a pack and position 0 as extras: it shows the pack's
 * description, saves its image to the app's external pictures folder, writes it to a cache file
 * for sharing, closes the loading dialog and toasts when the image cannot be fetched, and sizes
 * the image view from the pack's width and height strings.
 */
package com.dorneno.picmagic

import android.content.Intent
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import api.Api
import com.blankj.utilcode.util.PathUtils
import com.dorneno.picmagic.bean.Pack
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

class ImageScreenTest : AppTest() {

    private fun open(pack: Pack) = Robolectric.buildActivity(
        PackDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PackDetailActivity::class.java)
            .putExtra("pack", pack).putExtra("position", 0)
    ).also { started.add(it) }.setup().get()

    /**
     * A one-image pack whose image url points at StubServer under /files/example/; the sizes are
     * passed as strings, as Pack holds them.
     */
    private fun pack(width: String, height: String, image: String = "square.png") = Pack(
        description = "d", finish_seconds_left = 0, heights = listOf(height), imgs = listOf("${StubServer.url}/files/example/$image"),
        is_unlock = 0, pack_id = 1, total_img_num = 1, total_seconds = 1, widths = listOf(width)
    )

    @Test
    fun imageScreenSavesAndSharesTheImage() {
        // Saving needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        startMain()
        generatePack()
        Thread.sleep(2_000)
        // With the cache cleared the list is fetched again and includes the pack just generated.
        val pack = runBlocking { Api.clearGeneratedImagesCache(); Api.getGenImage()!!.data.packs[0] }
        val activity = open(pack)
        assertEquals(pack.description, activity.findViewById<TextView>(R.id.tv_desc).text)

        activity.findViewById<TextView>(R.id.btn_save).performClick()
        waitUntil { toastText() == "保存成功！" }
        assertTrue(File(PathUtils.getExternalAppPicturesPath()).listFiles()!!.any { it.length() > 0 })

        // Sharing writes the image to this cache file before starting the share activity.
        val shared = File(activity.cacheDir, "PicMaic.png")
        activity.findViewById<TextView>(R.id.btn_share).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertTrue(shared.length() > 0)
    }

    @Test
    fun anImageThatCannotBeLoadedIsNeitherSavedNorSharedAndTheDialogCloses() {
        val activity = open(pack("1", "1", "missing.png"))
        for (button in listOf(R.id.btn_save, R.id.btn_share)) {
            // Reset for each button so the toast checked is that button's own.
            ShadowToast.reset()
            click(activity, button)
            waitUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }
            assertTrue(toastText()!!.startsWith("网络错误："))
        }
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun imageIsFittedToTheScreenWidthAndCappedAtItsHeight() {
        // Robolectric's screen is 320 x 470 px: the width less 40 dp is 280.
        val wide = open(pack("1000", "500")).findViewById<ImageView>(R.id.image).layoutParams
        // 1000 x 500 fitted to a width of 280 gives a height of 140.
        assertEquals(280 to 140, wide.width to wide.height)
        // 280 / 500 * 1500 = 840 is over 65% of 470, so the height is 305 and the width follows.
        val tall = open(pack("500", "1500")).findViewById<ImageView>(R.id.image).layoutParams
        // 305 is 65% of 470, truncated from 305.5; the width is 305 * 500 / 1500 = 101.67,
        // truncated to 101.
        assertEquals(101 to 305, tall.width to tall.height)
    }
}
