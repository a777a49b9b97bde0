package com.midadex.infront.assembler.perf;

/**
 * Interface for creating a factory for an event or observable.
 * 
 * @see com.midadex.infront.assembler.perf.Event
 * 
 */
@Deprecated

@SuppressWarnings("JavadocMethod") // Not all methods need justification
public interface EventFactory {
    /**
     * Create an event
     * 
     * @param eventID Event id for which we are fetching an event
     * @return The default event, which could be null
     */
    @Deprecated
    Event createEvent(String eventID);
}
