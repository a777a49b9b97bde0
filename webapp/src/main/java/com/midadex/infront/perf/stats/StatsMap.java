/*
 * Aggregates timing summaries of events. Each call to processEventSummaries feeds every topic's
 * list into a per-topic EventStats and records the root (depth 0) event's total time in a quantile
 * tracker. It may also place a RootEventInfo for the call into a fixed-size priority queue. The
 * queue is filled with empty entries up front, and each insertion is paired with removal of its
 * head, so its size stays at numLongestEventsToTrack. getLongestEvents reads the queue back in
 * descending order, and the read methods return unmodifiable views.
 */
package com.midadex.infront.perf.stats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.PriorityBlockingQueue;

public class StatsMap {

    /**
     * The same three quantile bounds and error value are passed to the root-time tracker and to
     * each EventStats created for a topic.
     */
    private static final double QUANTILE_MIN = 1.0;
    private static final double QUANTILE_MAX = 6E7;
    private static final double QUANTILE_ERR = 0.04;

    private final ConcurrentMap<String, EventStats> stats = new ConcurrentHashMap<String, EventStats>();
    private final PriorityBlockingQueue<RootEventInfo> queue = new PriorityBlockingQueue<RootEventInfo>();
    private final int numLongestEventsToTrack;
    private final long startTimeMillis;
    private final QuantileTracker rootEventTotalTimes = new QuantileTracker(QUANTILE_MIN, QUANTILE_MAX, QUANTILE_ERR);

    StatsMap(int numLongestEventsToTrack) {
        this.numLongestEventsToTrack = numLongestEventsToTrack;
        // Prefilling gives queue.peek() in processEventSummaries an entry to compare against even
        // before any events have been processed.
        for (int i = 0; i < numLongestEventsToTrack; i++) {
            queue.add(RootEventInfo.createEmpty());
        }
        startTimeMillis = System.currentTimeMillis();
    }

    public Date getStartTime() {
        return new Date(startTimeMillis);
    }

    public long getNumRootEvents() {
        return rootEventTotalTimes.getNumDataPoints();
    }

    public QuantileTracker.Range[] estimateRootEventTotalTimeQuantiles(double... quantiles) {
        return rootEventTotalTimes.estimateQuantiles(quantiles);
    }

    public Map<String, EventStats> getEventStats() {
        return Collections.unmodifiableMap(stats);
    }

    public List<RootEventInfo> getLongestEvents() {
        // The array is sized to the tracked count, and sorting with reverseOrder puts the largest
        // entry first by RootEventInfo's natural ordering.
        RootEventInfo[] array = this.queue.toArray(new RootEventInfo[this.numLongestEventsToTrack]);
        Arrays.sort(array, Collections.<RootEventInfo>reverseOrder());
        List<RootEventInfo> list = new ArrayList<RootEventInfo>(this.numLongestEventsToTrack);
        for (int i = 0; i < this.numLongestEventsToTrack; i++) {
            RootEventInfo rootEvent = array[i];
            // Entries whose total time is negative are left out of the returned list.
            if (rootEvent.getTotalTime() >= 0L) {
                list.add(rootEvent);
            }
        }
        return Collections.unmodifiableList(list);
    }

    void processEventSummaries(Map<String, List<EventInfo>> eventSummaries) {
        List<EventInfo> eventInfos;
        // If several depth-0 entries appear across topics, the last one iterated wins; with none,
        // Long.MIN_VALUE is what reaches the tracker and the queue comparison.
        long rootEventTotalTime = Long.MIN_VALUE;
        for (Entry<String, List<EventInfo>> entry : eventSummaries.entrySet()) {
            final String topic = entry.getKey();
            eventInfos = entry.getValue();
            if ((eventInfos==null) || (eventInfos.isEmpty())) {
                continue;
            }
            for (EventInfo times : eventInfos) {
                if (times.getDepth() == 0) {
                    rootEventTotalTime = times.getTotalTime();
                }
            }

            EventStats eventStats = stats.get(topic);
            // Calling putIfAbsent and then a second get means concurrent callers seeing a new
            // topic end up using the same EventStats instance.
            if (eventStats == null) {
                stats.putIfAbsent(topic, new EventStats(topic, QUANTILE_MIN, QUANTILE_MAX, QUANTILE_ERR));
                eventStats = stats.get(topic);
            }
            eventStats.processSummaries(eventInfos);
        }

        rootEventTotalTimes.increment(rootEventTotalTime);

        // Adding before removing keeps the count fixed: with a head total time of 5 and a new root
        // time of 10, the new entry is added and remove() then drops the queue's head.
        if (rootEventTotalTime > this.queue.peek().getTotalTime()) {
            this.queue.add(RootEventInfo.createFromEvents(eventSummaries));
            this.queue.remove();
        }
    }
}
