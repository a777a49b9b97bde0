package com.midadex.infront.assembler.perf;

/**
 * The API Use to keep track of statistics on a particular
 * scoped event the performance testing is gonna convey.
 * 
 * In terms of threading, an Event is never shared across threads,
 * nor is an event stopped/finished from a thread other than the thread
 * that created that particular Event.
 */
public interface Event {

    /** suspends whatever accounting you're doing.  Use the newEvent passed
     * in incase you need to account for the temporal overlap
     * @param newEvent the event that is starting while this one is suspended
     */
    public void suspend(Event newEvent);
    
    /** resumes accounting after a suspension.
     * @param newEvent the event that was running while this one was suspended
     */
    public void resume(Event newEvent);

    /** must be called only once.  */
    public EventSummary finished();

}
