package com.midadex.infront.assembler.perf.serializers;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.perf.EventFactory;
import com.midadex.infront.assembler.perf.EventSerializer;
import com.midadex.infront.assembler.perf.EventSummary;
import com.midadex.infront.assembler.perf.TimeEventFactory;
import com.midadex.infront.assembler.perf.TimeSummary;
import com.midadex.infront.assembler.perf.config.LoggableEventConfiguration;
import com.midadex.infront.assembler.perf.config.RecordedEventsConfiguration;
import com.midadex.infront.assembler.perf.support.EventContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.PriorityQueue;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

import javax.servlet.http.HttpServletRequest;

/**
 * Maintains aggregate statistics over the time of each event processed. Collects stats per request for
 * each configured event id as well as per individual event. For comparison, also collects a number of
 * "worst queries", the raw events timing of each.
 * <p>
 * Access to the stored stats is guarded by a read/write lock.
 * 
 * @see TimeEventFactory
 * @deprecated
 */
@Deprecated
public class StatsPageTimeEventSerializer implements EventSerializer {

  /**
   * The name associated with an Event whose request should not be recorded.
   */
  public static final String IGNORE_STATS_EVENT_ID = "__StatsPageTimeEventSerializer__IgnoreEvent";

  /**
   * The name associated with an Event which signals that the storage should be cleared.
   */
  public static final String RESET_STATS_EVENT_ID = "__StatsPageTimeEventSerializer__ResetEvent";

  /**
   * Capacity of the worst-query list; addWorstQuery keeps the queue at this size by adding one
   * entry and then dropping the smallest.
   */
  private static final int NUM_WORST_QUERIES = 20;

  /**
   * A Map (Id -> StatsPerRequest) used to track the stats for the different types of events tracked.
   */
  private final Map<String, StatsPerRequest> perRequestStats = new HashMap<String, StatsPerRequest>();

  /**
   * A Map (Id -> StatsPerEvent) used to track the stats for the different types of events tracked.
   */
  private final Map<String, StatsPerEvent> perEventStats = new HashMap<String, StatsPerEvent>();

  /**
   * Maintains the worst queries tracked so far.
   */
  private final PriorityQueue<WorstQuerySummary> worstQueries = new PriorityQueue<WorstQuerySummary>(
          NUM_WORST_QUERIES + 1);

  /**
   * The PerfTimer used by the serializer to track time.
   */
  private final PerfTimer timer = new PerfTimer();

  /**
   * Read lock is shared by all serialize and display calls, which update the per-stat objects
   * under their own monitors; reset takes the write lock to exclude all of them while the maps are
   * rebuilt.
   */
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

  /**
   * Replaced on every reset, so its start time marks the beginning of the rate window.
   */
  private SystemStats stats = new SystemStats();

  private final RecordedEventsConfiguration recordedEvents;

  /**
   * Constructs an EventSerializer to track various stats relative to the sequence of Events passed to its
   * serialize method.
   * <p>
   * The events passed to this should be expected to have TimeSummary objects as their data.
   * <p>
   * This serializer determines the events to listen for based on the RecordedEventsConfiguration. It will
   * listen for each event id in the "events" element of each entry, prefixing them with the class name of
   * that entry.
   * 
   * @param recordedEvents The list of events we should collect information on.
   * @deprecated
   */
  @Deprecated
  public StatsPageTimeEventSerializer(RecordedEventsConfiguration recordedEvents) {
    this.recordedEvents = recordedEvents;
    // Fills the maps with every configured id plus ROOT_ID; serialize only updates ids already
    // present.
    reset();
  }

  /**
   * @return Instantiates an event factory for this serializer.
   * @deprecated
   */
  @Override
  @Deprecated
  public EventFactory getEventFactory() {
    return new TimeEventFactory();
  }

  /**
   * @param contentItem The collected stats information is added to this object.
   * @deprecated
   */
  @Deprecated
  public void putStatsIntoContentItem(ContentItem contentItem) {
    WorstQuerySummary[] arr = null;
    List<ReflectionContentItem> reqStats = null;
    List<ReflectionContentItem> eventStats = null;
    ReflectionContentItem sysStats = null;

    ReadLock readLock = lock.readLock();
    readLock.lock();
    try {
      // prepare all for display.
      double avg = 0;
      // ROOT_ID stats hold the whole-request times, so their average becomes the system-wide
      // average request time, or 0 before any request is recorded.
      StatsPerRequest globalStats = perRequestStats.get(EventContainer.ROOT_ID);
      if (globalStats != null && !globalStats.empty()) {
        globalStats.prepareForDisplay();
        avg = globalStats.totalTime.average;
      }
      // Calling prepareForDisplay here and again in createContentItems gives the same result,
      // because averages are recomputed from the totals each time.
      stats.prepareForDisplay(avg);

      // copy the values.
      sysStats = new ReflectionContentItem(stats);
      reqStats = createContentItems(perRequestStats);
      eventStats = createContentItems(perEventStats);
      arr = getWorstQueries();
    }
    finally {
      readLock.unlock();
    }

    // Sort them all
    Arrays.sort(arr, Collections.reverseOrder());
    // Sorting happens outside the lock, on lists built while it was held; worst queries are sorted
    // descending by total time because the queue's array is in heap order, not sorted order.
    Collections.sort(reqStats, getStatsComparator());
    Collections.sort(eventStats, getStatsComparator());

    // Finally put them into the contentitem.
    contentItem.put("perRequestStats", reqStats);
    contentItem.put("perEventStats", eventStats);
    contentItem.put("worstQueries", arr);
    contentItem.put("systemStats", sysStats);
  }

  /**
   * Synchronized on the same monitor as addWorstQuery, since the shared read lock lets several
   * threads reach the queue at once.
   */
  private synchronized WorstQuerySummary[] getWorstQueries() {
    return worstQueries.toArray(new WorstQuerySummary[worstQueries.size()]);
  }

  /**
   * Get a comparator to use to sort lists of stats content items.
   * 
   * @return A valid Comparator.
   */
  private static Comparator<ReflectionContentItem> getStatsComparator() {
    // Orders by totalTime.average, highest first; averages must already be computed by
    // prepareForDisplay.
    return new Comparator<ReflectionContentItem>() {
      @Override
      public int compare(ReflectionContentItem o1, ReflectionContentItem o2) {
        // NOTE: these cast will fail if they are not ReflectionContentItems.
        ReflectionContentItem totalTime1 = (ReflectionContentItem) o1.getTypedProperty("totalTime");
        ReflectionContentItem totalTime2 = (ReflectionContentItem) o2.getTypedProperty("totalTime");

        Double avg1 = (Double) totalTime1.getTypedProperty("average");
        Double avg2 = (Double) totalTime2.getTypedProperty("average");

        // we want to go descending order.
        return -1 * avg1.compareTo(avg2);
      }

    };
  }

  /**
   * @param events A map from eventId to the summary of the events that have accumulated under this id.
   * @param request The HTTP request the events belong to.
   * @deprecated
   */
  @Override
  @Deprecated
  public void serialize(Map<String, EventSummary> events, HttpServletRequest request) {
    // clear any stats if we get a reset event.
    if (events.containsKey(RESET_STATS_EVENT_ID)) {
      // A reset request clears everything and is not itself recorded, even if it also carries the
      // ignore id.
      reset();
      return;
    }

    // Ignore all stats tracked for these queries and return immediately.
    if (events.containsKey(IGNORE_STATS_EVENT_ID)) { return; }

    ReadLock readLock = lock.readLock();
    readLock.lock();
    try {

      // Update any 'per event' stats.
      for (Entry<String, EventSummary> entry : events.entrySet()) {

        String key = entry.getKey();
        // The cast requires summaries produced by TimeEventFactory.
        TimeSummary time = (TimeSummary) entry.getValue();

        // Ids not registered in reset get no entry and are skipped.
        StatsPerRequest requestSummary = perRequestStats.get(key);
        if (requestSummary != null) requestSummary.addNewValue(time);

        StatsPerEvent eventSummary = perEventStats.get(key);
        if (eventSummary != null) eventSummary.addNewValue(time);
      }

      stats.incrementCount();

      // Build the url.
      StringBuilder url = new StringBuilder();
      PerfSerializerUtils.serializeRequest(url, request);

      // Update the worst queries.
      addWorstQuery(new WorstQuerySummary(url.toString(), timer.getCurrentTimeMillis(), events));
    }
    finally {
      readLock.unlock();
    }
  }

  /**
   * The queue is a min-heap on total time, so peek gives the fastest of the kept queries. A new
   * query equal to that minimum is still added and one of the equal entries is dropped.
   */
  private synchronized void addWorstQuery(WorstQuerySummary summary) {

    // Check if we need to remove an element.
    boolean drop = false;
    if (worstQueries.size() == NUM_WORST_QUERIES) {

      drop = true;
      WorstQuerySummary curMin = worstQueries.peek();

      // Don't bother adding the WorstQueries if new one is smaller.
      if (curMin.compareTo(summary) > 0) return;
    }

    // Adding before polling needs room for one more than the limit, hence the queue's initial
    // capacity of 21.
    worstQueries.add(summary);

    // remove the minimum
    if (drop) worstQueries.poll();
  }

  private void reset() {
    WriteLock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      worstQueries.clear();
      perRequestStats.clear();
      perEventStats.clear();

      if (recordedEvents != null && recordedEvents.getRecordedEvents() != null) {

        for (LoggableEventConfiguration config : recordedEvents.getRecordedEvents()) {

          // Skip config with no events.
          if (config.getEvents() == null) continue;

          for (String event : config.getEvents()) {
            // Ids are "<className>_<event>", the form in which event ids must arrive in serialize
            // to be tracked.
            String eventId = config.getClassName() + "_" + event;
            perRequestStats.put(eventId, new StatsPerRequest());
            perEventStats.put(eventId, new StatsPerEvent());
          }
        }
      }

      // Always maintain the entire request stats.
      perRequestStats.put(EventContainer.ROOT_ID, new StatsPerRequest());
      // Whole-request stats are registered even when nothing is configured, so global stats always
      // exist.
      perEventStats.put(EventContainer.ROOT_ID, new StatsPerEvent());

      stats = new SystemStats();
    }
    finally {
      writeLock.unlock();
    }
  }

  /** Helper method for creating lists of ReflectionContentItems from the stats maps. */
  private static <T extends StatsPerEvent> List<ReflectionContentItem> createContentItems(Map<String, T> map) {
    List<ReflectionContentItem> ret = new ArrayList<ReflectionContentItem>(map.size());
    for (Map.Entry<String, T> e : map.entrySet()) {

      // Skip any total events that were never hit.
      if (e.getValue().empty()) continue;
      // Only non-empty entries reach prepareForDisplay, so the averages never divide by a count of
      // 0 here.
      e.getValue().prepareForDisplay();
      ReflectionContentItem item = new ReflectionContentItem(e.getValue());
      // Name needs to start with @ to be treated like an attribute and not a
      // child node.
      item.put("@name", e.getKey());
      ret.add(item);
    }
    return ret;
  }

  private class SystemStats {
    public final long startTime;
    public long numRequests;
    public double requestsPerSecond;
    public double averageRequestTime;

    public SystemStats() {
      this.startTime = timer.getCurrentTimeMillis();
      this.numRequests = 0;
      this.requestsPerSecond = 0;
    }

    public synchronized void incrementCount() {
      this.numRequests++;
    }

    /**
     * Example: 50 requests over 10000 ms give 50 / 10000 * 1000 = 5 requests per second. With no
     * elapsed time the division yields Infinity, or NaN when there were no requests.
     */
    public void prepareForDisplay(double avgRequestTime) {
      // Compute requests / second.

      double elapsedMillis = timer.getCurrentTimeMillis() - this.startTime;

      // elapsed time is in milliseconds, so scale by 1000.
      this.requestsPerSecond = (numRequests / elapsedMillis) * 1000;
      this.averageRequestTime = avgRequestTime;
    }
  }

  /**
   * Per-event view: n counts every occurrence of the event, and min/max are per-occurrence values
   * taken from the summary. An event that runs 3 times for 30 ms in total adds 3 to n, giving an
   * average of 10.
   */
  private static class StatsPerEvent {
    public final MinMaxAverageStats selfTime;
    public final MinMaxAverageStats totalTime;
    public int n = 0;
    protected boolean empty;

    public StatsPerEvent() {
      this.selfTime = new MinMaxAverageStats();
      this.totalTime = new MinMaxAverageStats();
      this.empty = true;
    }

    public boolean empty() {
      return empty;
    }

    public synchronized void prepareForDisplay() {
      this.selfTime.computeAverage(n);
      this.totalTime.computeAverage(n);
    }

    public synchronized void addNewValue(TimeSummary time) {
      this.n += time.count;
      this.selfTime.addVal(time.local.total, time.local.min, time.local.max);
      this.totalTime.addVal(time.all.total, time.all.min, time.all.max);
      this.empty = false;
    }
  }

  /**
   * Per-request view: n counts requests, and each request's totals are one sample for min/max. The
   * same 3 runs for 30 ms add 1 to n and 30 to the total, and countPerRequest records 3.
   */
  private static class StatsPerRequest extends StatsPerEvent {

    public final MinMaxAverageStats countPerRequest;

    public StatsPerRequest() {
      this.countPerRequest = new MinMaxAverageStats();
    }

    @Override
    public synchronized void prepareForDisplay() {
      super.prepareForDisplay();
      countPerRequest.computeAverage(n);
    }

    @Override
    public synchronized void addNewValue(TimeSummary time) {
      this.n++;
      this.selfTime.addVal(time.local.total, time.local.total, time.local.total);
      this.totalTime.addVal(time.all.total, time.all.total, time.all.total);
      this.countPerRequest.addVal(time.count, time.count, time.count);
      this.empty = false;
    }
  }

  private static final class MinMaxAverageStats {

    public long total;
    public long min;
    public long max;
    public double average;

    public MinMaxAverageStats() {
      this.total = 0;
      this.average = 0;
      // Start at the extremes so the first addVal replaces both bounds.
      this.min = Long.MAX_VALUE;
      this.max = Long.MIN_VALUE;
    }

    /**
     * A count of 0 gives NaN.
     */
    public void computeAverage(int count) {
      this.average = (total / (double) count);
    }

    public void addVal(long val, long newMin, long newMax) {
      this.total += val;
      this.min = Math.min(newMin, min);
      this.max = Math.max(newMax, max);
    }
  }
}
