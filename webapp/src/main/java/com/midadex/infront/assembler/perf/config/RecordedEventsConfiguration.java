package com.midadex.infront.assembler.perf.config;

import java.util.List;

@Deprecated
@SuppressWarnings("JavadocMethod") // Not all methods need justification
public class RecordedEventsConfiguration {

    /**
     * Null is allowed and produces a log with only the whole-request column.
     */
    List<LoggableEventConfiguration> recordedEvents = null;
    
    @Deprecated
    @SuppressWarnings("JavadocMethod") // Not all methods need justification
    /**
     * Return the list of events to be logged as LoggableEventConfigurations.
     * 
     * @return the list of events to be logged
     */
    public List<LoggableEventConfiguration> getRecordedEvents() {
        return recordedEvents;
    }

    @Deprecated
    @SuppressWarnings({ "JavadocMethod", "UnusedDeclaration" }) // Not all methods need justification
    /**
     * Set the list of events to be logged.
     * 
     * @param recordedEvents the events to be logged
     */
    public void setRecordedEvents(List<LoggableEventConfiguration> recordedEvents) {
        this.recordedEvents = recordedEvents;
    }
}
