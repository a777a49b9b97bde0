package com.midadex.infront.assembler.perf;

/**
 * Interface for performance collection events
 * 
 */
@Deprecated

@SuppressWarnings("JavadocMethod") // Not all methods need justification
public interface Event {

    /**
     * Called when something else is taking the timer away from us. Suspend will be called even if said something
     * contained within the event did not cause the callback for this event to be stopped or suspended. Nested events
     * will effectively do the following: <code><pre>
     * eventA.suspend(eventB) eventB.resume(eventA)
     * eventB.suspend(eventC) eventC.resume(eventB)
     * eventC.finished()
     * eventB.finished()
     * eventA.finished()
     * </pre></code>
     * 
     * @param newEvent The event that will now be taking the timer
     */
    @Deprecated
    @SuppressWarnings("JavadocMethod")
    void suspend(Event newEvent);

    /**
     * Called when this event will resume taking the timer. The original event is passed
     * in so that the old event's internal information can be preserved
     * 
     * @param oldEvent the event that held the timer before
     */
    @Deprecated
    @SuppressWarnings( {"JavadocMethod", "UnusedDeclaration"})
    void resume(Event oldEvent);

    /**
     * Called when the event is finished
     * 
     * @return Summary contained by the event.
     */
    @Deprecated
    EventSummary finished();
}
