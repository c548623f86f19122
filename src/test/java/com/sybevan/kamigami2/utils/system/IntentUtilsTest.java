/*
 * Checks that newEmailIntent wraps the recipient and the CC address, given as plain strings, each
 * in a one-element String array under EXTRA_EMAIL and EXTRA_CC. The null third argument is
 * accepted.
 */
package com.sybevan.kamigami2.utils.system;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;

/**
 * The email intent that the launcher screen's Help starts.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest {

    @Test
    public void emailIntentCarriesItsRecipientAndCcAsAddressLists() {
        Intent intent = IntentUtils.newEmailIntent("support@example.com", "Help", null, "team@example.com");

        assertArrayEquals(new String[]{"support@example.com"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"team@example.com"}, intent.getStringArrayExtra(Intent.EXTRA_CC));
    }
}
