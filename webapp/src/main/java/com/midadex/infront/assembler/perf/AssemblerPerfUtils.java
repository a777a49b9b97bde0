package com.midadex.infront.assembler.perf;

import com.midadex.infront.assembler.perf.support.EventContainer;
import com.midadex.infront.perf.PerfUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Kept only for the older timing API; new code goes through PerfUtil events, and this class feeds
 * per-thread state to the serializers registered below.
 */
@Deprecated

@SuppressWarnings("JavadocMethod")
public class AssemblerPerfUtils {

    /**
     * Private creator
     */
    private AssemblerPerfUtils() {
        // This is not to be instantiated
    }

    /**
     * Shared by all threads and not synchronized, so serializers should be added during startup,
     * before any request starts timing.
     */
    private static List<EventSerializer> serializers = new ArrayList<EventSerializer>();

    private static final ThreadLocal<EventContainer> performanceTimer = new ThreadLocal<EventContainer>();

    /**
     * The initial value gives each thread its own empty stack, so get() never returns null here.
     */
    private static final ThreadLocal<LinkedList<com.midadex.infront.event.Event>> eventStack = new ThreadLocal<LinkedList<com.midadex.infront.event.Event>>() {
        @Override
        protected LinkedList<com.midadex.infront.event.Event> initialValue() {
            return new LinkedList<com.midadex.infront.event.Event>();
        }
    };

    /**
     * Start timing performance events for the current thread/request. Will not restart if a measurement is already
     * being taken.
     * 
     * @param request the servlet request
     */
    @Deprecated
    public static void startPerformanceTiming(HttpServletRequest request) {
        // A nested start must not replace the container, or the outer measurement's events would
        // be lost.
        if (isTimingPerformance()) {
            return;
        }

        // The first serializer creates the container and the rest are registered on it; with no
        // serializers no container is made, so timing never counts as active.
        for (EventSerializer serializer : serializers) {
            if (performanceTimer.get() == null) {
                performanceTimer.set(new EventContainer(serializer, request));
            }
            else {
                performanceTimer.get().registerSerializer(serializer);
            }
        }
    }

    /**
     * Stop timing performance events for the current thread/request. If there is not current measurement being taken,
     * this method returns without doing anything.
     */
    @Deprecated
    public static void stopPerformanceTiming() {
        // Clearing the event stack as well keeps events left open by this request from leaking
        // into the next request on a pooled thread.
        if (isTimingPerformance()) {
            performanceTimer.get().finish();
            performanceTimer.remove();
            eventStack.get().clear();
        }
    }

    /**
     * Whether the current thread is recording performance information.
     * 
     * @return True/False
     */
    @Deprecated
    public static boolean isTimingPerformance() {
        return performanceTimer.get() != null;
    }

    /**
     * Add a serializer. Quietly ignore nulls. Will only take effect the next time startPerformanceTiming is
     * called.
     * 
     * @param serializer can be null
     */
    @Deprecated
    public static void addEventSerializer(EventSerializer serializer) {
        if (serializer != null) {
            serializers.add(serializer);
        }
    }

    /**
     * Start timing a performance event using a combination of the class name of the object and the supplied ID.
     * 
     * @param object the object that identifies this event
     * @param eventID the eventID to identify the event
     */
    @Deprecated
    public static void startEvent(Object object, String eventID) {
        // The key is "<class name>_<eventID>", e.g. "com.foo.Bar_query", which matches the names
        // the log serializers build from configuration.
        startEvent(object.getClass().getName() + "_" + eventID);
    }

    /**
     * Stop timing a performance event using a combination of the class name of the object and the supplied ID.
     * 
     * @param object the object that identifies this event
     * @param eventID the eventID to identify the event
     */
    @Deprecated
    public static void stopEvent(Object object, String eventID) {
        stopEvent(object.getClass().getName() + "_" + eventID);
    }

    /**
     * Start timing performance event using the supplied ID.
     * 
     * @param id The ID that identifies the event
     */
    @Deprecated
    public static void startEvent(String id) {

        // Pushed at index 0 so the stack head is always the most recently started event.
        com.midadex.infront.event.Event event = PerfUtil.start(id);
        eventStack.get().add(0, event);
    }

    /**
     * Stop timing the most recently started performance event of the current thread.
     * 
     * @param id The ID that identifies the event
     */
    @Deprecated
    public static void stopEvent(String id) {
        // The id is ignored; stops must mirror starts in reverse order, and a stop with nothing
        // open does nothing.
        if (!eventStack.get().isEmpty()) {
            com.midadex.infront.event.Event ev = eventStack.get().remove(0);
            ev.succeed(); // Stops the most recently started event.
        }
    }

    /**
     * Start timing a performance event.
     * 
     * @param event An Event instance.
     */
    @Deprecated
    public static void startEvent(com.midadex.infront.event.Event event) {
        // Uses only the event's topic; calls made while no timing is active are ignored.
        if (isTimingPerformance()) {
            performanceTimer.get().startEvent(event.getTopic());
        }
    }

    /**
     * Stop timing a performance event.
     * 
     * @param event An Event instance.
     */
    @Deprecated
    public static void stopEvent(com.midadex.infront.event.Event event) {
        if (isTimingPerformance()) {
            performanceTimer.get().stopEvent(event.getTopic());
        }
    }
}
