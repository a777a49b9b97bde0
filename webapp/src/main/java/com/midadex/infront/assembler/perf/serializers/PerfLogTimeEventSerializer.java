package com.midadex.infront.assembler.perf.serializers;

import com.midadex.infront.assembler.perf.EventFactory;
import com.midadex.infront.assembler.perf.TimeEventFactory;
import com.midadex.infront.assembler.perf.TimeSummary;
import com.midadex.infront.assembler.perf.config.RecordedEventsConfiguration;

import java.io.IOException;

@Deprecated

@SuppressWarnings("JavadocMethod") // Not all methods need justification
public class PerfLogTimeEventSerializer extends AbstractPerfLogSerializer {

    /**
     * Constructor for the PerfLogTimeEventSerializer.
     * 
     * @param outputPath the base file name, can be relative.
     * 
     * @param loggables the loggable events.
     * 
     * @throws IOException if it fails to create file handler.
     */
    @Deprecated
    public PerfLogTimeEventSerializer(String outputPath, RecordedEventsConfiguration loggables) throws IOException {
        super(outputPath, loggables);
    }

    /**
     * Constructor for the PerfLogTimeEventSerializer.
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
    public PerfLogTimeEventSerializer(String outputPath, RecordedEventsConfiguration loggables, int fileCount,
            int fileSizeLimitMb) throws IOException {
        super(outputPath, loggables, fileCount, fileSizeLimitMb);
    }


    @Deprecated
    @Override
    protected void createHeaderForEventSummary(StringBuilder builder, String eventID) {
        // The header has three fields per event, matching TimeSummary.serialize.
        builder.append(eventID).append("(count) incl(ms) self(ms) ");
    }


    @Deprecated
    @Override
    protected void emptySummary(StringBuilder sb) {
        // A zero summary writes "0 0.000 0.000 ", which keeps the columns aligned.
        new TimeSummary(0, 0, 0).serialize(sb);
    }

    /** {@inheritDoc} */
    @Deprecated
    @Override
    public EventFactory getEventFactory() {
        return factory;
    }

    private final TimeEventFactory factory = new TimeEventFactory();
}
