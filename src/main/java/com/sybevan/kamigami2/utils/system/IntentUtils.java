/*
 * Builds intents that send an email or open a URL in another app.
 */
package com.sybevan.kamigami2.utils.system;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class IntentUtils {

    public static Intent newEmailIntent(final String address, final String subject,
                                        final String body, final String cc) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // Null or empty arguments are skipped, so their extras are absent rather than blank.
        if (!TextUtils.isEmpty(body)) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        if (!TextUtils.isEmpty(address)) {
            // EXTRA_EMAIL expects a String array, so the single address is wrapped in one.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        }
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(cc)) {
            // EXTRA_CC also takes an array of recipients.
            intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        }
        // The message/rfc822 type limits the apps offered to those that handle email messages.
        intent.setType("message/rfc822");
        return intent;
    }

    public static Intent newExternalBrowserIntent(final String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

}
