/*
 * Builds the Event for a started id; each serializer supplies one factory.
 */
package com.midadex.infront.assembler.perf;

public interface EventFactory{
    public Event createEvent(String fname);
}
