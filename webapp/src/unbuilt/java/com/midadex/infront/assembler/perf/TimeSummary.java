package com.midadex.infront.assembler.perf;

/** A summary of events that have completed for a particular event handler.
 * This summary is useful when you want to keep track of fairly short
 * time intervals like below a second. The serialized output of using
 * this class is 3 numbers separated by spaces
 * 1) # of timed occurrences of this event
 * 2) a decimal number showing the TOTAL INCLUSIVE time
 * 3) a decimal number showing the TOTAL LOCAL time
 */
public class TimeSummary implements EventSummary {

	/**
	 * Tracks total, min and max for one kind of duration; only total is written when serializing.
	 */
	public final static class MinMaxTotalSummary {

		/** constructor for an initial event */
		MinMaxTotalSummary(long time)
		{
			total = time;
			min = time;
			max = time;
		}

		private MinMaxTotalSummary(long total, long min, long max) {
			this.total = total;
			this.min = min;
			this.max = max;
		}

		public final long total;
		public final long min;
		public final long max;

		MinMaxTotalSummary combineWith(MinMaxTotalSummary other) {
			// Totals add, and min and max keep the extremes across both summaries.
			return new MinMaxTotalSummary(total + other.total, Math.min(min, other.min), Math.max(max, other.max));
		}

		void serialize(StringBuilder output) {
			formatLong(total, output);
		}
		
		public String toString()
		{
			return "{min: " + min + ",max: " + max + ",total: " + total + "}";
		}
	};

	/** For initial events */
	public TimeSummary(long local, long incl)
	{
		count = 1;
		this.local = new MinMaxTotalSummary(local);
		this.all = new MinMaxTotalSummary(incl);
	}

	/**
	 * With count 0 and zero times this builds the placeholder written for events that did not
	 * occur.
	 */
	public TimeSummary(long local, long incl, int count) 
	{
		this.count = count;
		this.local = new MinMaxTotalSummary(local);
		this.all = new MinMaxTotalSummary(incl);
	}

	private TimeSummary(MinMaxTotalSummary local, MinMaxTotalSummary incl, int count) 
	{
		this.count = count;
		this.local = local;
		this.all = incl;
	}

	public final int count;
	public final MinMaxTotalSummary local;
	public final MinMaxTotalSummary all;

	public EventSummary combineWith(EventSummary other) {
		TimeSummary otherTimeSummary = (TimeSummary) other;
		// The cast means only TimeSummary instances can be combined.
		return new TimeSummary(local.combineWith(otherTimeSummary.local), all.combineWith(otherTimeSummary.all), count
				+ otherTimeSummary.count);
	}

	public String toString()
	{
		return "{inclusive: " + all + ", local: " + local + ", count: " + count + "}";
	}

	private static void formatLong(long val, StringBuilder buffer)
	{
		// Values are microseconds, printed as milliseconds with three padded decimals; 1234 µs
		// gives "1.234", and 5 µs gives "0.005".
		buffer.append(val / 1000);
		buffer.append('.');
		// to keep proper decimal place
		long dec = val % 1000;		
		if(dec < 100)
			buffer.append('0');

		if(dec < 10)
			buffer.append('0');

		buffer.append(dec);
		buffer.append(' ');
	}
	
	@Override
	public void serialize(StringBuilder builder) {
		builder.append(count);
		builder.append(' ');
		// Inclusive time is written before local time, matching the "incl(ms) self(ms)" header
		// order.
		this.all.serialize(builder);
		this.local.serialize(builder);		
	}
}
