/*
 * Times nested events for one HTTP request as a stack of frames whose bottom is the whole-request
 * root, opened at construction. startEvent pushes a frame and suspends the parent's event;
 * stopEvent pops the top frame, records its summary and resumes the parent. Summaries sharing an
 * id are merged, so repeated events add up. finish requires that only the root is left, closes it
 * and hands the unmodifiable results to each registered serializer.
 */
package com.midadex.infront.assembler.perf.support;

import com.midadex.infront.assembler.perf.Event;
import com.midadex.infront.assembler.perf.EventFactory;
import com.midadex.infront.assembler.perf.EventSerializer;
import com.midadex.infront.assembler.perf.EventSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public final class EventContainer {

    public static final String ROOT_ID = "Midadex.Perf_EntireRequest";

    private final List<Frame> stack;
    private final EventFactory eventFactory;
    private final Map<String, EventSummary> results;
    private final List<EventSerializer> serializers;
    private final HttpServletRequest request;

    public EventContainer( EventSerializer serializer, HttpServletRequest request ) {
        this.request = request;
        this.eventFactory = serializer.getEventFactory();

        serializers = new ArrayList<EventSerializer>();
        serializers.add( serializer );

        // eventFactory is assigned above because each Frame, including this root, creates its
        // event through it.
        stack = new ArrayList<Frame>();
        stack.add( new Frame( ROOT_ID ) );
        results = new HashMap<String, EventSummary>();
    }

    public void registerSerializer(EventSerializer serializer) {
        Class<?> factClass = serializer.getEventFactory().getClass();
        // Requires the exact same factory class, since every serializer gets summaries from events
        // made by the one factory.
        if(!factClass.equals( eventFactory.getClass()) ) {
            throw new IllegalArgumentException("Attempt to register EventSerializer with Factory Class: " + factClass + " which is incompatable with current Factory Class: " + eventFactory.getClass());
        }
        serializers.add(serializer);
    }

    public void finish() {

        Map<String, EventSummary> finalResults = getResults();

        for(EventSerializer serializer : serializers) {
            serializer.serialize( finalResults, request );
        }
    }

    private Map<String, EventSummary> getResults() {
        if( 1 != stack.size()  ) {
            throw new IllegalStateException( "Monitor frames are still open" );
        }

        // Removing the root empties the stack, so a second finish fails the size check above.
        addSummary( stack.remove( 0 ) );

        return Collections.unmodifiableMap( results );
    }

    private final class Frame {
        public final String id;
        private Event current;

        private Frame( String id ) {
            this.current = eventFactory.createEvent( id );
            this.id = id;
        }
    }

    public void startEvent( String id ) {
        push( new Frame( id ) );
    }

    public void stopEvent( String id ) {
        pop( id );
    }

    private void push( Frame _frame ) {
        // Example: after startEvent("A") the stack is root, A; startEvent("B") suspends A's event
        // with B's and makes it root, A, B.
        Frame oldFrame = stack.get( stack.size() - 1 );
        oldFrame.current.suspend( _frame.current );
        stack.add( _frame );
    }

    private void addSummary( Frame frame ) {
        EventSummary summary = frame.current.finished();
        EventSummary existing = results.get( frame.id );

        if( null == existing ) {
            existing = summary;
        } else {
            // A second frame with the same id, such as one event run twice, is folded into the
            // earlier summary rather than replacing it.
            existing = existing.combineWith( summary );
        }

        results.put( frame.id, existing );
    }

    private void pop( String id ) {
        Frame frame = stack.remove( stack.size() - 1 );

        addSummary( frame );

        if( stack.isEmpty() ) {
            throw new IllegalStateException( "Attempt to pop root event." );
        } else {
            // The parent event resumes, given the finished child event, matching the suspend in
            // push.
            stack.get( stack.size() - 1 ).current.resume( frame.current );
        }
    }
}
