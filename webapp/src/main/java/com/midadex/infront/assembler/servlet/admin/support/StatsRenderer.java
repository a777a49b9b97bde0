/*
 * Renders profiling statistics from a StatsMap as an XML document through SaxXmlSerializer, and
 * also serves a classpath XSLT file and a fixed HTML reset-confirmation page. renderStats writes a
 * stylesheet reference, then a perf-stats root holding three sections in a fixed order: overall
 * root-event figures, the longest root events with their nested events, and per-event figures
 * sorted by descending median total time. Quantile ranges are collapsed into single numbers by
 * getStatValue. Raw time values are divided by 1000 and formatted with three decimals through one
 * NumberFormat instance shared by all calls on a renderer.
 */
package com.midadex.infront.assembler.servlet.admin.support;

import com.midadex.infront.assembler.servlet.admin.AdministrationOperations;
import com.midadex.infront.perf.stats.EventInfo;
import com.midadex.infront.perf.stats.EventStats;
import com.midadex.infront.perf.stats.QuantileTracker;
import com.midadex.infront.perf.stats.RootEventInfo;
import com.midadex.infront.perf.stats.StatsMap;
import com.midadex.infront.shaded.org.apache.commons.io.IOUtils;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;
import com.midadex.infront.shaded.org.apache.commons.lang.time.DateFormatUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.xml.sax.SAXException;

/**
 * Renders statistics returned by performance profiling.
 */
public class StatsRenderer {

  /**
   * This string is placed raw into processing-instruction data, where entities are not expanded.
   * The "&amp;" therefore stays literal until the browser reads the href.
   */
  private static final String XSLT_URL =
      "?op=" + AdministrationOperations.stats.value + "&amp;file=xslt";
  /**
   * Written as the reset-url attribute of perf-stats; attribute values go through the SAX
   * serializer, unlike XSLT_URL.
   */
  private static final String RESET_URL =
      "?op=" + AdministrationOperations.statsreset.value;
  /**
   * Static HTML written unchanged by renderStatsReset, linking back to the stats operation.
   */
  private static final String RESET_PAGE =
      "<html> <b>Reset Successful! </b> <a href=\"?op="+
      AdministrationOperations.stats.value + "\">back to stats</a> </html>";

  /**
   * Locale.US fixes '.' as the decimal separator and ',' for grouping whatever the server locale,
   * so 1234567 passed to toMillis becomes "1,234.567".
   */
  private NumberFormat decimalFormat = NumberFormat.getInstance(Locale.US);

  public StatsRenderer() {
    // Equal minimum and maximum fraction digits give exactly three decimals, and one minimum
    // integer digit gives "0.250" rather than ".250" for 0.25.
    decimalFormat.setMinimumFractionDigits(3);
    decimalFormat.setMaximumFractionDigits(3);
    decimalFormat.setMinimumIntegerDigits(1);
  }

  /**
   * Writes the profiling statistics contained in <code>statsMap</code> into
   * <code>writer</code> as an xml document.
   * @param writer the writer to output the statistics into
   * @param statsMap the statistics to write
   * @throws SAXException if any error occurs writing to <code>writer</code>
   */
  public void renderStats(final Writer writer, final StatsMap statsMap)
      throws SAXException {
    // A fresh serializer is bound to the given writer on each call, so a renderer holds no
    // per-document SAX state.
    final SaxXmlSerializer serializer = new SaxXmlSerializer(writer);

    serializer.startDocument();
    // The stylesheet processing instruction has to be emitted after startDocument and before the
    // root element so it precedes the document element.
    serializer.referenceStyleSheet(XSLT_URL);

    // Attributes are passed as name/value pairs; current-time is taken now and last-reset is the
    // map's start time, both in ISO format with time zone.
    serializer.startElement("perf-stats",
                            "current-time",
                            DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT
                                .format(System.currentTimeMillis()),
                            "last-reset",
                            DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT
                                .format(statsMap.getStartTime()),
                            "reset-url", RESET_URL
    );

    // Each helper opens and closes its own element, so perf-stats can only be closed after all
    // three have returned.
    renderRootEventsStats(serializer, statsMap);
    renderWorstRootEventsStats(serializer, statsMap);
    renderPerEventStats(serializer, statsMap);
    serializer.endElement("perf-stats");

    serializer.endDocument();
  }

  private void renderRootEventsStats(final SaxXmlSerializer serializer, final StatsMap statsMap)
      throws SAXException {
    final long rootEventCount = statsMap.getNumRootEvents();
    // Elapsed time is computed as a double in seconds, e.g. 1200 root events over 60000 ms gives a
    // throughput of "20.000"; with no elapsed milliseconds the double division gives Infinity, or
    // NaN for zero events, instead of throwing.
    final double secsSinceReset = (System.currentTimeMillis() - statsMap.getStartTime().getTime()) / 1000.0;
    final String throughput = decimalFormat.format(rootEventCount / secsSinceReset);

    serializer.startElement("root-events-stats",
                            "count", String.valueOf(rootEventCount),
                            "throughput", throughput);

    // The returned ranges follow the order of the requested quantiles, so indexes 0, 1 and 2 are
    // the median, 90th and 99th percentiles.
    final QuantileTracker.Range[] rootEventTotalTimeStats =
        statsMap.estimateRootEventTotalTimeQuantiles(.5, .9, 0.99);

    // The single-argument getStatValue is used here because no observed minimum or maximum is
    // available for root-event totals, so only the quantiler's own range bounds the estimate.
    serializer.writeElement("total-time",
                            "median", toMillis(getStatValue(rootEventTotalTimeStats[0])),
                            "percentile90", toMillis(getStatValue(rootEventTotalTimeStats[1])),
                            "percentile99", toMillis(getStatValue(rootEventTotalTimeStats[2]))
                            );

    serializer.endElement("root-events-stats");
  }

  private void renderWorstRootEventsStats(final SaxXmlSerializer serializer, final StatsMap statsMap)
      throws SAXException {
    serializer.startElement("worst-root-events");

    final List<RootEventInfo> rootEvents = statsMap.getLongestEvents();
    int counter = 0;
    for (final RootEventInfo rootEvent : rootEvents) {
      // The id is a 1-based position in the order getLongestEvents returns, and a null description
      // is written as an empty url attribute.
      serializer.startElement("root-event",
                              "name", rootEvent.getTopic(),
                              "timestamp", DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT
                                    .format(rootEvent.getStartTime()),
                              "url", StringUtils.defaultString(rootEvent.getDescription()),
                              "id", String.valueOf(++counter) )
      ;
      serializer.writeElement("total-time", "value", toMillis(rootEvent.getTotalTime()));
      serializer.writeElement("local-time", "value", toMillis(rootEvent.getLocalTime()));

      final Collection<EventInfo> events = rootEvent.getEvents();
      for (final EventInfo event : events) {
        // The description attribute is left out entirely when the event has none, rather than
        // written empty.
        if (event.getDescription() != null) {
          serializer.startElement("event",
                                  "name", event.getTopic(),
                                  "stack-level", String.valueOf(event.getDepth()),
                                  "description", event.getDescription())
          ;
        } 
        else {
          serializer.startElement("event",
                                  "name", event.getTopic(),
                                  "stack-level", String.valueOf(event.getDepth()))
          ;
        }
        serializer.writeElement("total-time", "value", toMillis(event.getTotalTime()));
        serializer.writeElement("local-time", "value", toMillis(event.getLocalTime()));
        serializer.endElement("event");
      }
      serializer.endElement("root-event");
    }

    serializer.endElement("worst-root-events");
  }

  private void renderPerEventStats(final SaxXmlSerializer serializer, final StatsMap statsMap)
      throws SAXException {
    serializer.startElement("events-stats");

    // Each EventStats is turned into an Event snapshot, with all quantiles computed once, and the
    // list comes back sorted by descending median total time.
    final List<Event> events = Event.getEvents(statsMap.getEventStats().values());
    for (final Event event : events) {
      serializer.startElement("event", "name", event.name, "invocations", String.valueOf(event.totalInvocations));

      serializer.writeElement("invocations-per-root-event",
                              "min", String.valueOf(event.minInvocations),
                              "median", String.valueOf(event.medianInvocations),
                              "max", String.valueOf(event.maxInvocations))
      ;
      serializer.writeElement("total-time",
                              "min", toMillis(event.minTotalTime),
                              "median", toMillis(event.medianTotalTime),
                              "percentile90", toMillis(event.percentile90TotalTime),
                              "percentile99", toMillis(event.percentile99TotalTime),
                              "max", toMillis(event.maxTotalTime))
      ;
      serializer.writeElement("local-time",
                              "min", toMillis(event.minLocalTime),
                              "median", toMillis(event.medianLocalTime),
                              "percentile90", toMillis(event.percentile90LocalTime),
                              "percentile99", toMillis(event.percentile99LocalTime),
                              "max", toMillis(event.maxLocalTime))
      ;

      serializer.endElement("event");
    }

    serializer.endElement("events-stats");
  }

  /**
   * Collapses an estimated quantile range into one value: if the range reaches below the
   * quantiler's tracked minimum that minimum is used, if it reaches above the tracked maximum that
   * maximum is used, otherwise the midpoint. The result is then clamped to the observed values,
   * e.g. a range of [100, 140] gives 120, but with an observed maximum of 110 the result is 110.
   */
  private static long getStatValue(final QuantileTracker.Range estimatedStat, final long observedMinimum,
                                   final long observedMaximum) {
    long statValue = 0;
    if (estimatedStat.getLowerBound() < estimatedStat.getQuantilerRangeMin()) {
      statValue = (long) estimatedStat.getQuantilerRangeMin();
    }
    else if (estimatedStat.getUpperBound() > estimatedStat.getQuantilerRangeMax()) {
      statValue = (long) estimatedStat.getQuantilerRangeMax();
    }
    else {
      // The cast truncates toward zero, so a range of [3, 4] yields 3, not 4.
      statValue = (long) ((estimatedStat.getLowerBound() + estimatedStat.getUpperBound())/2.0);
    }

    // Clamp the estimate to the observed range.
    if (statValue < observedMinimum) {
      return observedMinimum;
    }
    else if (statValue > observedMaximum) {
      return observedMaximum;
    }
    else {
      return statValue;
    }
  }

  private static long getStatValue(final QuantileTracker.Range estimatedStat) {
    // Bounds of 0 and Long.MAX_VALUE mean only a negative estimate is changed, to 0.
    return getStatValue(estimatedStat, 0, Long.MAX_VALUE );
  }

  /**
   * Prints XSLT
   */
  public void renderXslt(final OutputStream outputStream) throws IOException {
    final String xsltFileName = "stats.xslt";
    InputStream inputStream = null;
    try {
      // The stylesheet is read from the classpath root as "/stats.xslt".
      inputStream = getClass().getResourceAsStream("/" + xsltFileName);
      IOUtils.copy(inputStream, outputStream);
    }
    finally {
      // Both streams are closed here, including the caller's outputStream, so nothing can be
      // written to it after this method returns.
      IOUtils.closeQuietly(inputStream);
      IOUtils.closeQuietly(outputStream);
    }
  }

  public void renderStatsReset(final Writer writer) throws IOException {
    // Writes the fixed page without flushing or closing the writer; that is left to the caller.
    writer.write(RESET_PAGE);
  }

  private String toMillis(final long micro) {
    // Dividing by 1000.0 keeps the fraction, so 1500 is formatted as "1.500" and not truncated to
    // 1.
    return decimalFormat.format(micro / 1000.0);
  }

  /**
   * Immutable per-event snapshot: invocation counts and total and local time quantiles, each
   * quantile clamped between that event's observed minimum and maximum.
   */
  private static final class Event implements Comparable<Event> {

    final String name;
    final long totalInvocations;
    final long minInvocations;
    final long medianInvocations;
    final long maxInvocations;
    final long minTotalTime;
    final long medianTotalTime;
    final long percentile90TotalTime;
    final long percentile99TotalTime;
    final long maxTotalTime;
    final long minLocalTime;
    final long medianLocalTime;
    final long percentile90LocalTime;
    final long percentile99LocalTime;
    final long maxLocalTime;

    Event(final EventStats eventStats) {
      this.name = eventStats.getTopic();

      totalInvocations = eventStats.getNumTotalCalls();
      minInvocations = eventStats.getMinCallsPerRootEvent();
      maxInvocations = eventStats.getMaxCallsPerRootEvent();

      // Only the median is requested, so the array has a single range at index 0.
      final QuantileTracker.Range[] invocationsStats =
          eventStats.estimateCallsPerRootEventQuantiles(.5);
      medianInvocations = getStatValue(invocationsStats[0], minInvocations, maxInvocations);

      minTotalTime = eventStats.getMinTotalTime();
      maxTotalTime = eventStats.getMaxTotalTime();

      final QuantileTracker.Range[] totalTimeStats =
          eventStats.estimateTotalTimeQuantiles(.5, .9, .99);
      medianTotalTime = getStatValue(totalTimeStats[0], minTotalTime, maxTotalTime);
      percentile90TotalTime = getStatValue(totalTimeStats[1], minTotalTime, maxTotalTime);
      percentile99TotalTime = getStatValue(totalTimeStats[2], minTotalTime, maxTotalTime);

      minLocalTime = eventStats.getMinLocalTime();
      maxLocalTime = eventStats.getMaxLocalTime();

      final QuantileTracker.Range[] localTimeStats =
          eventStats.estimateLocalTimeQuantiles(.5, .9, .99);
      medianLocalTime = getStatValue(localTimeStats[0], minLocalTime, maxLocalTime);
      percentile90LocalTime = getStatValue(localTimeStats[1], minLocalTime, maxLocalTime);
      percentile99LocalTime = getStatValue(localTimeStats[2], minLocalTime, maxLocalTime);
    }

    static List<Event> getEvents(final Collection<EventStats> allEventStats) {
      final List<Event> events = new ArrayList<Event>();
      for (final EventStats eventStats : allEventStats) {
        events.add(new Event(eventStats));
      }
      // Sorting uses compareTo, which orders events from the largest median total time down.
      Collections.sort(events);

      return events;
    }

    @Override
    public int compareTo(final Event anotherEvent) {
      final long thisVal = medianTotalTime;
      final long anotherVal = anotherEvent.medianTotalTime;
      // The comparison is reversed to sort in descending order and compares the longs directly
      // instead of subtracting them, so large values cannot overflow; equal medians return 0, and
      // the stable sort keeps them in the collection's iteration order.
      return thisVal < anotherVal ? 1 : (thisVal == anotherVal ? 0 : -1);
    }
  }
}
