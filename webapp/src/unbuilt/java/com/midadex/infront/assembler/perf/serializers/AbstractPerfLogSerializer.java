package com.midadex.infront.assembler.perf.serializers;

import com.midadex.infront.assembler.perf.EventFactory;
import com.midadex.infront.assembler.perf.EventSerializer;
import com.midadex.infront.assembler.perf.EventSummary;
import com.midadex.infront.assembler.perf.config.LoggableEventConfiguration;
import com.midadex.infront.assembler.perf.config.RecordedEventsConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/** This class is not an injectable bean.  The reason is
 * that there can be multiple instances of these serializers
 * with multiple paths.
*/

abstract class AbstractPerfLogSerializer implements EventSerializer
{
	private final List<String> loggables;

	private final PerfTimer timer = new PerfTimer();

	// this class is always instantiated to a path to log to, plus the max
	// backup log files, and the max size per log file
	private Logger logger;
	
	/** ctor 
	 */
	public AbstractPerfLogSerializer(String outputPath, RecordedEventsConfiguration loggableEvents) throws IOException {
		// The defaults are 5 log files of 1000 million bytes each.
		this(outputPath, loggableEvents, 5, 1000);
	}
	
	/** ctor
	 */
	public AbstractPerfLogSerializer(String outputPath, RecordedEventsConfiguration loggableEvents, int logFileCount, int logFileLimit) throws IOException {
		logger = createLogger(outputPath, logFileCount, logFileLimit);
		loggables = createLoggables(loggableEvents);
		
		// The header is written on construction, so every new serializer instance writes a header
		// line into the log.
		outputHeaderLine();
	}

	private static void ensureParentDirsExist(String outputPath) {
		File f = new File(outputPath);
		File parent = f.getParentFile();
		if(parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

	protected abstract void createHeaderForEventSummary(StringBuilder builder, String name);
	protected abstract void emptySummary(StringBuilder builder);
	public abstract EventFactory getEventFactory();

	protected void outputHeaderLine() {
		StringBuilder headerLine = new StringBuilder();
		headerLine.append("# Request Timestamp ");
		for(String entry : loggables)
			createHeaderForEventSummary(headerLine, entry);

		headerLine.append('\n');
		logger.info(headerLine.toString());
	}

	protected Logger createLogger(String outputPath, int logFileCount, int logFileLimit) throws IOException {
		ensureParentDirsExist(outputPath);

		// The limit is taken in millions of bytes, so 1000 becomes 1,000,000,000; the int product
		// overflows once logFileLimit goes past 2147.
		FileHandler realPath = new FileHandler(outputPath, logFileLimit * 1000 * 1000, logFileCount, true);
		Formatter formatter = new Formatter() {
			@Override
			public String format(LogRecord logRecord) {
				// Only the raw message is written, so each record already has to end with its own
				// newline.
				return logRecord.getMessage();
			}
		};

		realPath.setFormatter(formatter);
		// Every instance gets its own anonymous Logger, so its handler only receives this
		// instance's rows.
		Logger log = Logger.getAnonymousLogger();
		log.addHandler(realPath);

		// keep perf output out of the parent loggers
		log.setUseParentHandlers(false);

		return log;
	}

	protected List<String> createLoggables(RecordedEventsConfiguration loggableEvents)
	{
		List<String> loggables =  new ArrayList<String>();

		if(loggableEvents != null && loggableEvents.getRecordedEvents() != null) 
		{
			for(LoggableEventConfiguration config : loggableEvents.getRecordedEvents())
			{
				if(config.getEvents() == null)
				{
					continue;
				}

				for(String event : config.getEvents())
				{
					// Ids use the same "<class name>_<event>" form that
					// AssemblerPerfUtils.startEvent(Object, String) produces.
					loggables.add(config.getClassName() + "_" + event);
				}
			}
		}

		// the entire request is always recorded
		loggables.add("Midadex.Perf_EntireRequest");

		// This order sets both the header columns and the per-request columns, so it must never
		// change between the two.
		return loggables;
	}

	@Override
	public void serialize(Map<String, EventSummary> events, HttpServletRequest request) {
		StringBuilder buffer = new StringBuilder();
		PerfSerializerUtils.serializeRequest(buffer, request);
		buffer.append(' ');
		buffer.append(timer.getCurrentTimeMillis());
		buffer.append(' ');
		for(String entry : loggables)
		{
			// An event that did not occur still writes a placeholder so the columns stay aligned.
			EventSummary summary = events.get(entry);
			if(summary == null)
			{
				emptySummary(buffer);
				continue;
			}

			summary.serialize(buffer);
		}

		buffer.append('\n');
		logger.info(buffer.toString());
	}
}
