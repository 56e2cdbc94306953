/*
 * Hosts the page flow behind a consent gate that is checked on every resume. Without the stored
 * consent flag, it shows a dialog that can't be cancelled and holds links to the agreement pages;
 * agreeing stores the flag and runs the check again. With the flag set, it checks the network and
 * creates the user off the main thread, then builds the content once on the main thread.
 * PageManager drives the pages and reports each state through ParentConfigListener, which shows,
 * hides and fills the shared controls. Back presses go to the pages first; if the pages don't
 * handle them, a second press within two seconds exits.
 */
package com.dorneno.picmagic

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import api.Api
import app.net.interceptor.AppConfig
import app.pages.PageManager
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SpanUtils
import com.dorneno.picmagic.bean.ParentConfig
import com.dorneno.picmagic.databinding.ActivityMainBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.dorneno.picmagic.ui.ViewHelper
import com.afollestad.materialdialogs.customview.customView
import androidx.core.view.WindowCompat
import ui.overlay.CoroutineErrorHandler
import util.ViewUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    /**
     * Inflated on first access, which is at setContentView in onCreate. NONE mode does no locking,
     * so access must stay on one thread.
     */
    private val binding: ActivityMainBinding by lazy(mode = LazyThreadSafetyMode.NONE) {
        ActivityMainBinding.inflate(this.layoutInflater)
    }
    /**
     * Assigned only in setupContent. The isInitialized checks rely on it being unset until content
     * exists.
     */
    private lateinit var homeBuildManage: PageManager

    // The consent dialog once shown, so a later resume shows no second one.
    private var policyDialog: MaterialDialog? = null

    /**
     * Passed to PageManager, which uses it to push each page's ParentConfig onto the controls.
     * Hint and title text change only for non-null values, so a fading-out view keeps its old
     * text.
     */
    private val configListener = object : ParentConfigListener {
        override fun onConfigUpdated(info: ParentConfig) {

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

                // Prev is shown only when close is hidden, so the two never appear together. It is
                // switched directly, without a fade.
                ViewUtils.visible(this@MainActivity.binding.btnPrev, info.showPrevBtn && !info.showCloseBtn)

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

        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        WindowCompat.setDecorFitsSystemWindows(window, true)
        BarUtils.setStatusBarColor(this, Color.WHITE)

        setContentView(binding.root)

        // A default ParentConfig puts the controls in their starting state before any page exists.
        configListener.onConfigUpdated(ParentConfig())

    }

    override fun onDestroy() {
        super.onDestroy()

        // Content may never have been built if consent was refused or the network was down.
        if (this::homeBuildManage.isInitialized) {
            homeBuildManage.recycleBuilds()
        }

    }

    override fun onResume() {
        super.onResume()

        // 检查首次进入权限
        this.checkInit()
    }

    private fun checkInit() {
        // 判断首次进入权限
        val agreePolicy = SPStaticUtils.getBoolean("is_agree_policy", false)

        if (agreePolicy) {

            // Network check and createUser run off the main thread; if the check fails, content
            // isn't set up until a later resume retries.
            // A failed request ends in the handler's toast rather than a crash.
            lifecycleScope.launch(Dispatchers.IO + CoroutineErrorHandler(CoroutineExceptionHandler)) {

                // Returns without building content; the next onResume runs the whole check again.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort("请检查网络链接···")
                    return@launch
                }

                // Runs before setupContent, so if it throws, the handler catches it and the
                // content stays unbuilt.
                Api.createUser()

                // The views can only be touched on the main thread.
                withContext(Dispatchers.Main) {
                    setupContent()
                }
            }
        } else {

            // Back from a policy page, the dialog is still up: no second one.
            if (policyDialog?.isShowing == true) return

            // The dialog can't be cancelled, so only its agree or disagree buttons act on it.
            // Disagree goes to the back dispatcher, and no app callback is registered there before
            // setupContent.
            val dialog = MaterialDialog(this).apply {
                cancelable(false)
                cancelOnTouchOutside(false)
                cornerRadius(12f)
                customView(R.layout.dialog_policy)
            }

            // The ids come from the custom dialog_policy layout; !! throws if that layout lacks
            // them.
            val view = dialog.findViewById<TextView>(R.id.tv_content)!!

            view.text = SpanUtils.with(view).apply {
                append("欢迎使用PicMagic，为了更好地保护您的隐私和个人信息安全，PicMagic根据国家法律法规拟定了")
                append("《用户协议》")
                    .setClickSpan(Color.parseColor("#000000"), true) {
                        this@MainActivity.onUserAgreementClick(it)
                    }
                append("和")
                append("《隐私政策》")
                    .setClickSpan(Color.parseColor("#000000"), true) {
                        this@MainActivity.onPrivacyClick(it)
                    }
                append("，请您在使用前仔细阅读并同意。")
            }.create()

            dialog.show()
            // Kept after show so that the isShowing check on a later resume finds it.
            policyDialog = dialog

            dialog.findViewById<View>(R.id.agree)!!.setOnClickListener { view ->
                this.onAgreeClick(dialog, view)
            }

            dialog.findViewById<View>(R.id.disagree)!!.setOnClickListener { view ->
                this.onBackClick(view)
            }
        }
    }

    private fun setupContent() {

        // onResume can reach this more than once. Without the guard, the click listeners, pages
        // and back callback would be registered again.
        if (this::homeBuildManage.isInitialized) return

        binding.btnNext.setOnClickListener { view -> this.onNextClick(view) }

        binding.btnPrev.setOnClickListener { view -> this.onPrevClick(view) }

        binding.btnClose.setOnClickListener { view -> this.onCloseClick(view) }

        binding.btnSettings.setOnClickListener { view -> this.onSettingsClick(view) }

        homeBuildManage = PageManager(binding.content, this.configListener)
        homeBuildManage.initPages()

        // 注册返回事件
        var lastBackTime: Long = 0

        this.onBackPressedDispatcher.addCallback {
            // The pages consume back first; the exit logic runs only when they return false.
            if (homeBuildManage.navigateBack()) return@addCallback

            // Example: a press at 10000 ms and the next at 11500 ms differ by 1500, so the
            // activity finishes. If the next press comes at 12500 ms, the difference is 2500, so
            // the toast shows again.
            if (System.currentTimeMillis() - lastBackTime < 2000) {
                finish()
            } else {
                ToastUtils.showShort("再按一次退出！")
            }
            // Updated after either branch, so every press is measured from the press just before
            // it.
            lastBackTime = System.currentTimeMillis()
        }
    }

    private fun onCloseClick(view: View) {
        this.homeBuildManage.handleBack()
    }

    private fun onSettingsClick(view: View) {
        homeBuildManage.openSettings()
    }

    private fun onUserAgreementClick(view: View) {
        WebViewActivity.start(AppConfig.userAgreementUri.toString(), "用户协议")
    }

    private fun onPrivacyClick(view: View) {
        WebViewActivity.start(AppConfig.privacyAgreementUri.toString())
    }

    /**
     * After the flag is saved, checkInit takes the agreed branch and goes on to set up the user.
     */
    private fun onAgreeClick(dialog: MaterialDialog, view: View) {
        dialog.dismiss()

        // 保存同意状态
        SPStaticUtils.put("is_agree_policy", true)

        // 对用户进行初始化
        this.checkInit()
    }

    private fun onBackClick(view: View) {
        this.onBackPressedDispatcher.onBackPressed()
    }

    private fun onNextClick(view: View) {
        homeBuildManage.onStart()
    }

    private fun onPrevClick(view: View) {
        this.homeBuildManage.navigateBack()
    }

    /**
     * Implemented by configListener and handed to PageManager in setupContent.
     */
    interface ParentConfigListener {
        fun onConfigUpdated(info: ParentConfig)
    }

}
