/*
 * Sends log calls to Crashlytics. Error calls become both a breadcrumb log line and a non-fatal
 * exception report, info messages become breadcrumbs, and debug messages are dropped.
 */
package com.sybevan.kamigami2.utils.logging;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsLogger implements Logger {

    @Override
    public void set(final ContextInfo key, final String value) {
        // Only IDENTIFIER has an effect, setting the user identifier on reports; FILE_NAME matches
        // no case and is ignored.
        switch (key) {
            case IDENTIFIER:
                Crashlytics.setUserIdentifier(value);
                break;
        }
    }

    @Override
    public void logException(final String TAG, final Exception e) {
        // The tag is not sent, because the exception carries its own stack trace.
        Crashlytics.logException(e);
    }

    @Override
    public void logUnexpectedError(final String TAG, final String error) {
        Crashlytics.log(Log.ERROR, TAG, "Unexpected :" + error);
        // A new Exception is built so the message also appears as a non-fatal report; its stack
        // trace points at this method.
        Crashlytics.logException(new Exception("Unexpected :" + error));
    }

    @Override
    public void logUndesirableError(final String TAG, final String error) {
        Crashlytics.log(Log.ERROR, TAG, "Undesirable :" + error);
        Crashlytics.logException(new Exception("Undesirable :" + error));
    }

    @Override
    public void logDebugging(final String tag, final String message) {
    }

    @Override
    public void logNiceToKnow(final String TAG, final String knowWhat) {
        Crashlytics.log(Log.INFO, TAG, knowWhat);
    }

}
