package com.midadex.infront.assembler.perf.serializers;

/**
 * Provides an approximation of the current time in millis, derived from System.nanoTime() relative to a base
 * time taken with System.currentTimeMillis() at creation.
 */
@Deprecated
final class PerfTimer {
    @Deprecated
    public PerfTimer() {
        this.baseStartupTime = System.currentTimeMillis();
        this.baseNanoTimeOffset = System.nanoTime();
    }

    @Deprecated
    public long getCurrentTimeMillis() {
        // Adds the nanoTime elapsed since construction, in whole milliseconds, to the wall time at
        // construction; later wall-clock adjustments are not followed.
        return baseStartupTime + (System.nanoTime() - baseNanoTimeOffset) / 1000000L;
    }

    private final long baseStartupTime; // When we started
    private final long baseNanoTimeOffset; // Offset for nanoTime at creation -- nanoTime is easy to translate into
                                            // millis.
}
