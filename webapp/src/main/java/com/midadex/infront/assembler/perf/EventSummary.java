package com.midadex.infront.assembler.perf;

/**
 * Interface for event summaries.
 * 
 */
@Deprecated

@SuppressWarnings("JavadocMethod") // Not all methods need justification
public interface EventSummary {
    /**
     * Combine two event summaries together. This is in response to getting two events that have the same key and merge
     * the two summary. The parameter is the new event. It is not guaranteed to be the same event summary concrete type,
     * but it is guaranteed to handle it since combineEvents would have failed otherwise.
     * 
     * @param newEvent The new EventSummary to accumulate into the old.
     * @return An EventSummary representing the merged EventSummarys.
     */
    @Deprecated
    EventSummary combineWith(EventSummary newEvent);

    /**
     * Serialize an event summary into a buffer.
     * 
     * @param buffer The buffer to serialize event summary to.
     */
    @Deprecated
    void serialize(StringBuilder buffer);

}
