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

@Deprecated

@SuppressWarnings("JavadocMethod") // Not all methods need justification
abstract class AbstractPerfLogSerializer implements EventSerializer {

    /**
     * Constructor for the AbstractPerfLogSerializer.
     * 
     * @param outputPath the base file name, can be relative.
     * 
     * @param loggables the loggable events.
     * 
     * @throws IOException if it fails to create file handler.
     */
    @Deprecated
    public AbstractPerfLogSerializer(String outputPath, RecordedEventsConfiguration loggables) throws IOException {
        // Defaults are five rotating files of 1000 MB each.
        this(outputPath, loggables, 5, 1000);
    }

    /**
     * Constructor for the AbstractPerfLogSerializer.
     * 
     * @param outputPath the base file name, can be relative.
     * 
     * @param loggables the loggable events.
     * 
     * @param fileCount the number of log files to keep in circulation.
     * 
     * @param fileSizeLimitMb the maximum limit in megabytes that a file can contain before being rotated.
     * 
     * @throws IOException if it fails to create file handler.
     */
    @Deprecated
    public AbstractPerfLogSerializer(String outputPath, RecordedEventsConfiguration loggables, int fileCount,
            int fileSizeLimitMb) throws IOException {

        // The header line is written at construction, so every log generation begins with its
        // column names, in the same order as the loggables list.
        logger = createLogger(outputPath, fileCount, fileSizeLimitMb);
        this.loggables = createLoggables(loggables);
        outputHeaderLine();
    }

    /**
     * mkdirs failure is not checked here; FileHandler then fails with an IOException.
     */
    private static void ensureParentDirsExist(String path) {
        final File f = new File(path);
        final File parent = f.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Creates a header entry in the space-separated output line
     * 
     * @param builder StringBuilder buffer to append member to
     * @param eventID The name/topic of the event
     */
    @Deprecated
    protected abstract void createHeaderForEventSummary(StringBuilder builder, String eventID);

    /**
     * Appends to the given StringBuilder to represent an empty summary.
     * 
     * @param builder The stringbuffer to write to
     */
    @Deprecated
    protected abstract void emptySummary(StringBuilder builder);

    /** {@inheritDoc} */
    @Deprecated
    public abstract EventFactory getEventFactory();

    @Deprecated
    protected void outputHeaderLine() {

        StringBuilder sb = new StringBuilder();
        sb.append("# Request Timestamp ");

        for (String entry : loggables) {
            createHeaderForEventSummary(sb, entry);
        }
        sb.append('\n');
        logger.info(sb.toString());
    }


    @Deprecated
    protected Logger createLogger(String outputPath, int fileCount, int fileSizeLimitMb) throws IOException {
        ensureParentDirsExist(outputPath);
        // The limit is in decimal megabytes; values above 2147 overflow int. Append mode keeps
        // earlier output across restarts.
        FileHandler fileHandler = new FileHandler(outputPath, fileSizeLimitMb * 1000000, fileCount, true);

        // Writes the raw message with no timestamp or level, so each line stays a plain
        // space-separated record.
        Formatter fm = new Formatter() {
            @Override
            public String format(LogRecord logRecord) {
                return logRecord.getMessage();
            }
        };
        fileHandler.setFormatter(fm);


        // Every instance gets its own anonymous Logger, so its handler only receives this
        // instance's rows.
        Logger log = Logger.getAnonymousLogger();
        log.addHandler(fileHandler);
        // Stops records from also reaching the root console handler.
        log.setUseParentHandlers(false);
        return log;
    }

    @Deprecated
    protected List<String> createLoggables(RecordedEventsConfiguration loggables) {
        List<String> rv = new ArrayList<String>();

        if (loggables != null && loggables.getRecordedEvents() != null) {
            for (LoggableEventConfiguration config : loggables.getRecordedEvents()) {
                if (config.getEvents() == null) {
                    continue;
                }
                for (String event : config.getEvents()) {
                    // The key matches the name AssemblerPerfUtils.startEvent(Object, String)
                    // builds, "<class name>_<event>".
                    rv.add(config.getClassName() + '_' + event);
                }
            }

        }
        // add a summary event for the whole request
        rv.add("Midadex.Perf_EntireRequest");

        return rv;
    }

    /** {@inheritDoc} */
    @Override
    @Deprecated
    public void serialize(Map<String, EventSummary> events, HttpServletRequest request) {
        StringBuilder sb = new StringBuilder();
        PerfSerializerUtils.serializeRequest(sb, request);
        sb.append(' ');
        // A wall-clock value derived from the monotonic clock, so it cannot move backwards within
        // one serializer.
        sb.append(timer.getCurrentTimeMillis());
        sb.append(' ');

        // Every configured column is written even when the event did not occur, so the columns
        // stay aligned with the header.
        for (String entry : loggables) {

            EventSummary summary = events.get(entry);

            if (summary == null) {
                emptySummary(sb);
            }
            else {
                summary.serialize(sb);
            }
        }
        sb.append('\n');
        logger.info(sb.toString());
    }

    private final List<String> loggables;

    private final PerfTimer timer = new PerfTimer();


    private Logger logger;
}
