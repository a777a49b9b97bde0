package com.midadex.infront.assembler.perf;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface for collecting events. Allows for serializing and eventual collection of the data gathered.
 * 
 */
@Deprecated

@SuppressWarnings("JavadocMethod") // Not all methods need justification
public interface EventSerializer {

    /**
     * Commit the current request to be serialized
     * 
     * @param events Map of events to summarize
     * @param request servlet requesting current call. can be null
     */
    @Deprecated
    void serialize(Map<String, EventSummary> events, HttpServletRequest request);

    /**
     * Gets the internal event factory used by this serializer
     * 
     * @return non null EventFactory.
     */
    @Deprecated
    EventFactory getEventFactory();
}
