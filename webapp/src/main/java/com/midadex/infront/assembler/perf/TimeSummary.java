package com.midadex.infront.assembler.perf;

@Deprecated
public class TimeSummary implements EventSummary {

    /**
     * Creates a TimeSummary.
     * 
     * @param local Time took in local time.
     * @param all Time took inclusive.
     */
    @Deprecated
    public TimeSummary(long local, long all) {
        // A single event contributes one occurrence with min, max and total all equal to its time.
        this.count = 1;
        this.local = new MinMaxTotalSummary(local);
        this.all = new MinMaxTotalSummary(all);
    }

    /**
     * Create a summary for an entire request
     * 
     * @param local Time took in local time.
     * @param all Time took inclusive.
     * @param count Count values
     */
    @Deprecated
    public TimeSummary(long local, long all, int count) {
        this.count = count;
        this.local = new MinMaxTotalSummary(local);
        this.all = new MinMaxTotalSummary(all);
    }

    /** Internal constructor. */
    private TimeSummary(MinMaxTotalSummary local, MinMaxTotalSummary all, int count) {
        this.count = count;
        this.local = local;
        this.all = all;
    }

    /** {@inheritDoc} */
    @Deprecated
    public EventSummary combineWith(EventSummary other) {
        TimeSummary ts = (TimeSummary) other;
        // Counts add, totals add, and min and max come from both sides; a summary of another type
        // throws ClassCastException.
        return new TimeSummary(this.local.combineWith(ts.local), this.all.combineWith(ts.all), this.count + ts.count);
    }

    /**
     * Internal class for doing min/total/max summary
     * 
     */
    @Deprecated
    public static final class MinMaxTotalSummary {

        MinMaxTotalSummary(long time) {
            this.total = time;
            this.min = time;
            this.max = time;
        }

        private MinMaxTotalSummary(long total, long min, long max) {
            this.total = total;
            this.min = min;
            this.max = max;
        }

        MinMaxTotalSummary combineWith(MinMaxTotalSummary other) {
            return new MinMaxTotalSummary(this.total + other.total, Math.min(this.min, other.min), Math.max(this.max,
                    other.max));
        }

        @Override
        public String toString() {
            return "{min: " + min + ",max: " + max + ",total: " + total + "}";
        }

        void serialize(StringBuilder sb) {
            // Only the total is written; min and max appear only in toString().
            formatLong(total, sb);
        }

        public final long total;

        public final long min;

        public final long max;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "{inclusive: " + all + ", local: " + local + ", count: " + count + "}";
    }

    /** Helper for doing high performance long to string serialization */
    private static void formatLong(long val, StringBuilder sb) {
        // Prints a microsecond value as milliseconds with three decimals, e.g. 12034 becomes
        // "12.034 " and 5 becomes "0.005 ". Negative values do not format this way.
        sb.append(val / 1000).append('.');
        long dec = val % 1000;
        if (dec < 100) sb.append('0');
        if (dec < 10) sb.append('0');
        sb.append(dec).append(' ');
    }


    /** {@inheritDoc} */
    @Deprecated
    public void serialize(StringBuilder sb) {
        // Field order is count, inclusive, then self, which matches the header "(count) incl(ms)
        // self(ms)".
        sb.append(count).append(' ');
        all.serialize(sb);
        local.serialize(sb);
    }


    /** Local time counter. */
    public final MinMaxTotalSummary local;

    /** inclusive time counter. */
    public final MinMaxTotalSummary all;

    /** Count of times the event occurred. */
    public final int count;
}
