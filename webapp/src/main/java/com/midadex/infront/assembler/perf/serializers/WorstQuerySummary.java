package com.midadex.infront.assembler.perf.serializers;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.perf.EventSummary;
import com.midadex.infront.assembler.perf.TimeSummary;
import com.midadex.infront.assembler.perf.support.EventContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Constructs the worst querys summary.
 * 
 * @deprecated
 */
@Deprecated
class WorstQuerySummary extends BasicContentItem implements Comparable<WorstQuerySummary> {

  private static final String PERF_SUMMARY = "perfSummary";
  private static final String URL = "url";
  private static final String TOTAL_TIME = "totalTime";
  private static final String LOCAL_TIME = "localTime";

  private static final String TIME_STAMP = "timestamp";

  /**
   * @param url The serialized request.
   * @param timestamp The time the summary was taken.
   * @param events The event summaries of the request, keyed by event id.
   * @deprecated
   */
  @Deprecated
  public WorstQuerySummary(String url, long timestamp, Map<String, EventSummary> events) {
    super("WorstQuerySummary");
    // Populate the time information.
    this.put(TIME_STAMP, timestamp);
    // The timestamp is the serializer timer's value when the request was recorded.
    this.put(URL, url);

    // copy the events into the content item.
    List<ReflectionContentItem> summary = new ArrayList<ReflectionContentItem>(events.size() - 1);

    // The capacity leaves out the root entry, whose times become properties instead of list items.
    for (Map.Entry<String, EventSummary> entry : events.entrySet()) {

      if (entry.getKey().equals(EventContainer.ROOT_ID)) {
        TimeSummary root = (TimeSummary) entry.getValue();

        this.put(TOTAL_TIME, root.all.total);
        this.put(LOCAL_TIME, root.local.total);
      }
      else {
        ReflectionContentItem item = new ReflectionContentItem(entry.getValue());

        // Name needs to start with @ to be treated like an attribute and not a
        // child node.
        item.put("@name", entry.getKey());
        summary.add(item);
      }
    }
    this.put(PERF_SUMMARY, summary);
  }

  /**
   * Orders summaries by the total time of the request.
   * 
   * @param o The summary to compare with.
   * @return The comparison of the total times.
   * @deprecated
   */
  @Override
  @Deprecated
  public int compareTo(WorstQuerySummary o) {
    // Both summaries must contain a ROOT_ID entry for totalTime to be set.
    Long l = (Long) this.getTypedProperty(TOTAL_TIME);
    Long l2 = (Long) o.getTypedProperty(TOTAL_TIME);
    return l.compareTo(l2);
  }
}
