/*
 * The shared API over a web view: setup, exposing one Java object to page scripts as
 * "nativeInterface", loading URLs and running scripts. Subclasses call loadedHandler when a page
 * finishes loading.
 */
package com.sybevan.kamigami2.utils.javascript;

import android.webkit.ValueCallback;

public abstract class WebViewManager {
    /**
     * Must match the nativeInterface name that DashJavascriptBuilder's catch clause calls.
     */
    public static final String JS_API_OBJECT = "nativeInterface";

    protected PageLoadedHandler loadedHandler;

    public abstract void setupWebView();
    public abstract void setJavascriptInterface(Object object);
    public abstract void loadUrl(String url);
    public abstract void evaluateJavascript(String script, ValueCallback<String> callback);

    public void evaluateJavascript(String script) {
        // A null callback discards the script's result.
        evaluateJavascript(script,null);
    }

    public void setPageLoadedHandler(PageLoadedHandler handler) {
        this.loadedHandler = handler;
    }

    public interface PageLoadedHandler {
        void onLoadFinished(String url);
    }
}
