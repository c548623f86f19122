package com.sybevan.kamigami2.utils.version;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VersionUtilsTest {

    @Test
    public void robotFirmwareIsOlderOnlyWhenStrictlyBefore() {
        assertTrue(VersionUtils.versionStrictlyBefore("0.9.9", "1.0.0"));
        assertTrue(VersionUtils.versionStrictlyBefore("0.0", "1.0.0"));
        assertTrue(VersionUtils.versionStrictlyBefore("1.0.9", "1.0.10"));
        assertFalse(VersionUtils.versionStrictlyBefore("1.0.0", "0.9.9"));
        assertFalse(VersionUtils.versionStrictlyBefore("1.0", "1.0.0"));
        assertFalse(VersionUtils.versionStrictlyBefore("1.0.0", "1.0"));
        assertFalse(VersionUtils.versionStrictlyBefore("1.1", "1.0.5"));
    }
}
