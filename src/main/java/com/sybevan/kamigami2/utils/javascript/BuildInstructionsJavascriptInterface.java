/*
 * Native callbacks for the build-instructions page: step changes, mute and exit.
 */
package com.sybevan.kamigami2.utils.javascript;

public interface BuildInstructionsJavascriptInterface extends DashJavascriptInterface {
    void indexChanged(int step);

    void mute();

    void unmute();

    void exit();
}
