package com.midadex.infront.assembler.perf;

/**
 * A basic timing based event that tracks time spent
 * 
 */
@Deprecated
public class TimeEvent implements Event {

    /**
     * Creates a time event.
     */
    @Deprecated
    public TimeEvent() {
        start = System.nanoTime();
        localStart = start;
    }

    // Accumulates local time up to the start of the nested event.
    @Deprecated
    public void suspend(Event newEvent) {
        // Time since this event last took the timer up to the nested event's start is added to
        // self time; the cast means only TimeEvents can be nested.
        localAccum += ((TimeEvent) newEvent).start - localStart;
        localStart = 0;
    }

    // Takes over the local start time of the nested event that just finished.
    @Deprecated
    public void resume(Event oldEvent) {
        // Self time restarts from the finished nested event's localStart, which its finished() set
        // to the finish time.
        localStart = ((TimeEvent) oldEvent).localStart;
    }

    /**
     * Computes the local and inclusive time of this event in microseconds.
     * @return summary
     */
    @Deprecated
    public EventSummary finished() {
        final long now = System.nanoTime();

        // Results are in microseconds; e.g. 2,500,000 ns gives 2500.
        final long localDelta = (now - localStart + localAccum) / 1000;
        final long delta = (now - start) / 1000;

        // Set to now so an enclosing event that resumes from this one starts counting again from
        // the finish time.
        localStart = now;

        return new TimeSummary(localDelta, delta);
    }

    /**
     * When the current event was first started.
     */
    private final long start;

    /**
     * When the current event was last started.
     */
    private long localStart;

    /**
     * Time gathered in this nesting level.
     */
    private long localAccum = 0;

}
