/*
 * Passes every game-page callback, unchanged, to the wrapped base GameJavascriptInterface. Each
 * method gets XWalk's JavascriptInterface annotation so XWalkView exposes it to page scripts.
 * @Keep stops code shrinking from removing or renaming methods that only JavaScript calls. With a
 * null base, any callback throws NullPointerException.
 */
package com.sybevan.kamigami2.utils.javascript.xwalk;

import android.support.annotation.Keep;

import com.sybevan.kamigami2.utils.javascript.GameJavascriptInterface;

import org.xwalk.core.JavascriptInterface;

public class XWalkGameJavascriptInterface implements GameJavascriptInterface {
    private GameJavascriptInterface baseInterface;

    public XWalkGameJavascriptInterface(GameJavascriptInterface baseInterface) {
        this.baseInterface = baseInterface;
    }

    @Override
    @JavascriptInterface
    @Keep
    public void showHelp() {
        this.baseInterface.showHelp();
    }

    @Override
    @JavascriptInterface
    @Keep
    public void reportError(String error) {
        // Target of the catch clause in scripts built by DashJavascriptBuilder.
        baseInterface.reportError(error);
    }

    @Override
    @JavascriptInterface
    @Keep
    public void showDialog(String message) {
        baseInterface.showDialog(message);
    }

    @Override
    @JavascriptInterface
    @Keep
    public void runProgram(String[] instrs) {
        // The array the script sent is passed on without copying or checks.
        baseInterface.runProgram(instrs);
    }

    @Override
    @JavascriptInterface
    @Keep
    public void saveProgram(String[] instrs) {
        baseInterface.saveProgram(instrs);
    }

    @Override
    @JavascriptInterface
    @Keep
    public void stopProgram() {
        baseInterface.stopProgram();
    }

    @Override
    @JavascriptInterface
    @Keep
    public void clearProgram() {
        baseInterface.clearProgram();
    }

    @Override
    @JavascriptInterface
    @Keep
    public void onError(String error, String relURL, int relLine, int relCol) {
        // Arguments are forwarded in the same order as the interface declares them: message, URL,
        // line, column.
        baseInterface.onError(error,relURL,relLine,relCol);
    }
}
