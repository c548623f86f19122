/*
 * Passes every build-instructions callback, unchanged, to the wrapped base interface. The wrapper
 * gives each method org.xwalk.core's JavascriptInterface annotation, which XWalkView looks for
 * when exposing methods to scripts. @Keep stops code shrinking from removing methods that only
 * JavaScript calls.
 */
package com.sybevan.kamigami2.utils.javascript.xwalk;

import android.support.annotation.Keep;

import com.sybevan.kamigami2.utils.javascript.BuildInstructionsJavascriptInterface;

import org.xwalk.core.JavascriptInterface;

public class XWalkBuildInstructionsJavascriptInterface implements BuildInstructionsJavascriptInterface {
    private BuildInstructionsJavascriptInterface baseInterface;

    public XWalkBuildInstructionsJavascriptInterface(BuildInstructionsJavascriptInterface baseInterface) {
        // There is no null check, so a null base throws NullPointerException on the first
        // callback.
        this.baseInterface = baseInterface;
    }

    @Override
    @JavascriptInterface
    @Keep
    public void indexChanged(int step) {
        baseInterface.indexChanged(step);
    }

    @Override
    @JavascriptInterface
    @Keep
    public void mute() {
        baseInterface.mute();
    }

    @Override
    @JavascriptInterface
    @Keep
    public void unmute() {
        baseInterface.unmute();
    }

    @Override
    @JavascriptInterface
    @Keep
    public void exit() {
        baseInterface.exit();
    }

    @Override
    @JavascriptInterface
    @Keep
    public void reportError(String error) {
        // Comes from DashJavascriptInterface; generated scripts call it from their catch clause.
        baseInterface.reportError(error);
    }
}
