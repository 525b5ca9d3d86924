/*
 * Loads a URL passed in the fragment arguments into a WebView with JavaScript, DOM storage and
 * popup windows enabled. The companion `launch` packs the URL into a bundle and opens the fragment
 * through `ActivityLauncher`. When a page opens a new window, `onCreateWindow` builds another
 * WebView with the same settings, stacks it over the main one in the root view group and stores it
 * in the `webView` field. Links that do not start with "http" go to other apps through an
 * `ACTION_VIEW` intent. Handing off such a link, or a page closing its window, calls
 * `removeTopViewsInstance`, which strips every view above the main one.
 */
package com.galvinex.solat.general

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.galvinex.solat.common.fragment.BaseFragment

import galvinex.com.common.R
import galvinex.com.common.base.ActivityLauncher

class WebFragment : BaseFragment() {
    companion object Launcher {
        /**
         * The "url" key must match the key read in `onViewCreated`, which fails on `arguments!!`
         * if the bundle is missing.
         */
        fun launch(context: Context, url: String) {
            val bundle = Bundle()
            bundle.putString("url", url)
            ActivityLauncher.open(context, WebFragment::class.java, 0, bundle)
        }
    }

    /**
     * Holds the most recent popup WebView, not the main one. It is null until `onCreateWindow`
     * runs and is set back to null when popups are removed.
     */
    var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_web, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Settings and clients are applied before `loadUrl`, so the first page load already uses
        // them. The main WebView comes from the layout and is never stored in the field.
        setUpWebView(this.view?.findViewById<WebView>(R.id.webView))
        this.view?.findViewById<WebView>(R.id.webView)?.loadUrl(arguments!!.getString("url"))
    }

    private fun setUpWebView(webView: WebView?) {
        // Multiple-window support plus letting JavaScript open windows is what makes
        // `onCreateWindow` get called instead of the link loading in place.
        webView?.settings?.setSupportMultipleWindows(true)
        webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
        webView?.settings?.allowFileAccess = true
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.javaScriptEnabled = true

        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                log("page finished: $url")
            }

            // Returning true stops the WebView from loading the URL itself, and false lets it load
            // normally. The "http" prefix test also covers "https".
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                log("should override: $url")
                // Non-http links are handed to whichever app can open them
                if (url != null
                    && !url.startsWith("http")
                ) {
                    // Clearing component and selector leaves the intent to be resolved only by its
                    // data URI and the browsable category. An exception from `startActivity`, such
                    // as when no app handles the scheme, is caught and ignored.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    try {
                        context.startActivity(intent)
                    } catch (e: Exception) {

                    }

                    // The field is set only while a popup is open, so this closes popups after the
                    // link is handed off.
                    if (this@WebFragment.webView != null) {
                        removeTopViewsInstance()
                    }
                    return true
                }
                return false
            }
        }

        webView?.webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(
                window: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMessage: Message?
            ): Boolean {
                log("create window")
                // Each new window replaces the field, so only the latest popup is referenced.
                // Removal still clears every stacked child, whatever the field holds.
                this@WebFragment.webView = WebView(context)
                setUpWebView(this@WebFragment.webView)
                // The MATCH_PARENT size makes the popup cover the main WebView completely while it
                // is open.
                val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                (view as ViewGroup?)?.addView(this@WebFragment.webView, layoutParams)
                (resultMessage?.obj as WebView.WebViewTransport).webView = this@WebFragment.webView
                // Sending the message returns the transport to the WebView that asked, which then
                // loads the new window's content into the popup. Returning true reports that a
                // window was created.
                resultMessage?.sendToTarget()
                return true
            }

            // Any window closing removes all popups, not only the one passed in.
            override fun onCloseWindow(window: WebView?) {
                super.onCloseWindow(window)
                log("on close window1")
                removeTopViewsInstance()

            }
        }
    }

    // Keeps the first child (the main web view) and removes every popup window above it
    private fun removeTopViewsInstance() {
        log("remove top views")
        val view = view
        if (view != null) {
            val group = view as ViewGroup
            val count = group.childCount
            log("children: $count")
            // Each removal shifts the next child down to index 1. With 3 children, two removals at
            // index 1 leave only the first one. Each removed popup is destroyed.
            for (i in 1 until count) {
                val popup = group.getChildAt(1)
                group.removeViewAt(1)
                (popup as? WebView)?.destroy()
            }
            // Clearing the field lets `shouldOverrideUrlLoading` tell that no popup is open any
            // more.
            webView = null
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
