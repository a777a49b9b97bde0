/*
 * Builds a summary of one finished root event from per-topic event lists. createFromEvents takes
 * the depth-zero entry as the root and orders every other entry by its nanosecond start time.
 * createEmpty gives a placeholder with -1 times and no descendant collection. The constructor
 * turns the nanosecond start into an estimated wall-clock time, and instances sort by total time.
 */
package com.midadex.infront.perf.stats;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Bean containing information on an event logged by the {@link
 * StatsCollectionHandler}.
 */
public class RootEventInfo extends EventInfo
   implements Comparable<RootEventInfo>
{
	private final long startTimeMillis;
	private final Collection<EventInfo> events;

	static RootEventInfo createFromEvents(Map<String, List<EventInfo>> summaries)
	{
		EventInfo root = null;
		SortedMap<Long, EventInfo> map = new TreeMap<Long, EventInfo>();

		if (summaries != null)
		{
			for (List<EventInfo> times : summaries.values())
			{
				for (EventInfo time : times)
				{
					if (time.getDepth() == 0)
					{
						// If several entries have depth zero, the last one visited wins, so the
						// map's iteration order decides which.
						root = time;
					}
					else
					{
						// Entries sharing the same nanoStart replace one another, so only the last
						// one is kept.
						map.put(time.getNanoStart(), time);
					}
				}
			}
		}

		if (root == null)
		{
			throw new IllegalArgumentException("No root event found in summaries");
		}

		return new RootEventInfo(root.getTopic(), root.getDescription(),
				root.getNanoStart(), root.getTotalTime(), root.getLocalTime(),
				root.getDepth(), root.succeeded(), map.values());
	}

   static RootEventInfo createEmpty()
	{
		return new RootEventInfo(null, null, -1, -1, -1, 0, true, null);
	}

	private RootEventInfo(String topic, String description, long start,
			long totalTime, long localTime, int depth, boolean succeeded,
			Collection<EventInfo> descendants)
	{
		super(topic, description, start, totalTime, localTime, depth, succeeded);
		// Subtracts the elapsed time from now. For example, a start 2,000,000,000 ns ago gives the
		// current time minus 2000 ms.
		startTimeMillis = System.currentTimeMillis() -
				  (System.nanoTime() - start) / 1000000;

		if (descendants == null)
		{
			events = null;
		}
		else
		{
			events = Collections.unmodifiableCollection(descendants);
		}
	}

	/**
	 * @return the estimated date and time the event was created
	 */
	public Date getStartTime()
	{
		return new Date(startTimeMillis);
	}

   /**
    * @return the events called within the recorded event, including sub-events
	 * called within those events, ordered by start time
    */
	public Collection<EventInfo> getEvents()
	{
		return events;
	}

	public int compareTo(RootEventInfo o)
	{
		long total1 = this.getTotalTime();
		long total2 = o.getTotalTime();
		// Compares the values directly instead of subtracting, so large differences cannot
		// overflow.
		return total1 < total2 ? -1 : total1 == total2 ? 0 : 1;
	}
}
