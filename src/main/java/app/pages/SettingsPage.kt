/*
 * Shows a titled settings screen with a previous button. loadContent binds three rows that each
 * open WebViewActivity with a link from AppConfig.
 */
package app.pages

import android.view.View
import android.view.ViewGroup
import com.dorneno.picmagic.R
import com.dorneno.picmagic.WebViewActivity
import com.dorneno.picmagic.bean.ParentConfig
import app.net.interceptor.AppConfig
import ui.overlay.BaseOverlay
import ui.overlay.PackControl

class SettingsPage(parent: ViewGroup, manageControl: PackControl) : BaseOverlay(parent,manageControl) {
    override fun getLayoutId() = R.layout.content_settings
    override fun createConfig() = ParentConfig(showPrevBtn = true, title = "设置")
    override fun inflate() {
        super.inflate()
    }
    /**
     * Listeners are attached here rather than in inflate, so the view must already exist. Calling
     * this again replaces the earlier listeners.
     */
    override fun loadContent() {
        // This row passes no title, unlike the other two.
        view.findViewById<View>(R.id.prvite_agreement).setOnClickListener {
            WebViewActivity.start(AppConfig.privacyAgreementUri.toString())
        }
        view.findViewById<View>(R.id.user_agreement).setOnClickListener {
            WebViewActivity.start(AppConfig.userAgreementUri.toString(), "用户政策")
        }
        view.findViewById<View>(R.id.about).setOnClickListener {
            WebViewActivity.start(AppConfig.privacyPolicyUri.toString(), "关于我们")
        }
    }
}
