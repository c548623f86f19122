/*
 * Picks the logcat or the Crashlytics logger from a static flag on every getInstance call. Each
 * logger is held in its own nested class, so it is only constructed the first time that class is
 * reached.
 */
package com.sybevan.kamigami2.utils.logging;

public class LoggerProvider {
    private static boolean usesCrashlytics = false;

    private LoggerProvider() {
        //private constructor
    }

    public static Logger getInstance() {
        return (usesCrashlytics ? CrashlyticsLoader.INSTANCE : LogcatLoader.INSTANCE);
    }

    public static void setUsesCrashlytics(final boolean usesCrashlytics) {
        LoggerProvider.usesCrashlytics = usesCrashlytics;
    }

    private static class LogcatLoader {
        static volatile Logger INSTANCE = new LogcatLogger();
    }

    private static class CrashlyticsLoader {
        static volatile Logger INSTANCE = new CrashlyticsLogger();
    }
}
