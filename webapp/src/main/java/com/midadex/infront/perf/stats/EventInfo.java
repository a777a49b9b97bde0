package com.midadex.infront.perf.stats;

/**
 * Bean containing information of a recorded event.
 */
public class EventInfo
{
	private final String topic;
	private final String description;
	/**
	 * This value comes from System.nanoTime, which is useful only for comparisons within one JVM
	 * and is not a wall clock time.
	 */
	private final long nanoStart;
	/**
	 * Both durations are in microseconds; the local time is the total time minus the total time of
	 * direct child events.
	 */
	private final long totalTime;
	private final long localTime;
	/**
	 * Zero marks a root event; RootEventInfo relies on this value.
	 */
	private final int depth;
	private final boolean succeeded;

	EventInfo(String topic, String description, long nanoStart, long totalTime,
			long localTime, int depth, boolean succeeded)
	{
		this.topic = topic;
		this.description = description;
		this.nanoStart = nanoStart;
		this.totalTime = totalTime;
		this.localTime = localTime;
		this.depth = depth;
		this.succeeded = succeeded;
	}

   /**
    * @return the time the event was created in nanosecond precision. This is
	 * intended to be used only internally.
    */
	long getNanoStart()
	{
		return nanoStart;
	}

   /**
    * @return the topic of the recorded event.
    */
	public String getTopic()
	{
		return topic;
	}

   /**
    * @return the description of the recorded event or null.
    */
	public String getDescription()
	{
		return description;
	}

   /**
    * @return the length of time the event ran, in microseconds
    */
	public long getTotalTime()
	{
		return totalTime;
	}

   /**
    * @return the length of time the event ran, not including time spent in child
	 * events, in microseconds
    */
	public long getLocalTime()
	{
		return localTime;
	}

   /**
    * @return the number of parents the recorded event has
    */
	public int getDepth()
	{
		return depth;
	}

	/**
	 * @return true if the event completed successfully
	 */
	public boolean succeeded()
	{
		return succeeded;
	}
}
