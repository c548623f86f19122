package org.xwalk.core;

/**
 * Stand-in for the Crosswalk browser runtime, which is not rebuilt here: the resource client the app's XWalk
 * classes extend.
 */
public class XWalkResourceClient {
    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }
}
