package com.midadex.infront.assembler.event.request;

/**
 * Holds a single {@link RequestEvent} per thread, together with a flag telling whether
 * request logging is currently enabled for that thread.
 *
 * Other components of the application can read the attributes of the current
 * {@link RequestEvent} through the static getter.
 */
public class RequestEventFactory {

    /**
     * One event per thread; a pooled thread keeps its last event until initEvent replaces it.
     */
    private static ThreadLocal<RequestEvent> assemblerRequestEventWrapper = new ThreadLocal();
    private static ThreadLocal<Boolean> loggingEnabledWrapper = new ThreadLocal();

    /**
     * Quick helper for determining if request logging is enabled on this thread.
     * @return true if logging is enabled for the current thread, otherwise false.
     */
    public static boolean isLoggingEnabled() {
        Boolean loggingEnabled = loggingEnabledWrapper.get();
        if (loggingEnabled != null) {
            // Unboxing is safe here because null was ruled out just above.
            return loggingEnabled;
        }
        // A thread that never called initEvent counts as logging disabled.
        return false;
    }

    /**
     * Initiates a new Request Event Object and puts it in the Thread.
     */
    protected static void initEvent() {
        // Replaces any earlier event on this thread, so each assembly starts with empty
        // timestamps.
        assemblerRequestEventWrapper.set(new RequestEvent());
        loggingEnabledWrapper.set(true);
    }

    /**
     * Sets logging to disabled for the current thread.
     */
    protected static void resetEvent() {
        // Only the flag is cleared; the event stays readable through getEvent afterward.
        loggingEnabledWrapper.set(false);
    }

    /**
     * Simple static getter for the ThreadLocal Request Event.
     * @return Instance of {@link RequestEvent}
     */
    public static RequestEvent getEvent() {
        // Null on a thread that never called initEvent.
        return assemblerRequestEventWrapper.get();
    }
}
