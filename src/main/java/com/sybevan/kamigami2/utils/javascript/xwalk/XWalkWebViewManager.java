/*
 * WebViewManager backed by XWalkView. The constructor casts the given View, so any other view type
 * throws ClassCastException. setupWebView installs a default UI client, turns on zoom and
 * JavaScript, and adds a resource client whose onLoadFinished calls loadedHandler. Interface
 * injection, URL loading and script evaluation go straight to the XWalkView under the shared name.
 */
package com.sybevan.kamigami2.utils.javascript.xwalk;

import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.ValueCallback;

import com.sybevan.kamigami2.utils.javascript.WebViewManager;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class XWalkWebViewManager extends WebViewManager {
    private XWalkView webView;

    private XWalkWebViewManager() {}

    public XWalkWebViewManager(@NonNull View webView) {
        this.webView = (XWalkView) webView;
    }

    @Override
    public void setupWebView() {
        // Installs XWalk's default UI client for the view.
        webView.setUIClient(new XWalkUIClient(webView));
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setResourceClient(new XWalkResourceClient(webView) {

            @Override
            public void onLoadFinished(XWalkView view, String url) {
                // The default handling runs first, then the optional page-loaded handler gets the
                // URL.
                super.onLoadFinished(view, url);
                if(loadedHandler!=null) {
                    loadedHandler.onLoadFinished(url);
                }
            }
        });
    }

    @Override
    public void setJavascriptInterface(Object object) {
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
