/*
 * Shows a titled web page full-screen with light status and navigation bars. start passes the URL
 * and title as extras from the top activity, and onCreate loads the URL and keeps every later
 * navigation inside the same WebView.
 */
package com.dorneno.picmagic

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ActivityUtils
import databinding.WebViewBinding
import com.blankj.utilcode.util.BarUtils

class WebViewActivity : AppCompatActivity() {
    companion object WebViewLauncher {
        /**
         * title defaults to the privacy-agreement heading when the caller gives none.
         */
        fun start(url: String, title: String = "隐私协议") {
            with(ActivityUtils.getTopActivity()) {
                startActivity(Intent(this, WebViewActivity::class.java).apply {
                    putExtra("url", url)
                    putExtra("title", title)
                })
            }
        }
    }

    private val binding: WebViewBinding by lazy(LazyThreadSafetyMode.NONE) {
        WebViewBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        BarUtils.setNavBarLightMode(this, true)
        BarUtils.setNavBarColor(this, Color.WHITE)
        setContentView(binding.root)
        val webView = binding.webview
        // Without a url extra the WebView stays blank.
        intent.getStringExtra("url")?.let {
            webView.loadUrl(it)
        }
        binding.title.text = intent.getStringExtra("title")
        binding.back.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        webView.webViewClient = object : WebViewClient() {
            // Returning true after loading the request's URL keeps links in this WebView instead
            // of handing them to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                view?.loadUrl(request?.url.toString())
                return true
            }
        }
    }
}
