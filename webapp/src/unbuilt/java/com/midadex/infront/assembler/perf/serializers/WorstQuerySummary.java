/*
 * Content item summarizing one request's timings: its URL and timestamp, the total and local times
 * taken from the root event, and a perfSummary list with one named entry per other event.
 * Instances compare by total time, so requests can be ranked from fastest to slowest.
 */
package com.midadex.infront.assembler.perf.serializers;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.perf.EventSummary;
import com.midadex.infront.assembler.perf.TimeSummary;
import com.midadex.infront.assembler.perf.support.EventContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WorstQuerySummary extends BasicContentItem implements Comparable<WorstQuerySummary> {
    private static final String PERF_SUMMARY = "perfSummary";
    private static final String URL = "url";
    private static final String TOTAL_TIME = "totalTime";
    private static final String LOCAL_TIME = "localTime";
    private static final String TIME_STAMP = "timestamp";


    public WorstQuerySummary( String url_, long timestamp, Map<String, EventSummary> summary_ ) {
        super("WorstQuerySummary");

        put( TIME_STAMP, timestamp );
        put( URL, url_ );

        // Capacity leaves out the root entry; an empty map gives -1, which ArrayList rejects with
        // IllegalArgumentException.
        List<ReflectionContentItem> summary = new ArrayList<ReflectionContentItem>( summary_.size() - 1 );

        for( Map.Entry<String, EventSummary> entry : summary_.entrySet() ) {
            if( entry.getKey().equals( EventContainer.ROOT_ID ) ) {
                // The root entry's summary must be a TimeSummary, or this cast throws
                // ClassCastException.
                TimeSummary root = ( TimeSummary )entry.getValue();

                put( TOTAL_TIME, root.all.total );
                put( LOCAL_TIME, root.local.total );
            } else {
                ReflectionContentItem item = new ReflectionContentItem( entry.getValue() );
                // Keeps the event id, since the list alone would lose the map keys.
                item.put( "@name", entry.getKey() );
                summary.add( item );
            }
        }

        put( PERF_SUMMARY, summary );
    }

    @Override
    public int compareTo( WorstQuerySummary o ) {
        // Ascending by totalTime: a summary with 120 sorts before one with 450.
        Long l = ( Long )getTypedProperty( TOTAL_TIME );
        Long l2 = ( Long )o.getTypedProperty( TOTAL_TIME );
        return l.compareTo( l2 );
    }
}
