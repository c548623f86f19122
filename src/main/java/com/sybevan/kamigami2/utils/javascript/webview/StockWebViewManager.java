/*
 * WebViewManager backed by android.webkit.WebView. The constructor casts the given View, so any
 * other view type throws ClassCastException. setupWebView turns on zoom and JavaScript and
 * installs a WebViewClient that passes onPageFinished to loadedHandler. The handler is read when
 * the callback fires, so it can be set after setup.
 */
package com.sybevan.kamigami2.utils.javascript.webview;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybevan.kamigami2.utils.javascript.WebViewManager;

public class StockWebViewManager extends WebViewManager {
    private WebView webView;
    /**
     * The private no-arg constructor means no manager can be built without a view.
     */
    private StockWebViewManager() {}

    public StockWebViewManager(@NonNull View webView) {
        this.webView = (WebView) webView;
    }

    @Override
    public void setupWebView() {
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The handler is optional; with none set, page loads finish silently.
                if(loadedHandler!=null) {
                    loadedHandler.onLoadFinished(url);
                }
            }
        });
    }

    // This suppress is for Lint checker to ignore potential security issue with using Javascript interfaces
    @Override
    @SuppressLint("JavascriptInterface")
    public void setJavascriptInterface(Object object) {
        // On the stock WebView, an injected object shows up in JavaScript only after the next page
        // load, so this should come before loadUrl.
        webView.addJavascriptInterface(object,JS_API_OBJECT);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script,callback);
    }
}
