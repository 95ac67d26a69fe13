/*
 * Shows one web page in a WebView with a progress bar, on top of the status views of
 * BaseStatusAct. launch puts the URL and a title in the intent and starts this activity.
 * initContentView reads the URL back, shows an error status and stops when it is empty, otherwise
 * sets up the WebView and loads it. The WebView clients drive the progress bar and switch to the
 * content status when a page finishes. Back from the toolbar or the back key first steps through
 * WebView history before leaving.
 */
package com.solvator.fig.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.annotation.LayoutRes

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct

class ServiceBrowserAct @JvmOverloads constructor(
    @LayoutRes private val contentLayoutId: Int = R.layout.activity_service_browser
)  : BaseStatusAct() {

    companion object {
        const val ARGS_STR_ACTIVITY_TITLE = "ARGS_STR_ACTIVITY_TITLE"
        const val ARGS_STR_URL = "ARGS_STR_URL"

        fun launch(context: Context? = null, url: String, title: String = "", showTitleBar: Boolean = true) {
            // With no context given, the activity currently on top starts the browser.
            val topActivity: Context = context ?: ActivityUtils.getTopActivity();

            val intent = Intent( topActivity,
                ServiceBrowserAct::class.java
            )

            intent.putExtra(ARGS_STR_URL, url)
            // An empty title is replaced with the app name, so the title extra is never empty.
            intent.putExtra(
                ARGS_STR_ACTIVITY_TITLE,
                if (TextUtils.isEmpty(title)) StringUtils.getString(R.string.app_name) else title
            )
            topActivity.startActivity(intent)
        }
    }

    /**
     * Set from the intent in initContentView; the WebView never loads when it is null or empty.
     */
    private var url: String? = null

    override fun getContentLayoutId(): Int {
        return this.contentLayoutId
    }

    override fun initContentView() {

        url = intent.getStringExtra(ARGS_STR_URL)

        // TextUtils.isEmpty is true for both null and "", so the url!! below cannot throw.
        if (TextUtils.isEmpty(url)){
            showErrorStatus("url地址不能为空！")
            return
        }

        // Settings and clients are set before loadUrl so the first load already reports progress
        // and completion.
        initWebView()

        Log.i(TAG, "initContentView: $url")
        findViewById<WebView>(R.id.wv_content).loadUrl(url!!)
    }

    override fun initData() {}

    override fun refresh() {
        // clearCache(true) also deletes the cached files on disk, so the reload fetches the page
        // again.
        findViewById<WebView>(R.id.wv_content).clearCache(true)
        findViewById<WebView>(R.id.wv_content).reload()
    }

    override fun onToolbarBackClick() {
        // Goes back one page while the WebView has history; only on its first page does the base
        // toolbar handler run.
        if (findViewById<WebView>(R.id.wv_content).canGoBack()){
            findViewById<WebView>(R.id.wv_content).goBack();
            return
        }
        super.onToolbarBackClick()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key walks WebView history first; other keys, and back on the first page, are
        // offered to the WebView before the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.wv_content).canGoBack()){
            findViewById<WebView>(R.id.wv_content).goBack();
            return true;
        }else{
            if (findViewById<WebView>(R.id.wv_content) != null && findViewById<WebView>(R.id.wv_content).onKeyDown(
                    keyCode,
                    event
                )) {
                return true;
            }
            return super.onKeyDown(keyCode, event)
        }
    }

    private fun initWebView(){

        findViewById<WebView>(R.id.wv_content).settings.allowFileAccess = true;
        findViewById<WebView>(R.id.wv_content).settings.domStorageEnabled = true;
        // Caps the app cache at 20 * 1024 * 1024 = 20,971,520 bytes, kept in the activity's cache
        // directory.
        findViewById<WebView>(R.id.wv_content).settings.setAppCacheMaxSize(20 * 1024 * 1024L);
        findViewById<WebView>(R.id.wv_content).settings.setAppCachePath(cacheDir.absolutePath);
        findViewById<WebView>(R.id.wv_content).settings.setAppCacheEnabled(true);
        // Form data and passwords typed into pages are not stored by the WebView.
        findViewById<WebView>(R.id.wv_content).settings.saveFormData = false;
        findViewById<WebView>(R.id.wv_content).settings.savePassword = false;
        findViewById<WebView>(R.id.wv_content).settings.javaScriptEnabled = true;
        findViewById<WebView>(R.id.wv_content).isHorizontalScrollBarEnabled = false;
        findViewById<WebView>(R.id.wv_content).isVerticalScrollBarEnabled = false;

        findViewById<WebView>(R.id.wv_content).webChromeClient = object : WebChromeClient(){
            // The bar shows the load percentage and hides at 100 or more; for example 60 shows it
            // at 60, 100 hides it.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                logi("onProgressChanged: $newProgress")
                super.onProgressChanged(view, newProgress)
                findViewById<ProgressBar>(R.id.progress_bar).progress = newProgress
                findViewById<ProgressBar>(R.id.progress_bar).visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                logi("onReceivedTitle: $title")
                super.onReceivedTitle(view, title)
            }
        }

        findViewById<WebView>(R.id.wv_content).webViewClient = object : WebViewClient(){
            // The request-based overload passes the request's URL as a string to the older String
            // overload, so both paths share one handler, which keeps the default behaviour.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                logi("shouldOverrideUrlLoading: request:$request")
                return shouldOverrideUrlLoading(view, request?.url.toString())
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                logi("shouldOverrideUrlLoading: ur:$url")
                return super.shouldOverrideUrlLoading(view, url)
            }

            // A finished page replaces any loading or error status with the content and hides the
            // bar whatever the last progress was.
            override fun onPageFinished(view: WebView?, url: String?) {
                logi("onPageFinished: $url")
                super.onPageFinished(view, url)
                showContentStatus()
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            }

            // Shows the bar again at the start of each load, including links followed inside the
            // page.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }
        }

    }
}
