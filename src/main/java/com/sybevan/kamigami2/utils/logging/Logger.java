/*
 * Logging contract with five leveled calls and a set call that attaches context values keyed by
 * ContextInfo. Each implementation decides which keys and levels it acts on.
 */
package com.sybevan.kamigami2.utils.logging;

public interface Logger {

    void set(final ContextInfo key, final String value);

    void logException(final String TAG, final Exception e);

    void logUnexpectedError(final String TAG, final String error);

    void logUndesirableError(final String TAG, final String error);

    void logDebugging(final String tag, final String message);

    void logNiceToKnow(final String TAG, final String knowWhat);

    enum ContextInfo {
        IDENTIFIER,
        FILE_NAME
    }

}
