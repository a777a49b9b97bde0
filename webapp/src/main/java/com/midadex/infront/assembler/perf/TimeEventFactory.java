package com.midadex.infront.assembler.perf;

/**
 * Ignores the id; every call returns a new TimeEvent started at creation.
 */
@Deprecated

@SuppressWarnings("JavadocMethod") // Not all methods need justification
public class TimeEventFactory implements EventFactory {
    /** {@inheritDoc} */
    @Deprecated
    public Event createEvent(String eventID) {
        return new TimeEvent();
    }
}
