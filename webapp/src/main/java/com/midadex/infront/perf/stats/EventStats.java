package com.midadex.infront.perf.stats;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Per-topic derived statistics.
 */
public class EventStats
{
   private final String topic;
	private final AtomicLong errors = new AtomicLong();
	private final Measurement totalTime;
	private final Measurement localTime;
	private final Measurement perRootEventCounts;

   /**
    * @param topic the topic for these statistics
    * @param quantileMin the lower bound on quantile tracking
    * @param quantileMax the upper bound on quantile tracking
    * @param quantileErr the percentage accuracy of quantile tracking
    */
	EventStats(String topic,
			double quantileMin, double quantileMax, double quantileErr)
	{
		this.topic = topic;
		this.totalTime = new Measurement(quantileMin, quantileMax, quantileErr);
		this.localTime = new Measurement(quantileMin, quantileMax, quantileErr);
		// The call count bound is fixed at 1e6 and does not follow the time bound; a root event
		// with more calls than that falls outside every bin.
		this.perRootEventCounts = new Measurement(quantileMin, 1e6, quantileErr);
	}

   /**
    * @return the topic for this set of statistics
    */
   public String getTopic()
   {
      return topic;
   }

   /**
    * @return the shortest observed total time, in microseconds
    */
	public long getMinTotalTime()
	{
		return totalTime.getMinValue();
	}

   /**
    * @return the longest observed total time, in microseconds
    */
	public long getMaxTotalTime()
	{
		return totalTime.getMaxValue();
	}

   /**
    * @param quantiles quantiles that should be computed, in the range (0,1)
    * @return quantile estimates for total time
    */
	public QuantileTracker.Range[] estimateTotalTimeQuantiles(double... quantiles)
	{
		return totalTime.estimateQuantiles(quantiles);
	}

   /**
    * @return the shortest observed total time, not including child calls, in
	 * microseconds
    */
	public long getMinLocalTime()
	{
		return localTime.getMinValue();
	}

   /**
    * @return the longest observed local time, in microseconds
    */
	public long getMaxLocalTime()
	{
		return localTime.getMaxValue();
	}

   /**
    * @param quantiles quantiles that should be computed, in the range (0,1)
    * @return quantile estimates for local time
    */
	public QuantileTracker.Range[] estimateLocalTimeQuantiles(double... quantiles)
	{
		return localTime.estimateQuantiles(quantiles);
	}

   /**
    * @return the smallest observed number of calls per root event
    */
	public long getMinCallsPerRootEvent()
	{
		return perRootEventCounts.getMinValue();
	}

   /**
    * @return the largest observed number of calls per root event
    */
	public long getMaxCallsPerRootEvent()
	{
		return perRootEventCounts.getMaxValue();
	}

	/**
	 * @param quantiles quantiles that should be computed, in the range (0,1)
	 * @return quantile estimates for calls per root event
	 */
	public QuantileTracker.Range[] estimateCallsPerRootEventQuantiles(double... quantiles)
	{
		return perRootEventCounts.estimateQuantiles(quantiles);
	}

   /**
    * @return the total number of observed calls to this topic
    */
	public long getNumTotalCalls()
	{
		return totalTime.getNumValues();
	}

   /**
    * @return the total number of recorded errors calling this topic
    */
	public long getNumErrors()
	{
		return errors.get();
	}

	/**
	 * @return (approximately) the number of root requests that have been observed
	 */
	public long getNumRootEvents()
	{
		return perRootEventCounts.getNumValues();
	}

	void processSummaries(List<EventInfo> eventTimes)
	{
		// Each call records one root event, so the list must hold every event summary from a
		// single root event.
		perRootEventCounts.addValue(eventTimes.size());
		for (EventInfo value : eventTimes)
		{
			// Totals are tracked per topic, so a topic with calls at several depths has all of
			// them mixed into one distribution.
			totalTime.addValue(value.getTotalTime());
			localTime.addValue(value.getLocalTime());

			if (!value.succeeded())
			{
				errors.incrementAndGet();
			}
		}
	}

	/**
	 * Keeps a running count of the number of values, and the min and max values
	 * added to the object. Can compute distribution quantiles.
	 */
	private static class Measurement
	{
		/**
		 * Before any value is added, min reads Long.MAX_VALUE and max reads Long.MIN_VALUE.
		 */
		private final AtomicLong min = new AtomicLong(Long.MAX_VALUE);
		private final AtomicLong max = new AtomicLong(Long.MIN_VALUE);
		private final QuantileTracker quantiler;

      /**
       * @param quantileMin the lower bound on quantile tracking
       * @param quantileMax the upper bound on quantile tracking
       * @param quantileErr the percentage accuracy of quantile tracking
       */
		public Measurement(double quantileMin, double quantileMax,
				double quantileErr)
		{
			this.quantiler = new QuantileTracker(quantileMin, quantileMax,
					quantileErr);
		}

		public long getMinValue()
		{
			return min.get();
		}

		public long getMaxValue()
		{
			return max.get();
		}

		public long getNumValues()
		{
			return quantiler.getNumDataPoints();
		}

		public QuantileTracker.Range[] estimateQuantiles(double... quantiles)
		{
			return quantiler.estimateQuantiles(quantiles);
		}

		public void addValue(long value)
		{
			// min, max and the quantile counts are updated separately, so they
			// may be briefly inconsistent with each other under concurrency
			updateProperty(min, value, true);
			updateProperty(max, value, false);
			quantiler.increment(value);
		}

		private void updateProperty(AtomicLong property, long value,
				boolean keepMinimum)
		{
			long current;
			// This is a CAS retry loop: if another thread changes the value between get and
			// compareAndSet, the comparison is made again against the new value.
			do {
				current = property.get();
				if (keepMinimum)
				{
					if (value >= current)
					{
						return;
					}
				}
				else if (value <= current)
				{
					return;
				}
			} while (!property.compareAndSet(current, value));
		}
	}
}
