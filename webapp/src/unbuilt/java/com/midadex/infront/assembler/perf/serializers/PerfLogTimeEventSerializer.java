package com.midadex.infront.assembler.perf.serializers;

import com.midadex.infront.assembler.perf.EventFactory;
import com.midadex.infront.assembler.perf.TimeEventFactory;
import com.midadex.infront.assembler.perf.TimeSummary;
import com.midadex.infront.assembler.perf.config.RecordedEventsConfiguration;

import java.io.IOException;

public class PerfLogTimeEventSerializer extends AbstractPerfLogSerializer {

	private final TimeEventFactory factory = new TimeEventFactory(); 
	
	/** ctor  with the defaults of 5 log files, and a limit of 1000 million bytes per log file
	 * @param outputPath
	 */
	public PerfLogTimeEventSerializer(String outputPath, RecordedEventsConfiguration loggableEvents) throws IOException  {
		// Uses the defaults of 5 files and 1000 million bytes per file.
		super(outputPath, loggableEvents);
	}
	
	/** ctor 
	 * @param outputPath
	 * @param backups count of log files to use
	 * @param maxLogSize size limit of a given file in millions of bytes before rolling. 
	 */
	public PerfLogTimeEventSerializer(String outputPath, RecordedEventsConfiguration loggableEvents, int backups, int maxLogSize) throws IOException  {
		super(outputPath, loggableEvents, backups, maxLogSize);
	}

	@Override
	protected void createHeaderForEventSummary(StringBuilder builder,
			String name) {
		// Three header words per event match the three numbers TimeSummary writes: count,
		// inclusive and self.
		builder.append(name).append("(count) incl(ms) self(ms) ");
	}

	@Override
	protected void emptySummary(StringBuilder builder) {
		// Writes "0 0.000 0.000 ", keeping the column count the same as a real summary.
		new TimeSummary(0, 0, 0).serialize(builder);
	}

	@Override
	public EventFactory getEventFactory() {
		return factory;
	}
	
}
