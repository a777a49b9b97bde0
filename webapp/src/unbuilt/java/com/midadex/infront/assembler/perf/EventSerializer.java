/*
 * Supplies an event factory and writes out one request's map of event summaries.
 */
package com.midadex.infront.assembler.perf;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface EventSerializer {
    
    public EventFactory getEventFactory();

    public void serialize(Map<String, EventSummary> allEvents, HttpServletRequest request);
}
