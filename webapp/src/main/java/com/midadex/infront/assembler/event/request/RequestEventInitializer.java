package com.midadex.infront.assembler.event.request;

import com.midadex.infront.assembler.event.AssemblerEvent;
import com.midadex.infront.assembler.event.AssemblerEventAdapter;
import com.midadex.infront.assembler.event.request.support.ResettableRequestIdProvider;

import java.util.Calendar;

/**
 * An Assembler event listener which initializes a request event factory.
 * Additionally, isolating this initialization allows other components that wish
 * to extend the RequestEvent to do so by creating individual request event listeners
 * that append their relevant info to the RequestEvent.
 *
 */
public class RequestEventInitializer extends AssemblerEventAdapter {

    /**
     * Both providers are optional; when one is null its id is simply not set on the event.
     */
    private SessionIdProvider sessionIdProvider;
    private RequestIdProvider requestIdProvider;

    public void setSessionIdProvider(SessionIdProvider sessionIdProvider) {
        this.sessionIdProvider = sessionIdProvider;
    }

    public SessionIdProvider getSessisonIdProvider() {
        return sessionIdProvider;
    }

    public void setRequestIdProvider(RequestIdProvider requestIdProvider) {
        this.requestIdProvider = requestIdProvider;
    }

    public RequestIdProvider getRequestIdProvider()
    {
        return requestIdProvider;
    }

    @Override
    public void assemblyStarting(final AssemblerEvent pEvent) {
        // Taken before any provider call, so provider time counts toward assembly time.
        long startTime = Calendar.getInstance().getTime().getTime();

        // Resetting before reading the id gives this assembly a fresh id instead of reusing the
        // previous one.
        if (getRequestIdProvider() instanceof ResettableRequestIdProvider)
        {
            ((ResettableRequestIdProvider)getRequestIdProvider()).resetRequestId();
        }

        // Initialize the factory with an event
        RequestEventFactory.initEvent();
        // Fetched after initEvent so the values below land on the event for this assembly.
        RequestEvent reqevent = RequestEventFactory.getEvent();

        // Set values on the RequestEvent
        reqevent.setAssemblyStartTime(startTime);
        if (sessionIdProvider != null) {
            reqevent.setSessionId(sessionIdProvider.getSessionId());
        }

        if (requestIdProvider != null)
        {
            reqevent.setRequestId(requestIdProvider.getRequestId());
        }
    }

    @Override
    public void assemblyComplete(final AssemblerEvent pEvent) {
        // The finish time is set before the reset, while the current event is still reachable.
        long finishTime = Calendar.getInstance().getTime().getTime();

        // Update values on the RequestEvent
        RequestEventFactory.getEvent().setAssemblyFinishTime(finishTime);

        //Reset the factory.
        RequestEventFactory.resetEvent();
    }

    @Override
    public void assemblyError(final AssemblerEvent pEvent) {
        // Clears the event on failure too, so a half-filled event does not carry over to the next
        // assembly.
        RequestEventFactory.resetEvent();
    }
}
