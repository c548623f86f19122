package org.xwalk.core;

/**
 * Stand-in for the Crosswalk browser runtime, which is not rebuilt here: the UI client the app's XWalk classes
 * create.
 */
public class XWalkUIClient {
    public XWalkUIClient(XWalkView view) {
    }
}
