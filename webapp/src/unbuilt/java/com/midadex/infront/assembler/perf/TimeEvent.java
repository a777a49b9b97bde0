package com.midadex.infront.assembler.perf;

/**
 * This class keeps track of durations.
 * 
 * The local time excludes the time spent in sub events, while the
 * inclusive time covers everything from creation until finished() is called.
 */
public class TimeEvent implements Event{

    /**
     * start and localStart begin at the same instant; start stays fixed for the inclusive time.
     */
    public TimeEvent()
    {
        start = localStart = System.nanoTime();
    }
    public void suspend(Event newEvent)
    {
        // The local time runs until the child started, so that span is added to localAccum.
        localAccum += ((TimeEvent)newEvent).start - localStart;
        localStart = 0; // for great sanity sake
        
    }
    public EventSummary finished()
    {
        long now = System.nanoTime();
        // Local time is the accumulated spans plus the span since the last resume, in
        // microseconds; for example 1500 ns accumulated and 2500 ns since resuming gives 4 µs.
        long localDelta = (now - localStart + localAccum)/1000; // micro seconds
        long delta = (now - start)/1000;
        localStart = now;
        
        return new TimeSummary(localDelta, delta);
    }
    /** picks up local timing from the localStart of the event that was running meanwhile.
     */
    public void resume(Event oldEvent)
    {
        // Taking the child's localStart makes local time restart where the child's own local span
        // last restarted.
        localStart = ((TimeEvent)oldEvent).localStart;
    }

    private final long start;
    private long localStart;
    private long localAccum = 0;
}
