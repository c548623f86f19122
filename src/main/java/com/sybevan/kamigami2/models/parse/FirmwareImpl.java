/*
 * Maps a Parse "Firmware" record onto the Firmware interface by reading its enabled, url,
 * minAndroidAppBuild and version columns directly from the object. The static query picks out
 * enabled releases for a given app build.
 */
package com.sybevan.kamigami2.models.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("Firmware")
public class FirmwareImpl extends ParseObject implements Firmware {
    @Override
    public boolean isEnabled() {
        return getBoolean("enabled");
    }
    @Override
    public String getUrl() {
        return getString("url");
    }

    @Override
    public int getMinAndroidAppBuild() {
        return getInt("minAndroidAppBuild");
    }

    @Override
    public String getVersion() {
        return getString("version");
    }

    /**
     * Keeps records whose minAndroidAppBuild is at least minVersion and sorts them newest-created
     * first, so the first result is the most recently created enabled release.
     */
    public static ParseQuery<FirmwareImpl> queryForNewFirmware(int minVersion) {
        ParseQuery<FirmwareImpl> query = ParseQuery.getQuery(FirmwareImpl.class);
        query.whereGreaterThanOrEqualTo("minAndroidAppBuild", minVersion);
        query.whereEqualTo("enabled", true);
        query.addDescendingOrder("createdAt");
        return query;
    }
}
