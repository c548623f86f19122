/*
 * Writes each log call to the Android system log at a matching priority, with no remote reporting.
 */
package com.sybevan.kamigami2.utils.logging;

import android.util.Log;

public class LogcatLogger implements Logger {

    /**
     * No context values are kept, so set does nothing here.
     */
    @Override
    public void set(final ContextInfo key, final String value) {

    }

    @Override
    public void logException(final String TAG, final Exception e) {
        // The whole stack trace is written as one error-level message.
        Log.e(TAG, Log.getStackTraceString(e));
    }

    @Override
    public void logUnexpectedError(final String TAG, final String error) {
        // Unexpected errors use Log.wtf, the assert-level priority, which is above the error level
        // used for undesirable ones.
        Log.wtf(TAG, "Unexpected : " + error);
    }

    @Override
    public void logUndesirableError(final String TAG, final String error) {
        Log.e(TAG, "Undesirable : " + error);
    }

    @Override
    public void logNiceToKnow(final String TAG, final String knowWhat) {
        Log.i(TAG, knowWhat);
    }

    @Override
    public void logDebugging(final String tag, final String message) {
        Log.d(tag, "DEBUG: " + message);
    }
}
