package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

/**
 * Stand-in for the Crosswalk browser runtime, which is not rebuilt here: a plain view with the members the
 * app's XWalk classes call, so that they compile and their layouts inflate. It loads and runs nothing; the
 * app runs the stock WebView path.
 */
public class XWalkView extends FrameLayout {
    private final XWalkSettings settings = new XWalkSettings();

    public XWalkView(Context context) {
        super(context);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XWalkSettings getSettings() {
        return settings;
    }

    public void setUIClient(XWalkUIClient client) {
    }

    public void setResourceClient(XWalkResourceClient client) {
    }

    public void addJavascriptInterface(Object object, String name) {
    }

    public void loadUrl(String url) {
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
    }
}
