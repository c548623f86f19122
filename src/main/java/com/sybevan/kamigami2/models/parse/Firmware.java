package com.sybevan.kamigami2.models.parse;

/**
 * A firmware release listed on the backend.
 */
public interface Firmware {

    boolean isEnabled();

    String getUrl();

    int getMinAndroidAppBuild();

    String getVersion();
}
