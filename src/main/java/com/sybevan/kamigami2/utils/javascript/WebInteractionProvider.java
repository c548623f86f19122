/*
 * Chooses between the stock WebView and the XWalk implementations from the application's
 * isXWalkSupported flag, which is checked again on every call. The view passed in must be of the
 * matching type, because each manager casts it. The interface getters return the base as is for
 * the stock view. For XWalk they wrap it in an adapter whose methods carry XWalk's
 * JavascriptInterface annotation.
 */
package com.sybevan.kamigami2.utils.javascript;

import android.view.View;

import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.utils.javascript.webview.StockWebViewManager;
import com.sybevan.kamigami2.utils.javascript.xwalk.XWalkBuildInstructionsJavascriptInterface;
import com.sybevan.kamigami2.utils.javascript.xwalk.XWalkGameJavascriptInterface;
import com.sybevan.kamigami2.utils.javascript.xwalk.XWalkWebViewManager;

public class WebInteractionProvider {
    public static boolean shouldUseStockWebView() {
        return !KamigamiApplication.getApp().isXWalkSupported();
    }

    public static WebViewManager getSupportedWebViewManager(View webView) {
        WebViewManager manager;
        if(shouldUseStockWebView()) {
            manager = new StockWebViewManager(webView);
        } else {
            manager = new XWalkWebViewManager(webView);
        }
        // Setup runs before the manager is returned, so callers always get a view with JavaScript
        // enabled and the load callback installed.
        manager.setupWebView();
        return manager;
    }

    public static BuildInstructionsJavascriptInterface getSupportedBuildInstructionsInterface(BuildInstructionsJavascriptInterface base) {
        if(shouldUseStockWebView()) {
            return base;
        } else {
            return new XWalkBuildInstructionsJavascriptInterface(base);
        }
    }

    public static GameJavascriptInterface getSupportedGameJavascriptInterface(GameJavascriptInterface base) {
        if(shouldUseStockWebView()) {
            return base;
        } else {
            return new XWalkGameJavascriptInterface(base);
        }
    }
}
