package com.midadex.infront.assembler.event.request;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.event.AssemblerEvent;
import com.midadex.infront.assembler.event.AssemblerEventAdapter;

import java.util.Calendar;

/**
 * RequestEventListener extends {@link AssemblerEventAdapter} to track the
 * request event of an assembly.
 *
 * Abstract class will only implement the following methods:
 * 1.  AssemblerEventListener.assemblyStarting
 * 2.  AssemblerEventListener.assemblyComplete
 * 3.  AssemblerEventListener.assemblyError
 *
 * But all other methods are free to be used as the developer sees desired.
 *
 * This class should be extended by developers to handle the injection of the desired data.
 *
 * If the developer wants this class to set a session ID, then they must provide a {@link com.midadex.infront.assembler.event.request.SessionIdProvider}.
 */
public abstract class RequestEventListener extends AssemblerEventAdapter {

    private SessionIdProvider sessionIdProvider;

    /**
     * Constructor for non-session ID usage
     */
    public RequestEventListener() {}

    /**
     * Constructor for using session ID capability
     *
     * @param sessionIdProvider
     */
    public RequestEventListener(SessionIdProvider sessionIdProvider) {
        this.sessionIdProvider = sessionIdProvider;
    }

    /**
     * The assemblyStarting event when triggered will do the following:
     * 1.  Collect the current system time.
     * 2.  Instantiate the StartTime within the RequestEventFactory.
     * @param pEvent The assembler event
     */
    @Override
    public void assemblyStarting(AssemblerEvent pEvent) {
        // Wall-clock milliseconds, the same value as System.currentTimeMillis().
        long startTime = Calendar.getInstance().getTime().getTime();
        // Must run before the setter below, because getEvent is null on a fresh thread.
        RequestEventFactory.initEvent();
        // Boxed to Long, so getLongProperty reads it back without parsing.
        RequestEventFactory.getEvent().setAssemblyStartTime(startTime);
    }

    /**
     * The assemblyComplete event when triggered will do the following:
     * 1.  Collect the current system time.
     * 2.  If a {@link SessionIdProvider} is set, set the sessionId within the RequestEventFactory.
     * 3.  Instantiate the FinishTime within the RequestEventFactory.
     * 4.  Fire event for processing {@link RequestEvent} and then disable logging in the RequestEventFactory.
     * @param pEvent The assembler event
     */
    @Override
    public void assemblyComplete(AssemblerEvent pEvent) {
        // Taken before the session lookup so the provider's own time is not counted in the
        // assembly.
        long finishTime = Calendar.getInstance().getTime().getTime();

        // Without a provider the sessionId property is simply left unset.
        if (this.sessionIdProvider != null) {
            RequestEventFactory.getEvent().setSessionId(this.sessionIdProvider.getSessionId());
        }

        // If assemblyStarting never ran on this thread, getEvent is null and this throws
        // NullPointerException.
        RequestEventFactory.getEvent().setAssemblyFinishTime(finishTime);

        try {
            handleAssemblerRequestEvent(RequestEventFactory.getEvent(), pEvent.getContentItem());
        }
        finally {
            // In finally, so logging is turned off even when the subclass handler throws.
            RequestEventFactory.resetEvent();
        }
    }

    /**
     * The assemblyError event will disable logging in the RequestEventFactory when triggered.
     * @param pEvent The assembler event
     */
    @Override
    public void assemblyError(AssemblerEvent pEvent) {
        // Disables logging but keeps the partly filled event, which has a start time and no finish
        // time.
        RequestEventFactory.resetEvent();
    }

    /**
     * This is the only method that is mandatory to be implemented.  This method is to be used
     * by developers to handle the builds of their desired log structure.
     *
     * @param requestEvent
     * @param rootContentItem
     */
    public abstract void handleAssemblerRequestEvent(RequestEvent requestEvent, ContentItem rootContentItem);
}
