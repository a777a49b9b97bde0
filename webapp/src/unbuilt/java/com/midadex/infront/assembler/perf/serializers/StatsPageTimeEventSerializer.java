/*
 * Accumulates the timing summaries of finished requests into in-memory statistics for a stats page
 * and hands them out through a ContentItem. serialize runs once per request under the read lock
 * and feeds per-request and per-event aggregates keyed by event id, a bounded set of the worst
 * requests and a request counter. putStatsIntoContentItem snapshots these under the same read lock
 * and sorts them outside it. reset runs from the constructor or when a request carries the reset
 * id; it takes the write lock and rebuilds the maps, so only configured ids and the entire-request
 * id are ever tracked.
 */
package com.midadex.infront.assembler.perf.serializers;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.perf.EventFactory;
import com.midadex.infront.assembler.perf.EventSerializer;
import com.midadex.infront.assembler.perf.EventSummary;
import com.midadex.infront.assembler.perf.TimeEventFactory;
import com.midadex.infront.assembler.perf.TimeSummary;
import com.midadex.infront.assembler.perf.config.LoggableEventConfiguration;
import com.midadex.infront.assembler.perf.config.RecordedEventsConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.servlet.http.HttpServletRequest;

/** This serializes events and keeps track of stats for use on the stats page of the
 * assembler.  Unlike the PerfLogTimeEventSerializer, this serializer is a bean
 * since there is only one instance of this class per JVM that the end user can access.
 */
public class StatsPageTimeEventSerializer implements EventSerializer {
	/**
	 * If a request's event map contains this id, serialize records nothing for that request.
	 */
	public static final String IGNORE_STATS_EVENT_ID = "__StatsPageTimeEventSerializer__IgnoreEvent";
	/**
	 * If a request's event map contains this id, serialize clears all statistics instead of
	 * recording the request.
	 */
	public static final String RESET_STATS_EVENT_ID = "__StatsPageTimeEventSerializer__ResetEvent";

	private static final int NUM_WORST_QUERIES = 20;
	
	private final Map<String, StatsPerRequest> perRequestStats = new HashMap<String, StatsPerRequest>();
	private final Map<String, StatsPerEvent> perEventStats = new HashMap<String, StatsPerEvent>();
	
	/**
	 * The head is the smallest entry by WorstQuerySummary's ordering, which is the one evicted.
	 * The capacity is one more than the limit because addWorstQuery adds before it polls.
	 */
	private final PriorityQueue<WorstQuerySummary> worstQueries = new PriorityQueue<WorstQuerySummary>((NUM_WORST_QUERIES + 1));
	private final PerfTimer timer = new PerfTimer();
	/**
	 * Under the read lock, many requests can update at once, since each stats object synchronizes
	 * itself. The write lock in reset keeps those updates out while the maps are cleared and
	 * refilled.
	 */
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Not final because reset swaps in a fresh instance, which restarts the request count and the
	 * start time.
	 */
	private SystemStats stats = new SystemStats();

	private final RecordedEventsConfiguration recordedEvents;
	
	/**
	 * ctor.
	 */
	public StatsPageTimeEventSerializer(RecordedEventsConfiguration recordedEvents) {
		this.recordedEvents = recordedEvents;
		// Fills the maps; without this step no event id would have an entry, and serialize would
		// record nothing.
		this.reset();
	}

	public EventFactory getEventFactory() {
		return new TimeEventFactory();
	}

	/** puts the per request, per event, worst query and system stats
	 * into the given content item.
	 */
	public void putStatsIntoContentItem(ContentItem contentItem) {

		WorstQuerySummary[] arr = null;
		List<ReflectionContentItem> reqStats = null, eventStats = null;
		ReflectionContentItem sysStats = null;
		
		lock.readLock().lock();
		try {
			// The entire-request average total time becomes the system-wide average request time;
			// it stays 0 until at least one request is recorded.
			StatsPerRequest globalStats = perRequestStats.get("Midadex.Perf_EntireRequest");
			double avg = 0;
			if (globalStats != null && !globalStats.empty()){
				globalStats.prepareForDisplay();
				avg = globalStats.totalTime.average;
			}

			stats.prepareForDisplay(avg);
			sysStats = new ReflectionContentItem(stats);
			reqStats = createContentItems(perRequestStats);
			eventStats = createContentItems(perEventStats);

			// Synchronized on this object, the same monitor addWorstQuery uses; the read lock
			// alone would not keep concurrent serialize calls out of the queue.
			arr = getWorstQueries();

		} finally {
			lock.readLock().unlock();
		}

		// do less work while holding the lock.
		Arrays.sort(arr, Collections.reverseOrder());
		Collections.sort(reqStats, getStatsComparator());
		Collections.sort(eventStats, getStatsComparator());

		contentItem.put("perRequestStats", reqStats);
		contentItem.put("perEventStats", eventStats);
		contentItem.put("worstQueries", arr);
		contentItem.put("systemStats", sysStats);
	}
	
	private synchronized WorstQuerySummary[] getWorstQueries() {
		WorstQuerySummary[] arr = new WorstQuerySummary[worstQueries.size()];
		return worstQueries.toArray(arr);
	}

	private static Comparator<ReflectionContentItem> getStatsComparator() {
		return new Comparator<ReflectionContentItem>() {
			
			@SuppressWarnings("unchecked")
			@Override
			public int compare(ReflectionContentItem o1, ReflectionContentItem o2) {
				// The nested item comes from the public totalTime field that ReflectionContentItem
				// exposed; its average is a boxed Double.
				ReflectionContentItem totalTime1 = (ReflectionContentItem)o1.getTypedProperty("totalTime");
				ReflectionContentItem totalTime2 = (ReflectionContentItem)o2.getTypedProperty("totalTime");
				
				Double avg1 = (Double)totalTime1.getTypedProperty("average");
				Double avg2 = (Double)totalTime2.getTypedProperty("average");
				
				// Negating the comparison sorts by descending average total time.
				return -1 * avg1.compareTo(avg2);
			}
		};
	}
	
	/** each stats object synchronizes itself in addNewValue
	 */
	public void serialize(Map<String, EventSummary> events,
			HttpServletRequest request) {

		// A reset request is not itself counted.
		if(events.containsKey(RESET_STATS_EVENT_ID)) {
			reset();
			return;
		} 
		if(events.containsKey(IGNORE_STATS_EVENT_ID)) {
			return;
		}
		
		lock.readLock().lock();
		try {
			// Ids with no configured entry get null from both maps and are skipped.
			for (Map.Entry<String, EventSummary> entry : events.entrySet()) {
				String key = entry.getKey();

				TimeSummary time = (TimeSummary) entry.getValue();
				StatsPerRequest requestSummary = perRequestStats.get(key);
				if (requestSummary != null) {
					requestSummary.addNewValue(time);
				}
				
				StatsPerEvent eventSummary = perEventStats.get(key);
				
				if (eventSummary != null) {
					eventSummary.addNewValue(time);
				}
			}
	
			// Counted even when none of the request's ids matched a configured entry.
			stats.incrementCount();
			
			StringBuilder url = new StringBuilder();
			PerfSerializerUtils.serializeRequest(url, request);
			
			this.addWorstQuery(new WorstQuerySummary(url.toString(), 
					timer.getCurrentTimeMillis(), events));
		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * Keeps the NUM_WORST_QUERIES largest summaries. When the queue is full at 20, a newcomer that
	 * beats the current minimum is added (21 entries) and the minimum is polled (back to 20);
	 * otherwise the method returns early.
	 */
	private synchronized void addWorstQuery(WorstQuerySummary summary)
	{
		boolean drop = false;
		
		if(worstQueries.size() == NUM_WORST_QUERIES) {
			drop = true;
			WorstQuerySummary curMin = worstQueries.peek();
			if(curMin.compareTo(summary) > 0) {
				// we didn't beat the worst one
				return;
			}
		}
		
		worstQueries.add(summary);
		if(drop) {
			worstQueries.poll();
		}
	}
	
	/**
	 * Ids follow the className_event form, e.g. pkg.Query plus execute gives pkg.Query_execute, so
	 * they match the ids recorded for that class and event.
	 */
	private void reset() {
		
		lock.writeLock().lock();
		try {
	
			worstQueries.clear();
			perRequestStats.clear();
			perEventStats.clear();
			
			if (recordedEvents != null && recordedEvents.getRecordedEvents() != null) {
				for(LoggableEventConfiguration config : recordedEvents.getRecordedEvents()) {
					if(config.getEvents() == null) {
						continue;
					}
					
					for(String event : config.getEvents()) {
						String eventId = config.getClassName() + "_" + event;
						perRequestStats.put(eventId, new StatsPerRequest());
						perEventStats.put(eventId, new StatsPerEvent());
					}
				}
			}
			
			// The entire request is tracked even when nothing is configured.
			perRequestStats.put("Midadex.Perf_EntireRequest", new StatsPerRequest());
			perEventStats.put("Midadex.Perf_EntireRequest", new StatsPerEvent());

			stats = new SystemStats();

		} finally {
			lock.writeLock().unlock();
		}
	}
	
	// ----------------------------------------
	// the classes that do a majority of the work tracking	
	
	private static <T extends StatsPerEvent> List<ReflectionContentItem> createContentItems(Map<String, T> map)
	{
		List<ReflectionContentItem> ret = new ArrayList<ReflectionContentItem>(map.size());
		for(Map.Entry<String, T> e : map.entrySet()) {
			// Skipping entries that never received a value keeps computeAverage from dividing 0 by
			// 0, which would give NaN.
			if(e.getValue().empty()) {
				continue;
			}
			
			// Averages must be computed before the reflection item copies the public fields.
			e.getValue().prepareForDisplay();
			ReflectionContentItem temp = new ReflectionContentItem(e.getValue());
			temp.put("@name", e.getKey());
			ret.add(temp);
		}
		
		return ret;
	}
	
	/**
	 * Not static, because it reads the enclosing serializer's timer.
	 */
	private class SystemStats {

		public final long startTime;
		public long numRequests;
		public double requestsPerSecond;
		public double averageRequestTime;

		public SystemStats() {
			startTime = timer.getCurrentTimeMillis();
			numRequests = 0L;
			requestsPerSecond = 0.0;
		}
		
		public synchronized void incrementCount() {
			numRequests++;
		}
		
		public void prepareForDisplay(double avgRequestTime) {
			double temp = timer.getCurrentTimeMillis() - startTime;
			// Elapsed time is in milliseconds, so for example 500 requests over 10000 ms gives 500
			// / 10000 * 1000 = 50 per second.
			requestsPerSecond = numRequests / temp * 1000;
			this.averageRequestTime = avgRequestTime;
		}
		
	}
	
	/**
	 * n counts occurrences summed from each summary's count, so averages are per occurrence, and
	 * min and max come from the summaries' own extremes.
	 */
	private static class StatsPerEvent {

		public final MinMaxAverageStats selfTime;
		public final MinMaxAverageStats totalTime;
		public int n = 0;

		/**
		 * Stays true until the first addNewValue.
		 */
		protected boolean empty;
		
		public StatsPerEvent() {
			this.selfTime = new MinMaxAverageStats();
			this.totalTime = new MinMaxAverageStats();
			empty = true;
		}
		
		public boolean empty() { return empty; }
		
		public synchronized void prepareForDisplay() {
			selfTime.computeAverage(n);
			totalTime.computeAverage(n);
		}
		
		/**
		 * Example: a summary with count 3 and a local total of 300 adds 3 to n and 300 to the self
		 * total, giving an average of 100 per occurrence.
		 */
		public synchronized void addNewValue(TimeSummary time) {
			n += time.count;
			selfTime.addVal(time.local.total, time.local.min, time.local.max);
			totalTime.addVal(time.all.total, time.all.min, time.all.max);
			
			empty = false;
		}
	}
	
	/**
	 * Records one sample per request. Example: a request whose summary has count 3 and an
	 * inclusive total of 900 adds 1 to n, 900 as total, min and max, and 3 to countPerRequest.
	 */
	private static class StatsPerRequest extends StatsPerEvent {
		public final MinMaxAverageStats countPerRequest;
		
		public StatsPerRequest() {
			super();
			countPerRequest = new MinMaxAverageStats();
		}
		
		public synchronized void prepareForDisplay() {
			super.prepareForDisplay();
			countPerRequest.computeAverage(n);
		}
		
		public synchronized void addNewValue(TimeSummary time) {
			++n;
			selfTime.addVal(time.local.total, time.local.total, time.local.total);
			totalTime.addVal(time.all.total, time.all.total, time.all.total);
			countPerRequest.addVal(time.count, time.count, time.count);
			
			empty = false;
		}
	}
	
	/** a simple class used to track min/max/average
	 */
	private final static class MinMaxAverageStats {
		public long total = 0;
		public long min;
		public long max;
		public double average = 0;
		
		public MinMaxAverageStats(){
			// Sentinels, so the first addVal replaces both extremes.
			min = Long.MAX_VALUE;
			max = Long.MIN_VALUE;
		}
		
		public void computeAverage(int count) {
			// average only changes when this is called, and reads stale until the next call.
			average = (double)total / count;
		}
		
		/**
		 * Taking min and max separately from val lets callers pass a summary's own extremes rather
		 * than its total.
		 */
		public void addVal(long val, long minVal, long maxVal) {
			total += val;
			min = Math.min(minVal, min);
			max = Math.max(maxVal, max);
		}
	};
	
}
