package com.midadex.infront.assembler.perf;

import com.midadex.infront.assembler.perf.support.EventContainer;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * This handles tracking and outputting of performance statistics.
 */
public class AssemblerPerfUtils {

	// using a private constructor here since this class only
	// contains static methods
	private AssemblerPerfUtils() { /* no instantiation */ }
	
	/**
	 * Serializers are added to one static list shared by every thread, and each later call to
	 * startPerformanceTiming picks up whatever is in it at that moment.
	 */
	private static List<EventSerializer> serializers = new ArrayList<EventSerializer>();
	
    /**
     * Each request thread keeps its own EventContainer here, so timings from concurrent requests
     * never mix.
     */
    private static final ThreadLocal<EventContainer> performanceTimer = new ThreadLocal<EventContainer>();

    /** starts a performance timer for this thread. None of the methods
     * to start, end, or register timers do anything until this method is called.
     * @param request HttpServletRequest request that timing is being performed around
     */
    public static void startPerformanceTiming(HttpServletRequest request)
    {
        // A second start on the same thread is ignored, so nested callers share the first
        // container.
        if (isTimingPerformance())
            return;
        
        // With no serializers registered the container is never created and timing stays off for
        // this thread.
        for(EventSerializer serializer : serializers)
        {
            // The first serializer builds the container and the rest are registered on it, so
            // every serializer sees the same events.
            if(performanceTimer.get() == null) // first timer
            {
                performanceTimer.set(new EventContainer(serializer, request));
            }
            else // register this if not the first
            {
                performanceTimer.get().registerSerializer(serializer);
            }
        }
    }

    /** stops and outputs performance results.  Before using you must add
     * at least one of the serializers */
    public static void stopPerformanceTiming()
    {
        if (isTimingPerformance()) // if startPerformanceTiming wasn't called do nothing.
        {
            // finish() runs before remove() so the container can hand its results to the
            // serializers while it is still reachable.
            performanceTimer.get().finish();
            // Clearing the thread local matters on pooled threads; without it the next request on
            // this thread would find timing already on.
            performanceTimer.remove();
        }
    }

    /** 
     * @return true if timing performance for this thread.  False if you haven't called startPerformanceTiming().
     */
    public static boolean isTimingPerformance()
    {
        return performanceTimer.get() != null;
    }

    /** add a serializer you'd like to get events when stopPerformanceTiming is called
     * @param serializer
     */
    public static void addEventSerializer(EventSerializer serializer)
    {
    	if (serializer != null)
    	{
    		serializers.add(serializer);
    	}
    }
    
    /**
     * The method that you'd like to time. The event id is the class name of the
     * object joined to the given name.
     * Like the startEvent() method taking a String, this 
     * will have no effect if you haven't started the event timer with startPerformanceTiming.
     * @param object
     * @param event
     */
    public static void startEvent(Object object, String event)
    {
        // The id has the form "<class name>_<event>", the same form the configured recorded events
        // are built into, so ids only match when both sides use it.
        startEvent(object.getClass().getName() + "_" + event);
    }

    /**
     * The method you'd like to finish timing.  You're expected to balance this
     * with a startEvent().
     * @param object
     * @param event
     */
    public static void stopEvent(Object object, String event)
    {
        stopEvent(object.getClass().getName() + "_" + event);
    }
    
    /** invoke this immediately prior to something you'd like to measure the performance of.
     * When it is done invoke stopEvent with the same id. This will do nothing
     * if you've not started the timer with startPerformanceTiming.
     * @param id
     */
    public static void startEvent(String id)
    {
        if(isTimingPerformance())
            performanceTimer.get().startEvent(id);
    }

    /** invoke this when something you'd like to measure the performance of has finished. 
     * Must be paired with a previous startEvent() call.
     * This will have no effect if you've not started the timer with startPerformanceTiming.
     * @param id
     */
    public static void stopEvent(String id)
    {
        if(isTimingPerformance())
        	performanceTimer.get().stopEvent(id);
    }
}
