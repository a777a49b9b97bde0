/*
 * Holds the list of event configurations that say which events get recorded; the list may be null
 * and is stored exactly as given.
 */
package com.midadex.infront.assembler.perf.config;

import java.util.List;

public class RecordedEventsConfiguration {
	
	List<LoggableEventConfiguration> recordedEvents = null;

	/**
	 * 
	 * @return  the recorded events, could be null
	 */
	public List<LoggableEventConfiguration> getRecordedEvents() {
		return recordedEvents;
	}

	public void setRecordedEvents(List<LoggableEventConfiguration> recordedEvents) {
		this.recordedEvents = recordedEvents;
	}
}
