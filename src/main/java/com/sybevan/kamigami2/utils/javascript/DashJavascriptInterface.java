package com.sybevan.kamigami2.utils.javascript;

/**
 * Calls every page makes into native code over the JavaScript bridge.
 */
public interface DashJavascriptInterface {
    void reportError(String message);
}
