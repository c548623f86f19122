package com.sybevan.kamigami2.utils.time;

/**
 * Adds up the time between each start and the stop that follows it.
 */
public class Stopwatch {

    private long totalNanos;
    private long startNanos;
    private boolean bRunning;

    /**
     * Starting a running stopwatch changes nothing.
     */
    public void start() {
        if (!bRunning) {
            startNanos = System.nanoTime();
            bRunning = true;
        }
    }

    public void stop() {
        if (bRunning) {
            totalNanos += System.nanoTime() - startNanos;
            bRunning = false;
        }
    }

    /**
     * All the time counted so far, the running period included.
     */
    public double getTotalTimeSeconds() {
        long nanos = totalNanos + (bRunning ? System.nanoTime() - startNanos : 0);
        return nanos / 1e9;
    }
}
