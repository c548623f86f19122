/*
 * Native callbacks the game page calls for help, dialogs, program run/save/stop/clear and script
 * errors.
 */
package com.sybevan.kamigami2.utils.javascript;

public interface GameJavascriptInterface extends DashJavascriptInterface {
    void showHelp();

    void showDialog(String message);

    void runProgram(String[] instrs);

    void saveProgram(String[] instrs);

    void stopProgram();

    void clearProgram();

    void onError(String error, String url, int line, int col);
}
