package org.xwalk.core;

/**
 * Stand-in for the Crosswalk browser runtime, which is not rebuilt here: the settings the app's XWalk classes
 * set.
 */
public class XWalkSettings {
    public void setSupportZoom(boolean support) {
    }

    public void setJavaScriptEnabled(boolean enabled) {
    }
}
