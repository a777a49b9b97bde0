package com.midadex.infront.assembler.perf;

/** A class for summarizing all the events that occurred
 * in a particular event portion of an event.  For example
 * this may summarize all directly occurring query events
 * from a FunctionManager.executePipeline() method, which 
 * may have multiple queries happening.
 */
public interface EventSummary {
	
	/** called where localEvents wouldn't have
	 * the same meaning and you need to combine event summaries
	 * 
	 * @param other the summary to combine with this one
	 * @return the combined summary
	 */
	public EventSummary combineWith(EventSummary other);
	
	/**
	 * Appends this summary's fields to output; the log serializer writes one per configured event
	 * in header order.
	 */
	public void serialize(StringBuilder output);

}
