package com.dorneno.picmagic

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import api.Api
import app.net.interceptor.Env
import app.pages.PageManager
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.e_2
import com.dorneno.picmagic.bean.ParentConfig
import com.dorneno.picmagic.databinding.ActivityMainBinding
import com.dorneno.picmagic.ui.AppDialog
import com.dorneno.picmagic.ui.ViewHelper
import com.dorneno.picmagic.ui.customView
import com.dorneno.picmagic.util.Colors
import com.dorneno.picmagic.util.Prefs
import com.dorneno.picmagic.util.SpanBuilder
import com.dorneno.picmagic.util.StatusBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    /**
     * Unsynchronized lazy; binding is only touched on the main thread.
     */
    private val binding: ActivityMainBinding by lazy(mode = LazyThreadSafetyMode.NONE) {
        ActivityMainBinding.inflate(this.layoutInflater)
    }
    private lateinit var homeBuildManage: PageManager

    private val configListener = object : ParentConfigListener {
        override fun onConfigUpdated(info: ParentConfig) {

            // Text is only replaced when non-null, so a hidden hint keeps its old text while
            // fading out.
            info.hint?.also {
                this@MainActivity.binding.hintBottom.text = it
            }

            with(ViewHelper) {
                this@MainActivity.binding.hintBottom.fadeVisible(info.hint != null)

                this@MainActivity.binding.btnNext.fadeVisible(info.btn != null)
                info.btn?.also {
                    this@MainActivity.binding.btnNext.text = it
                }

                this@MainActivity.binding.btnClose.fadeVisible(info.showCloseBtn)

                // Prev is never shown together with Close, and it toggles without fading.
                this@MainActivity.binding.btnPrev.setVisible(info.showPrevBtn && !info.showCloseBtn)

                this@MainActivity.binding.btnSettings.fadeVisible(info.settingsBtn)

                this@MainActivity.binding.title.fadeVisible(info.title != null)

                this@MainActivity.binding.hintBit.typeText(info.bigHint, 400)
            }

            info.title?.also {
                this@MainActivity.binding.title.text = it
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBar.immersive(this)
        StatusBar.setLightMode(this, true)
        StatusBar.setFitsSystemWindows(this, true)
        StatusBar.setColor(this, Color.WHITE)

        setContentView(binding.root)

        // Applies default config so the controls start in their default state before any page
        // exists.
        configListener.onConfigUpdated(ParentConfig())

    }

    override fun onDestroy() {
        super.onDestroy()

        // homeBuildManage is only assigned once the policy is agreed and setupContent has run.
        if (this::homeBuildManage.isInitialized) {
            homeBuildManage.recycleBuilds()
        }

    }

    override fun onResume() {
        super.onResume()

        // 检查首次进入权限
        this.checkInit()
    }

    /**
     * Runs on every resume. Once agreed, each resume repeats the network check and createUser;
     * setupContent's guard keeps the UI from being rebuilt.
     */
    private fun checkInit() {
        // 判断首次进入权限
        val agreePolicy = Prefs.get("is_agree_policy", false)

        if (agreePolicy) {

            // Network check and createUser run off the main thread; if the check fails, content
            // isn't set up until a later resume retries.
            lifecycleScope.launch(Dispatchers.IO) {

                if (!e_2.a()) {
                    ToastUtils.r("请检查网络链接···")
                    return@launch
                }

                Api.createUser()

                // setupContent touches views, so it must run on Main.
                withContext(Dispatchers.Main) {
                    setupContent()
                }
            }
        } else {

            val progressDialog = AppDialog(this).apply {
                cancelable(false)
                cancelOnTouchOutside(false)
                cornerRadius(12f)
                customView(R.layout.layout_dialog_agree)
            }

            // The layout from customView must contain these ids, or the !! throws.
            val view = progressDialog.findViewById<TextView>(R.id.dialog_title)!!

            view.text = SpanBuilder.of(view).apply {
                append("欢迎使用PicMagic，为了更好地保护您的隐私和个人信息安全，PicMagic根据国家法律法规拟定了")
                append("《用户协议》")
                    .clickable(Colors.parse("#000000"), true) {
                        this@MainActivity.onUserAgreementClick(it)
                    }
                append("和")
                append("《隐私政策》")
                    .clickable(Colors.parse("#000000"), true) {
                        this@MainActivity.onPrivacyClick(it)
                    }
                append("，请您在使用前仔细阅读并同意。")
            }.build()

            progressDialog.show()

            progressDialog.findViewById<View>(R.id.agree)!!.setOnClickListener { view ->
                this.onAgreeClick(progressDialog, view)
            }

            progressDialog.findViewById<View>(R.id.dialog_back)!!.setOnClickListener { view ->
                this.onBackClick(view)
            }
        }
    }

    private fun setupContent() {

        // Guards against registering listeners, pages and a second back callback on repeat calls.
        if (this::homeBuildManage.isInitialized) return

        binding.btnNext.setOnClickListener { view -> this.onNextClick(view) }

        binding.btnPrev.setOnClickListener { view -> this.onPrevClick(view) }

        binding.btnClose.setOnClickListener { view -> this.onCloseClick(view) }

        binding.btnSettings.setOnClickListener { view -> this.onSettingsClick(view) }

        homeBuildManage = PageManager(binding.content, this.configListener)
        homeBuildManage.initPages()

        // 注册返回事件
        var tempTime: Long = 0

        // Pages get the first chance to consume back. Otherwise a second press within 2000 ms
        // finishes; e.g. presses at t and t+1500 exit, at t and t+2500 only toast twice.
        this.onBackPressedDispatcher.addCallback {
            if (homeBuildManage.navigateBack()) return@addCallback

            if (System.currentTimeMillis() - tempTime < 2000) {
                finish()
            } else {
                ToastUtils.r("再按一次退出！")
            }
            tempTime = System.currentTimeMillis()
        }
    }

    private fun onCloseClick(view: View) {
        this.homeBuildManage.handleBack()
    }

    private fun onSettingsClick(view: View) {
        homeBuildManage.openSettings()
    }

    private fun onUserAgreementClick(view: View) {
        WebViewActivity.start(Env.USER_AGREEMENT.toString(), "用户协议")
    }

    private fun onPrivacyClick(view: View) {
        WebViewActivity.start(Env.PRIVACY_AGREEMENT.toString())
    }

    private fun onAgreeClick(dialog: AppDialog, view: View) {
        dialog.dismiss()

        // 保存同意状态
        Prefs.put("is_agree_policy", true)

        // 对用户进行初始化
        this.checkInit()
    }

    private fun onBackClick(view: View) {
        // Before setupContent registers its callback, this falls through to default back handling.
        this.onBackPressedDispatcher.onBackPressed()
    }

    private fun onNextClick(view: View) {
        homeBuildManage.onStart()
    }

    private fun onPrevClick(view: View) {
        this.homeBuildManage.navigateBack()
    }

    interface ParentConfigListener {
        fun onConfigUpdated(info: ParentConfig)
    }

}
