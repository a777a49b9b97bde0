package com.midadex.infront.perf.stats;

import com.midadex.infront.event.Event;
import com.midadex.infront.event.EventHandler;
import com.midadex.infront.perf.PerfUtil;
import com.midadex.infront.shaded.org.apache.commons.logging.Log;
import com.midadex.infront.shaded.org.apache.commons.logging.LogFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Event handler which tracks aggregate statistics for events.
 * <p/>
 * A map of topic to statistics is kept.
 */
public class StatsCollectionHandler implements EventHandler
{
   /** logger for when errors are encountered */
   private static final Log log = LogFactory.getLog(
      StatsCollectionHandler.class);

   private static final int NUM_LONGEST_EVENTS = 20;

	/**
	 * The stack and summaries are per thread, so nested events must start and finish on the same
	 * thread to pair up.
	 */
	private final ThreadLocal<LinkedList<Frame>> stacks =
			new ThreadLocal<LinkedList<Frame>>()
			{
				@Override
				protected LinkedList<Frame> initialValue()
				{
					return new LinkedList<Frame>();
				}
			};

	private final ThreadLocal<Map<String, List<EventInfo>>> summaries =
			new ThreadLocal<Map<String, List<EventInfo>>>()
			{
				@Override
				protected Map<String, List<EventInfo>> initialValue()
				{
					return new HashMap<String, List<EventInfo>>();
				}
			};

	private volatile StatsMap stats;
	private volatile String errorTopic;

	/**
	 * Create a {@link StatsCollectionHandler} with default options.
	 */
	public StatsCollectionHandler()
	{
		errorTopic = null;
		reset();
	}

   /**
    * @return the topic in which an internal error occurred, or null
    */
	public String getErrorTopic()
	{
		return errorTopic;
	}

	@Override
	public void started(Event event, Map<String, Object> properties)
	{
		String description = null;
		if (properties != null)
		{
			Object obj = properties.get(PerfUtil.DESCRIPTION);
			if (obj != null)
			{
				description = obj.toString();
			}
		}
		// New frames are pushed at index 0, so the head of the list is always the innermost open
		// event.
		stacks.get().add(0, new Frame(event, description));
	}

	@Override
	public void succeeded(Event event, Map<String, Object> properties)
	{
		finished(event, true);
	}

	@Override
	public void failed(Event event, Map<String, Object> properties)
	{
		finished(event, false);
	}

	private void finished(Event event, boolean succeeded)
	{
		// pop any frames that were incorrectly ended. This logs an error to
		// notify the user something is wrong with their profiling code
		String topic = event.getTopic();
		LinkedList<Frame> stack = stacks.get();

		// If we are called recursively then there may be other events on our
		// stack
		// We only care about the current event which may not be the top of the
		// stack
		while (!stack.isEmpty() && stack.get(0).getEvent() != event)
		{
         errorDetected(stack.get(0).getEvent().getTopic());
			stack.remove(0);
		}

		// If we have popped all of the events on our stack then we
		// can assume that our internal state has been corrupted
		if (stack.isEmpty())
		{
         // The event was not found on this thread's stack, so partial summaries are thrown away
         // rather than recorded as a wrong tree.
         errorDetected(topic);
			summaries.get().clear();
         return;
		}

      // pull the relevant Frame off the stack
      Frame current = stack.remove(0);

      long total = current.getTotalTimeElapsed();
      // Local time excludes the total time of direct children, which each child adds to its parent
      // when it finishes.
      long local = total - current.getNonLocalTime();

      // add the data point to a child summary list
      List<EventInfo> events = summaries.get().get(topic);
      if (events == null)
      {
         events = new LinkedList<EventInfo>();
         summaries.get().put(topic, events);
      }

      events.add(new EventInfo(event.getTopic(), current.getDescription(),
            current.getNanoStart(), total, local,
            stack.size(), succeeded));

      if (stack.isEmpty())
      {
         // If our stack is empty then our current event was the root
         // event. This indicates that the thread is no longer actively
         // processing events and we can persist the data that we have
         // collected
         stats.processEventSummaries(summaries.get());
         summaries.get().clear();
      }
      else
      {
         // incorporate the total time of the event into the parent
         stack.get(0).addNonLocalTime(total);
      }
	}

   /**
    * @return the collected stats
    */
	public StatsMap getStats()
	{
		return stats;
	}

	/**
	 * Resets any recorded statistics.
	 */
	public void reset()
	{
		stats = new StatsMap(NUM_LONGEST_EVENTS);
	}

	private void errorDetected(String topic)
	{
		// Only the first mismatch is logged and kept; later ones are ignored until a new handler
		// is created.
		if (errorTopic == null)
		{
			errorTopic = topic;
         log.error("An event start/stop mismatch error was detected.  The " +
            "following event may have been involved: " + topic);
		}
	}

	private static class Frame
	{
		private final long start;
		private final Event event;
		private final String description;
		private long nonLocalTime;

		public Frame(Event event, String description)
		{
			this.event = event;
			this.description = description;
			this.start = System.nanoTime();
			this.nonLocalTime = 0;
		}

		public long getNanoStart()
		{
			return start;
		}

		public long getTotalTimeElapsed()
		{
			// Integer division truncates to whole microseconds.
			return (System.nanoTime() - start) / 1000;
		}

		public long getNonLocalTime()
		{
			return nonLocalTime;
		}

		public void addNonLocalTime(long time)
		{
			nonLocalTime += time;
		}

		public Event getEvent()
		{
			return event;
		}

		public String getDescription()
		{
			return description;
		}
	}
}
