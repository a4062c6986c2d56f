/*
 * Shows a single page in a WebView, taking the URL and title from the launching intent's tag_url
 * and tag_title extras. JavaScript, file access and password saving are turned off, and the back
 * icon goes through ClickDispatcher.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.webkit.WebView
import android.webkit.WebViewClient
import com.vallelia.dd.wmcamera.base.BaseActivity
import com.vallelia.dd.wmcamera.databinding.ActivityWebBinding
import app.ui.popup.ClickDispatcher

class WebActivity : BaseActivity<ActivityWebBinding>() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Lazy, so the intent is read only when init first uses the value.
     */
    private val mUrl: String? by lazy {
        intent.getStringExtra("tag_url")
    }

    private val mTitle: String? by lazy {
        intent.getStringExtra("tag_title")
    }

    override fun init() {
        binding.title.text = mTitle
        binding.ivBack.setOnClickListener(ClickDispatcher(this, ClickDispatcher.KIND_BACK))
        binding.webView.settings.savePassword = false
        binding.webView.settings.allowFileAccess = false
        binding.webView.settings.javaScriptEnabled = false

        binding.webView.webViewClient = WebClient()
        // Without a tag_url extra nothing is loaded and the view stays empty.
        mUrl?.let {
            binding.webView.loadUrl(it)
        }
    }

    // Keeps every navigation inside this WebView
    class WebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }
}
