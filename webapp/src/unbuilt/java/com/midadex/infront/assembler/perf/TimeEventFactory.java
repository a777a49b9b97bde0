package com.midadex.infront.assembler.perf;

public class TimeEventFactory implements EventFactory {

    public Event createEvent(String id)
    {
        // The same instance could serve every id, but each call returns a new event because an
        // event holds per-occurrence state.
        return new TimeEvent(); // the id is not needed for a TimeEvent
    }
    
}
