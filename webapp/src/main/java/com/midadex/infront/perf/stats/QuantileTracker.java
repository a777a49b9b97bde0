package com.midadex.infront.perf.stats;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

/**
 * Keeps track of the median, quartiles, etc. of recorded values.
 */
public class QuantileTracker
{
	private final double min;
	private final double max;
	private final double error;
	private final AtomicLong totalCount;
	private final AtomicLong belowMinCount;
	private final AtomicLongArray bins;

   /**
    * @param min numbers below this are less than the minimum tracked quantile
    * @param max numbers above this are greater than the maximum tracked quantile
    * @param error percentage accuracy of measurement
    */
	public QuantileTracker(double min, double max, double error)
	{
		assertArgument(0 < min, "min must be greater than 0");
		assertArgument(min < max, "max must be greater than min");
		assertArgument(0 < error, "error must be greater than 0");

		this.min = min;
		this.max = max;
		this.error = error;
		this.totalCount = new AtomicLong();
		this.belowMinCount = new AtomicLong();
		// Bins grow geometrically from min by a factor of 1 + error; for example, min 1, max 1000
		// and error 0.1 give index 72, so 73 bins.
		this.bins = new AtomicLongArray(index(max) + 1);
	}

   /**
    * @return the total number of relevant data points seen by the tracker
    */
	public long getNumDataPoints()
	{
		return totalCount.get();
	}

   /**
    * @param value value to add to the quantile tracker
    */
	public void increment(double value)
	{
		totalCount.incrementAndGet();

		// Values below min are counted but not placed in bins, so quantile ranges can start at
		// negative infinity.
		if (value < min)
		{
			belowMinCount.incrementAndGet();
		}
		else
		{
			int idx = index(value);
			// Values above max are counted in totalCount but placed in no bin, so a high quantile
			// can fall off the end and get an infinite upper bound.
			if (idx < bins.length())
			{
				bins.incrementAndGet(idx);
			}
			// otherwise it's above "max", so we don't care
		}
	}

   /**
    * @param quantiles quantiles that should be computed, in the range (0,1)
    * @return an array of ranges, one for each requested quantile
    */
	public Range[] estimateQuantiles(double... quantiles)
	{
		double previous = 0;
		for (double quantile : quantiles)
		{
			assertArgument(previous < quantile,
					"quantiles must be greater than 0 and in increasing order");
			previous = quantile;
		}
		assertArgument(previous < 1, "quantiles must be less than 1");

		Range[] results = new Range[quantiles.length];

		// we keep track of the values and fractions
		long accCount = this.belowMinCount.get();
		// Before any data point, totalCount is 0, so this gives NaN when belowMinCount is 0. NaN <
		// quantile is false, and every range then becomes (-inf, min).
		double accRatio = (double) accCount / this.totalCount.get();

		// initial range conditions
		double lowerBound = Double.NEGATIVE_INFINITY;
		double upperBound = this.min;

		// each bin spans a factor of (1 + error) over the previous one
		double expandedRatio = (1 + this.error);

		int idx = 0; // dup the index so we don't have to re-sweep every
		// iteration

		for (int i = 0; i < quantiles.length; i++)
		{
			double quantile = quantiles[i];

			// expand the bounds so accRatio is above the quantile
			while (accRatio < quantile && idx < bins.length())
			{
				accCount += bins.get(idx);
				accRatio = (double) accCount / this.totalCount.get();

				lowerBound = upperBound;
				upperBound *= expandedRatio;
				idx++;
			}
			// if we fell off, then expand the interval to infinity
			if (accRatio < quantile && idx == bins.length())
			{
				lowerBound = upperBound;
				upperBound = Double.POSITIVE_INFINITY;
			}
			results[i] = new Range(lowerBound, upperBound);

			// the next quantile continues sweeping from the current bounds
		}
		return results;
	}

	private int index(double value)
	{
		// The cast truncates, so a value exactly on a bin edge goes into the higher bin; values
		// below min are never passed here.
		return (int) (Math.log(value / this.min) / Math.log1p(this.error));
	}

	private static void assertArgument(boolean condition, String message)
	{
		if (!condition)
		{
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * This is an inner class, so the three getters below report the settings of the tracker that
	 * created the range.
	 */
	public class Range
	{
		private final double lowerBound;
		private final double upperBound;

		public Range(double lowerBound, double upperBound)
		{
			this.lowerBound = lowerBound;
			this.upperBound = upperBound;
		}

		public double getLowerBound()
		{
			return lowerBound;
		}

		public double getUpperBound()
		{
			return upperBound;
		}

      public double getQuantilerRangeMin()
		{
			return min;
		}

		public double getQuantilerRangeMax()
		{
			return max;
		}

		public double getQuantilerErrorMargin()
		{
			return error;
		}
	}
}
