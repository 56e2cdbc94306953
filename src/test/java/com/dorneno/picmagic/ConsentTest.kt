package com.dorneno.picmagic

import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.SPStaticUtils
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ConsentTest : AppTest() {

    @Test
    fun firstStartShowsThePolicyDialog() {
        // utilcode keeps its preferences across tests in one run: start as a fresh install.
        SPStaticUtils.remove("is_agree_policy")
        Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val text = dialog.findViewById<TextView>(R.id.tv_content).text.toString()
        assertTrue(text.contains("《用户协议》") && text.contains("《隐私政策》"))
        assertNotNull(dialog.findViewById(R.id.agree))
    }
}
